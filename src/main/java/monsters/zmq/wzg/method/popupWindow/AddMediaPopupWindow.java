/*
 * Shows a full-screen menu anchored at the bottom for getting an image from the camera or from the
 * gallery, then drives the crop step that follows. The camera button writes a timestamped JPEG
 * into the FileConstant.getPaizhao() directory. When the host activity forwards the cameraResult
 * reply to addMediaResult, that photo is sent to a crop action that writes a second file into
 * imageByTailoring. The gallery button asks for a cropped image written straight into
 * imageByTailoring. Both crop flows reply with fileImgResult, so the host reads imageByTailoring
 * on that code and can later call delcache to remove the files.
 */
package monsters.zmq.wzg.method.popupWindow;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.FileConstant;

public class AddMediaPopupWindow {
    BaseActivity activity;
    /**
     * Request codes given to startActivityForResult. The host activity's onActivityResult must
     * route replies back using them, and both crop flows share fileImgResult.
     */
    public static int cameraResult = 434;
    public static int fileImgResult = 667;

    /**
     * Camera output file, set only by the camera button. If addMediaResult runs while it is still
     * null, the exists() call throws and the catch there logs it.
     */
    public File imageByCamera;
    /**
     * Crop output file, reassigned by both the gallery button and addMediaResult, so it names the
     * most recently chosen crop target.
     */
    public File imageByTailoring;

    int width;
    int hight;

    public AddMediaPopupWindow(BaseActivity activity) {
        this.width = activity.width;
        this.hight = activity.hight;
        this.activity = activity;

    }

    /**
     * Passing isShowItem as false hides the third button with INVISIBLE, so the button still takes
     * up its space in the layout.
     */
    public void initPopupWindow(View v, boolean isShowItem) {
        View contentView;
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_window_add_media, null);
        Button cameraButton = (Button) contentView.findViewById(R.id.addMediaButton);
        Button getFileImgButton = (Button) contentView.findViewById(R.id.getFileImgButton);
        Button addItemButton = (Button) contentView.findViewById(R.id.addItemButton);
        if (!isShowItem) {
            addItemButton.setVisibility(View.INVISIBLE);
        }

        // The window fills its parent and is focusable. The content view's click listener below
        // dismisses it when a tap lands outside the buttons.
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The yyyyMMddHHmmss pattern gives a 14-digit name with one-second resolution, so
                // two captures within the same second map to the same file.
                String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                imageByCamera = new File(FileConstant.getPaizhao(), filename);
                // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                // returning a small bitmap in the result Intent.
                Uri fileUri = Uri.fromFile(imageByCamera);
                Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                getImageByCamera.putExtra("return-data", false);
                activity.startActivityForResult(getImageByCamera, cameraResult);
            }
        });

        getFileImgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                imageByTailoring = new File(FileConstant.getPaizhao(), filename);
                Uri fileUri = Uri.fromFile(imageByTailoring);
                // ACTION_GET_CONTENT with these crop extras asks the picker for a 1:1 region
                // scaled to 700 by 700 and written to the file. The picking app decides whether it
                // honours them.
                Intent getImage = new Intent();
                getImage.setType("image/*");
                getImage.putExtra("crop", "true");
                getImage.putExtra("return-data", false);
                getImage.putExtra("outputX", 700);
                getImage.putExtra("outputY", 700);
                getImage.putExtra("aspectX", 1);
                getImage.putExtra("aspectY", 1);
                getImage.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                getImage.setAction(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(getImage, fileImgResult);
            }
        });

        // A tap anywhere on the content that no button handles closes the menu.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }

        });
    }

    /**
     * Called from the host's onActivityResult; only cameraResult is acted on here. If the photo
     * file exists, the crop action is started on it. Its reply comes back as fileImgResult, which
     * this method leaves for the host to handle.
     */
    public void addMediaResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == cameraResult) {
            try {
                if (imageByCamera.exists()) {
                    String filename = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
                    imageByTailoring = new File(FileConstant.getPaizhao(), filename);

                    Uri originalUri = Uri.fromFile(imageByCamera);// 原本的Uri
                    Uri uriTailoring = Uri.fromFile(imageByTailoring);

                    // If no activity handles this crop action, startActivityForResult throws
                    // ActivityNotFoundException, and the catch below logs it.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(originalUri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("outputX", 700);
                    intent.putExtra("outputY", 700);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uriTailoring);//返回一个文件
                    activity.startActivityForResult(intent, fileImgResult);
                }
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
        }
    }

    /**
     * Deletes whichever temporary files exist. The null checks cover the case where a flow never
     * ran.
     */
    public void delcache() {
        if (imageByCamera != null && imageByCamera.exists()) {
            imageByCamera.delete();
        }
        if (imageByTailoring != null && imageByTailoring.exists()) {
            imageByTailoring.delete();
        }

    }


}
