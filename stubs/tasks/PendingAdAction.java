// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): an ad action the
// app's merged TaskDispatcher runs once it is posted.
package tasks;

public interface PendingAdAction {
    void execute();
}
