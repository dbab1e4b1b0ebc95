package app.startup;

public final class ActionRunnable implements Runnable {
    public final h5.a_2 action;
    public final int kind;

    public ActionRunnable(h5.a_2 clock, int kind) {
        this.kind = kind;
        this.action = clock;
    }

    @Override
    public final void run() {
        // Every kind runs the same action, so kind changes nothing when run; values outside 0-3
        // behave identically.
        switch (this.kind) {
            case 0:
                h5.a_2 clock = this.action;
                clock.a();
                break;
            case 1:
                h5.a_2 clock2 = this.action;
                clock2.a();
                break;
            case 2:
                h5.a_2 clock3 = this.action;
                clock3.a();
                break;
            case 3:
                h5.a_2 clock4 = this.action;
                clock4.a();
                break;
            default:
                h5.a_2 clock5 = this.action;
                clock5.a();
                break;
        }
    }
}
