package app.vpn.manager;

/** The review prompt being put together; initializer is the step that closes its sheet. */
public final class ReviewRequestBuilder {
    public Object initializer;
}
