package app.startup;

/** What the server-list answer gave: a loaded config (ConfigLoaded) or a skipped one (Skipped). */
public abstract class ConfigResult {
}
