package helper;

/** What the current session is entitled to. */
public enum UserTier {
    /** A premium ("$-") server. */
    PREMIUM,
    /** A free user on rewarded premium time. */
    FREE_ON_PREMIUM_TIME,
    /** A free user. */
    FREE
}
