/*
 * One function object with three behaviours, picked by the constructor that built it. Mode 0 takes
 * a Boolean from a liveness check and, while the splash generation is current, shows maintenance
 * on true or calls the callback with null on false. Mode 1 takes an OkHttp response, throws
 * HttpStatusException for a non-2xx code, reads the body as text and passes it on unless the
 * generation has gone stale. Mode 2 runs after the request to the URL at index succeeded, updates
 * a per-tier streak that can flip the host order, then passes the result on.
 */
package app.startup;

import com.elrara.ahura.AngApplication;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.config.ApiTierResolver;
import app.config.AesDecryptor;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.jvm.functions.Function1;

public final class ApiHostFallbackCallback extends Lambda implements Function1 {
    /**
     * Mode 0: hosts holds the splash activity and index the generation checked with
     * isStaleGeneration.
     */
    public ApiHostFallbackCallback(SplashActivity splashActivity, int index, Function1 callback) {
        super(1);
        this.mode = 0;
        this.hosts = splashActivity;
        this.index = index;
        this.callback = (Lambda) callback;
    }

    /**
     * Mode 1: the same splash and generation fields; the callback is stored without the Lambda
     * cast.
     */
    public ApiHostFallbackCallback(Function1 callback, SplashActivity splashActivity, int index) {
        super(1);
        this.mode = 1;
        this.callback = callback;
        this.hosts = splashActivity;
        this.index = index;
    }

    /**
     * Mode 2: hosts is the ordered list of URLs and index the position of the one that answered.
     */
    public ApiHostFallbackCallback(List list, int index, Function1 callback) {
        super(1);
        this.mode = 2;
        this.hosts = list;
        this.index = index;
        this.callback = (Lambda) callback;
    }

    public final int mode;
    /**
     * A SplashActivity in modes 0 and 1, a List of URLs in mode 2; each branch casts it to its own
     * type.
     */
    public final Object hosts;
    public final int index;
    public final Object callback;

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (mode) {
                case 0:
                    boolean booleanValue = ((Boolean) obj).booleanValue();
                    SplashActivity splashActivity = (SplashActivity) hosts;
                    // If the splash reports this generation as stale, the result is dropped and
                    // neither maintenance nor the callback runs.
                    if (!splashActivity.isStaleGeneration(index)) {
                        if (booleanValue) {
                            AngApplication.holder.getAnalytics().logEvent("api_dead", null);
                            SplashFlowKt.showMaintenance(splashActivity);
                        } else {
                            ((Function1) callback).invoke(null);
                        }
                    }
                    return Unit.INSTANCE;
                case 1:
                    Response response = (Response) obj;
                    Intrinsics.checkNotNullParameter(response, "response");
                    if (!response.isSuccessful()) {
                        // Checked before the body is read; the exception carries the status code,
                        // which ApiRetryHandler logs.
                        throw new HttpStatusException(response.code());
                    }
                    ResponseBody responseBody = response.body();
                    // A missing body reaches the callback as null rather than an empty string.
                    String string = responseBody != null ? responseBody.string() : null;
                    // The body is read first and the generation checked after; a stale attempt
                    // returns null and skips the callback.
                    if (((SplashActivity) hosts).isStaleGeneration(index)) {
                        return null;
                    }
                    return ((Function1) callback).invoke(string);

                default:
                    String url = (String) ((List) hosts).get(index);
                    // The URLs tried before this one, e.g. index 2 of [a, b, c] gives [a, b]; used
                    // to tell whether the first host was tried.
                    List remaining = CollectionsKt.take((Iterable) hosts, index);
                    Intrinsics.checkNotNullParameter(url, "url");
                    // Each tier's stored hosts are decrypted and compared with the URL; only the
                    // first tier that contains it has its streak updated.
                    for (String tier : CollectionsKt.listOf(new String[]{"internal", "external"})) {
                        Iterable apiHosts = ApiTierResolver.getApiHosts(tier);
                        ArrayList decodedHosts = new ArrayList(CollectionsKt.collectionSizeOrDefault(apiHosts, 10));
                        Iterator it = apiHosts.iterator();
                        while (it.hasNext()) {
                            decodedHosts.add(AesDecryptor.decryptAes((String) it.next()));
                        }
                        if (decodedHosts.contains(url)) {
                            // Swap the host order after three successes in a row on the second host
                            // while the first one was also available.
                            boolean swapped = FileManager.getBoolean("api_hosts_swapped_" + tier, Boolean.FALSE);
                            String streakKey = "api_hosts_alt_streak_" + tier;
                            MMKV mmkvFor = FileManager.mmkvFor(streakKey);
                            // A missing store for the key counts as a streak of 0.
                            int decodeInt = mmkvFor == null ? 0 : mmkvFor.decodeInt(streakKey, 0);
                            int i = 0;
                            // True only when the answering URL is the tier's second host and the
                            // first host was tried earlier; get(1) needs at least two hosts in the
                            // tier.
                            boolean usedAlternate = url.equals(decodedHosts.get(1)) && remaining.contains(decodedHosts.get(0));
                            int streak = usedAlternate ? decodeInt + 1 : 0;
                            // Example: a stored streak of 2 plus this alternate success gives 3,
                            // so the swapped flag flips and the streak resets to 0; a later run of
                            // three flips it back.
                            if (streak >= 3) {
                                FileManager.putBoolean("api_hosts_swapped_" + tier, !swapped);
                                i = 0;
                                FileManager.putInt(0, "api_hosts_alt_streak_" + tier);
                            } else {
                                // Any request that is not an alternate success stores 0, which
                                // breaks the streak.
                                if (usedAlternate) i = streak;
                                FileManager.putInt(i, "api_hosts_alt_streak_" + tier);
                            }
                            ((Function1) callback).invoke(obj);
                            return Unit.INSTANCE;
                        }
                    }
                    ((Function1) callback).invoke(obj);
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Any throwable, including the checked IOException from reading the body, leaves
            // unwrapped and unchanged.
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions pass through without being declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
