package app.config;

/** Takes the country code of a picked server and keeps it as the preferred country. */
public final class MessageSink {
    public static final MessageSink INSTANCE = new MessageSink();

    private MessageSink() {
    }

    public void accept(String countryCode) {
        ServerLookup.preferredCountrySetter.invoke(countryCode);
    }
}
