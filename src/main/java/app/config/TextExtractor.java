package app.config;

/** Reads the country code out of a server's remarks; see OperatorResolver.operatorOf. */
public final class TextExtractor {

    private TextExtractor() {
    }

    public static String extract(String remarks) {
        return OperatorResolver.operatorOf(remarks);
    }
}
