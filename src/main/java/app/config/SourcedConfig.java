package app.config;

/** Configuration tagged with the source it came from. */
public abstract class SourcedConfig {
    /**
     * Each subclass returns the source value given to its constructor.
     */
    public abstract int getSource();
}
