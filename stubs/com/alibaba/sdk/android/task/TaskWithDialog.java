// Stand-in for the Baichuan SDK's background task with a progress dialog.
package com.alibaba.sdk.android.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public abstract class TaskWithDialog extends AsyncTask<Object, Void, Object> {
    public Activity activity;
    private ProgressDialog dialog;

    public TaskWithDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, null, "请稍候");
    }

    @Override
    protected final Object doInBackground(Object... params) {
        try {
            return asyncExecute(params);
        } catch (Throwable t) {
            cancel(false);
            doWhenException(t);
            return null;
        }
    }

    protected abstract Object asyncExecute(Object[] params);

    protected abstract void doWhenException(Throwable t);

    @Override
    protected void onPostExecute(Object result) {
        dialog.dismiss();
    }

    @Override
    protected void onCancelled(Object result) {
        dialog.dismiss();
    }
}
