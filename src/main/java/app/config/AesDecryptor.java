/*
 * Turns a Base64-encoded AES/CBC/PKCS5 ciphertext into UTF-8 text. When the system property
 * ahura.api.base is non-empty, that property is returned for every input and nothing is decrypted.
 */
package app.config;

import android.util.Base64;

import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesDecryptor {
    /**
     * IvParameterSpec is only read by Cipher.init, so this one instance serves every call.
     */
    public static final IvParameterSpec iv = new IvParameterSpec(new byte[16]);

    public static String decryptAes(final String encryptedInput) {
        // A configured local API (runs and tests) stands for every hidden host.
        String localApiBase = System.getProperty("ahura.api.base");
        if (localApiBase != null && !localApiBase.isEmpty()) return localApiBase;
        try {
            Object secretBytes = Base64.decode("", Base64.NO_WRAP);
            SecretKeySpec secretKeySpec = new SecretKeySpec((byte[]) secretBytes, "AES");
            Cipher cipherInstance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec adapterConstructor = AesDecryptor.iv;
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKeySpec, adapterConstructor);
            final Object effect = cipherInstance.doFinal(Base64.decode(encryptedInput, Base64.NO_WRAP));
            Objects.requireNonNull(effect);
            return new String((byte[]) effect, kotlin.text.Charsets.UTF_8);
        } catch (final Throwable e) {
            // Any failure, such as bad Base64 or bad padding, leaves as the original throwable
            // rather than wrapped.
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at runtime, so th is thrown unchanged. The RuntimeException
        // return type only lets callers write throw rethrow(e).
        throw (T) th;
    }
}
