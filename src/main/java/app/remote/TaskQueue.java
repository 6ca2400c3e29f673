/*
 * Runs queued requests one at a time. enqueue appends an item; processQueue creates a RequestTask
 * for the head when nothing is running; the task's onPostExecute clears running and calls
 * processQueue again for the next item. The subclass's execute does the work in doInBackground,
 * and results or failures go to the ResultListener. QueueCallback hears onBusy when work arrives
 * at an idle, empty queue and onIdle whenever processQueue finds the queue empty. Leading items
 * that supersede their successor are dropped before each run.
 */
package app.remote;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class TaskQueue {
    boolean running = false;
    List pending = new ArrayList<>();
    QueueItem current;

    protected ResultListener listener;
    protected QueueCallback callback;

    public interface QueueCallback {
        void onIdle();

        void onBusy();
    }

    public interface ResultListener {
        void onError(String errorMessage, int code);

        void onResult(int requestCode, Object response, boolean firstPage);
    }

    public abstract static class QueueItem {
        public int code = 0;

        public String describeCode() {
            return String.valueOf(this.code);
        }

        public abstract boolean supersedes(QueueItem other);
    }

    public TaskQueue(QueueCallback callback, ResultListener listener) {
        this.listener = listener;
        this.callback = callback;
    }

    static void advanceQueue(TaskQueue queue) {
        queue.processQueue();
    }

    private void processQueue() {
        // Also fires after the last task finishes, since onPostExecute calls processQueue with an
        // empty list.
        if (this.pending.isEmpty() && this.callback != null) {
            this.callback.onIdle();
        }
        if (!this.running && !this.pending.isEmpty()) {
            this.running = true;
            // Drops the head while it supersedes the next item. For example, with [A,B,C] where A
            // supersedes B but B does not supersede C, A is dropped, B runs and C waits.
            while (this.pending.size() > 1 && ((QueueItem) this.pending.get(0)).supersedes((QueueItem) this.pending.get(1))) {
                this.pending.remove(0);
            }
            this.current = (QueueItem) this.pending.get(0);
            this.pending.remove(0);
            new RequestTask();
        }
    }

    protected void enqueue(QueueItem item) {
        // Fires only on the change from idle and empty to busy, not for each item added.
        if (!this.running && this.pending.isEmpty() && this.callback != null) {
            this.callback.onBusy();
        }
        this.pending.add(item);
        processQueue();
    }

    public abstract Object execute(QueueItem queueItem) throws ApiException, IOException;

    private class RequestTask extends BackgroundTask {
        Object result;
        boolean failed;
        int errorCode;
        String errorMessage;

        private RequestTask() {
            this.result = new Object();
            this.failed = false;
            this.errorCode = 0;
            this.errorMessage = "";
        }

        @Override
        protected void doInBackground() {
            try {
                this.result = TaskQueue.this.execute(TaskQueue.this.current);
            } catch (ApiException e) {
                // Only ApiException carries a code; other failures report code 0.
                this.errorCode = e.code;
                this.errorMessage = e.getMessage();
                this.failed = true;
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                this.errorMessage = e2.getMessage();
                this.failed = true;
            }
        }

        @Override
        public void onPostExecute() {
            try {
                // Exception messages can be null; listeners always receive a non-null string.
                if (this.errorMessage == null) {
                    this.errorMessage = "";
                }
                if (this.failed) {
                    TaskQueue.this.listener.onError(this.errorMessage, this.errorCode);
                } else {
                    // firstPage is true only for request codes 0 and 1.
                    TaskQueue.this.listener.onResult(TaskQueue.this.current.code, this.result, TaskQueue.this.current.code == 0 || TaskQueue.this.current.code == 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Must be cleared before advancing, because processQueue starts a new task only when
            // running is false.
            TaskQueue.this.running = false;
            TaskQueue.this.advanceQueue(TaskQueue.this);
        }
    }
}
