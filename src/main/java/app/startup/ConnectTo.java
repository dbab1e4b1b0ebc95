package app.startup;

/** Effect asking the VPN service to connect to the server with this guid. */
public final class ConnectTo extends AcEffect {
    public final String guid;

    public ConnectTo(String guid) {
        this.guid = guid;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof ConnectTo && this.guid.equals(((ConnectTo) obj).guid));
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        return "ConnectTo(guid=" + this.guid + ")";
    }
}
