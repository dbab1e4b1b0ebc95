package app.startup;

/** Work that keeps MainActivity's loading overlay up: the server load and the between-connect ad. */
public enum TaskKind {
    SERVERS,
    BC_AD
}
