package app.ping;

/** One row of the main server picker: the index into the view model's server list and its labels. */
public final class ServerUiModel {
    public final int index;
    public final String name;
    public final int ping;
    public final String flag;
    public final String remarks;

    public ServerUiModel(int index, String name, int ping, String flag, String remarks) {
        this.index = index;
        this.name = name;
        this.ping = ping;
        this.flag = flag;
        this.remarks = remarks;
    }

    @Override
    public String toString() {
        return "ServerUiModel(index=" + index + ", name=" + name + ", ping=" + ping + ", flag=" + flag
                + ", remarks=" + remarks + ")";
    }
}
