/*
 * Reads an HTTP connection's whole response body into a byte array and closes the stream
 * afterwards, while reporting to its base class that it does not compress.
 */
package app.measurement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class HttpResponseReader extends HttpRequestBase {
    public static byte[] readResponseBytes(HttpURLConnection connection) throws IOException {
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            inputStream = connection.getInputStream();
            byte[] bytes = new byte[1024];
            while (true) {
                int readByteBuf = inputStream.read(bytes);
                // A read of -1 at end of stream, or a read of 0, ends the loop and returns
                // whatever was buffered so far.
                if (readByteBuf <= 0) {
                    byte[] toByteArray = buffer.toByteArray();
                    return toByteArray;
                }
                buffer.write(bytes, 0, readByteBuf);
            }
        } finally {
            // This stays null when getInputStream threw, so there is nothing to close in that
            // case.
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    @Override
    public final boolean isCompress() {
        return false;
    }

    public HttpResponseReader(MeasurementHost MeasurementCommon) {
        super(MeasurementCommon);
    }
}
