/*
 * Completes the task's executor with true only when a callback is set and the task's request id
 * equals the owner's current count. A task whose id no longer matches does nothing.
 */
package adplay.ir.api;

class PingCompletionRunnable implements Runnable {
    final PingTask task;

    PingCompletionRunnable(PingTask pingTask) {
        this.task = pingTask;
    }

    @Override
    public void run() {
        if (this.task.callback != null && this.task.requestId == this.task.owner.count) {
            this.task.callback.complete(true);
        }
    }
}
