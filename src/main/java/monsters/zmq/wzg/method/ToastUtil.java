/*
 * Builds two centered toasts, each with an icon placed left of its text, and a progress dialog.
 * The toast methods return toasts that are not yet shown, so callers must call show(). The dialog
 * method shows the dialog itself and returns it so callers can dismiss it later.
 */
package monsters.zmq.wzg.method;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import monsters.zmq.wzg.R;

/**
 *
 * Toast工具类
 *
 */
public class ToastUtil {
    public static Toast getNetworkoast(Context context){
        Toast toast = Toast.makeText(context,  "网络不给力,或者服务器出错", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ImageView toastView = new ImageView(context);
        toastView.setImageResource(android.R.drawable.stat_notify_error);
        // The cast assumes the default toast view is a LinearLayout. Switching it to horizontal
        // and inserting at index 0 puts the icon before the message.
        LinearLayout layout = (LinearLayout) toast.getView();
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(toastView, 0);
        return toast;
    }
    public static Toast getHaveComments(Context context){
        Toast toast = Toast.makeText(context,  "您已经顶过了", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ImageView toastView = new ImageView(context);
        toastView.setImageResource(R.mipmap.collect_has);
        LinearLayout layout = (LinearLayout) toast.getView();
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(toastView, 0);
        return toast;
    }
    public static ProgressDialog getProgressDialog(String message,Context context){
        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(message);
        // The back button can cancel the dialog, but touching outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }
}
