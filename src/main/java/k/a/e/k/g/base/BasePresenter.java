/*
 * Base presenter that runs Tasks.LoadTask loads keyed by an integer id and acts as their listener.
 * It tracks at most one task per id and cancels unfinished, cancelable tasks when the screen
 * closes. The start and finish callbacks do nothing here, so subclasses override them to react.
 */
package k.a.e.k.g.base;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import app.ui.OnCloseListener;
import app.core.util.Logger;
import pay.sdk.core.util.Tasks;

public abstract class BasePresenter implements OnCloseListener, Tasks.LoadTask.Listener {

    public final Logger.LogTag logger = new Logger.LogTag("AbstractBasePresenter");
    public final Map<Integer, Tasks.LoadTask> tasks = new HashMap<>();

    /**
     * Reloading an id cancels an earlier unfinished task and replaces it. A finished task is
     * simply overwritten by put. Each call then starts a fresh task.
     */
    public void loadData(int taskId, boolean fromCache) {
        if (tasks.containsKey(taskId)) {
            Tasks.LoadTask task = tasks.get(taskId);
            if (task != null) {
                AsyncTask.Status stat = task.getStatus();
                if (stat != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                    tasks.remove(taskId);
                }
            }
        }
        Tasks.LoadTask task = new Tasks.LoadTask(taskId, fromCache, this);
        tasks.put(taskId, task);
        task.start();
    }

    @Override
    public void close() {
        Logger.debug( logger,"onDestroy :"+this);
        // Only unfinished tasks flagged cancelable are cancelled. Entries stay in the map after
        // close.
        for (Map.Entry<Integer, Tasks.LoadTask> entry : tasks.entrySet()) {
            Tasks.LoadTask task = entry.getValue();
            if (task != null) {
                AsyncTask.Status stat = task.getStatus();
                if (stat == AsyncTask.Status.FINISHED) {
                    continue;
                } else {
                    if (task.cancelable) {
                        task.cancel(true);
                    }
                }
            }
        }
    }

    @Override
    public void onLoadFinish(int taskId) {
    }

    @Override
    public void onLoadStart(int taskId) {
    }
}
