package pay.sdk.core.util;

import android.os.AsyncTask;

/**
 * Background load tasks keyed by a task id; the listener hears the start and the end of each.
 */
public class Tasks {

    public static class LoadTask extends AsyncTask<Void, Void, Void> {
        public final int taskId;
        public boolean cancelable = true;
        private final Listener listener;

        public LoadTask(int taskId, boolean fromCache, Listener listener) {
            this.taskId = taskId;
            this.listener = listener;
        }

        public void start() {
            // Runs on the shared thread pool, so several load tasks can run at once rather than
            // queueing behind one another on AsyncTask's serial executor.
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onLoadStart(taskId);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listener != null) {
                listener.onLoadFinish(taskId);
            }
        }

        public interface Listener {
            void onLoadStart(int taskId);

            void onLoadFinish(int taskId);
        }
    }
}
