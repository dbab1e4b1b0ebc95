package app.startup;

/** The last geo answer of this process (tier and country), as resolveGeoLocation decided it. */
public final class GeoResolver {
    public volatile String tier;
    public volatile String country;

    public void remember(String tier, String country) {
        this.tier = tier;
        this.country = country;
    }
}
