// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): one of its small runnables; kind 3 registers the triggers of its
// target.
package app.measurement;

public final class MeasurementTask implements Runnable {
    public final int kind;
    public Object target;

    public MeasurementTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            ((BatteryPromptClick) target).registerTriggers();
        }
    }
}
