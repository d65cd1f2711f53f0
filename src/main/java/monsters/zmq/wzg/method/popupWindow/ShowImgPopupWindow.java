/*
 * Shows a full-screen image viewer anchored to the activity's title_ba view, with a progress bar
 * until the image arrives. The bitmap is fetched through ImagerUtil.getLoader().loadDrawable using
 * the activity's cache directory. Its callback swaps in the image and hides the spinner, and a tap
 * anywhere on the content closes the window.
 */
package monsters.zmq.wzg.method.popupWindow;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.ImageDownloader;
import monsters.zmq.wzg.method.ImagerUtil;

public class ShowImgPopupWindow {
    int width;
    int hight;
    BaseActivity activity;

    public ShowImgPopupWindow(BaseActivity activity) {
        this.width = activity.width;
        this.hight = activity.hight;
        this.activity = activity;
    }

    public void initPopupWindow(String imgUrl) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_window_show_img, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        // The window is shown before loading starts, so the spinner stays visible while the
        // download is pending.
        popupWindow.showAtLocation(activity.title_ba, Gravity.CENTER, 0, 0);
        final ImageView imageView = (ImageView) contentView.findViewById(R.id.img);
        final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        ImagerUtil.getLoader().loadDrawable(imgUrl, activity.activityCacheFile, new ImageDownloader.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap imageBitmap) {
                imageView.setImageBitmap(imageBitmap);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }

        });
    }

}
