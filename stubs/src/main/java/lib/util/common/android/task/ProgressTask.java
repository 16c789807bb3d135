package lib.util.common.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Stands for the vendor's closed utility library ("lib.util.common"): runs a TaskCallback in the
 * background while a progress dialog with a message is shown.
 */
public class ProgressTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final TaskCallback callback;
    private String message;
    private ProgressDialog dialog;

    public ProgressTask(Context context, TaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return callback.doInBackground();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        callback.onPostExecute(result != null && result);
    }
}
