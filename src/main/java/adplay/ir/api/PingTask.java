/*
 * Links one ping request to its runner and executor. execute runs the background step, which
 * returns null without other work, and then onResult stores a completion check in
 * PingRunner.pendingCheck instead of running it.
 */
package adplay.ir.api;

class PingTask {

    PingExecutor callback;
    final PingRunner owner;
    int requestId;

    public PingTask(PingRunner owner, PingExecutor executor, int requestId) {
        this.owner = owner;
        this.callback = executor;
        this.requestId = requestId;
    }

    public void execute() {
        onResult(runInBackground());
    }

    protected void onResult(final Void result) {
        PingRunner.pendingCheck = new PingCompletionRunnable(this);
    }

    protected Void runInBackground(final Void... unused) {
        return null;
    }

}
