package lib.util.common.android.task;

/**
 * Stands for the vendor's closed utility library ("lib.util.common"): the work of a ProgressTask,
 * run in the background, then told the result on the UI thread.
 */
public interface TaskCallback {

    boolean doInBackground();

    void onPostExecute(boolean result);
}
