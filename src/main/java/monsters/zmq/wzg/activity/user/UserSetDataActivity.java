/*
 * Lets the user change their nickname and avatar. The top user view loads the profile through the
 * shared loadCallback, which records the current nickname and fills the edit field. The same
 * callback reloads the view after either change succeeds. A nickname is sent from the keyboard's
 * done action or the submit button. For the avatar, the media popup's cropped image is compressed
 * and uploaded to the Alibaba media service, and the uploaded file's URL is then sent in an avatar
 * update request.
 */
package monsters.zmq.wzg.activity.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.ByteArrayInputStream;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.Deploy;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.LoadNetContent.LoadCallback;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UpImagesUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.method.popupWindow.AddMediaPopupWindow;
import monsters.zmq.wzg.view.UserTopView;

import org.json.JSONObject;

public class UserSetDataActivity extends BaseActivity {
    /**
     * Nickname last loaded from the server; sendName compares against it to skip unchanged
     * submissions.
     */
    String name = "";
    ImageButton addMedia;
    Button submit;
    EditText setNameEdit;
    UserTopView userTopView;
    /**
     * Created with this activity as a field initialiser; onActivityResult forwards results to it.
     */
    AddMediaPopupWindow addMediaPopupWindow = new AddMediaPopupWindow(this);
    /**
     * Shared by the first load and both reloads after updates, so the edit field is reset to the
     * server's nickname each time.
     */
    LoadCallback loadCallback = new LoadCallback() {


        @Override
        public void successful(JSONObject json) {
            try {
                // A missing minNick key is logged and leaves the stored name and field unchanged.
                name = json.getString("minNick");
                setNameEdit.setText(json.getString("minNick"));
            } catch (Exception e) {
                Log.e("zmq", "", e);
            }
        }

        @Override
        public void failure(String message) {

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        set(R.layout.activity_set_data, null);
        userTopView = (UserTopView) findViewById(R.id.user_top_view);
        userTopView.initializ(loadCallback);
        addMedia = (ImageButton) findViewById(R.id.addMedia);

        setNameEdit = (EditText) findViewById(R.id.setName);
        submit = (Button) findViewById(R.id.submit);
        setNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendName();
                }
                // Returns false so the editor still performs its own handling of the action after
                // the name is sent.
                return false;
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendName();
            }
        });
        addMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMediaPopupWindow.initPopupWindow(v, false);
            }
        });


    }

    public void sendName() {
        // All spaces are removed before the check, so "a b" is sent as "ab" and meets the length
        // check of at least 2.
        String setName = setNameEdit.getText().toString().replace(" ", "");
        if (setName.length() >= 2) {
            // An unchanged name sends nothing and shows no message.
            if (!setName.equals(name))
                LoadNetContent.setName(setName, UserUtil.getUid(), ToastUtil.getProgressDialog("加载中", UserSetDataActivity.this), new LoadCallback() {
                    @Override
                    public void successful(JSONObject json) {
                        try {
                            Toast.makeText(UserSetDataActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.e("zmq", "", e);
                        }
                        // Reloads the header so the stored name and edit field are refilled from
                        // the server through loadCallback.
                        userTopView.initializ(loadCallback);
                    }

                    @Override
                    public void failure(String message) {
                    }
                });
        } else {
            Toast.makeText(UserSetDataActivity.this, "名称必须大于2个字符", Toast.LENGTH_SHORT).show();
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the popup can handle the result before the cropped file's existence
        // is checked.
        addMediaPopupWindow.addMediaResult(requestCode, resultCode, data);
        if (requestCode == addMediaPopupWindow.fileImgResult) {
            try {
                // Without a cropped file nothing is uploaded and only the popup's cache is
                // cleared.
                if (addMediaPopupWindow.imageByTailoring.exists()) {
                    final ProgressDialog toas = ToastUtil.getProgressDialog("上传图片中", UserSetDataActivity.this);
                    // The image is read through ImagerUtil with 700 by 700, then compressed at
                    // quality 100 into the bytes to upload.
                    byte[] bi = ImagerUtil.compressImageToByte(ImagerUtil.getimage(addMediaPopupWindow.imageByTailoring.getPath(), 700, 700), 100);
                    BitmapFactory.decodeStream(new ByteArrayInputStream(bi), null, null);
                    // The returned task id is kept final so the dialog's dismiss listener can
                    // cancel this upload.
                    final String tid = UpImagesUtil.upImg(bi, new UploadListener() {
                        @Override
                        public void onUploading(UploadTask uploadTask) {
                            toas.setMax((int) uploadTask.getTotal());
                            toas.setProgress((int) uploadTask.getCurrent());
                        }

                        @Override
                        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                            toas.dismiss();
                            Log.w("zmq", "上传失败");
                        }

                        @Override
                        public void onUploadComplete(UploadTask uploadTask) {
                            addMediaPopupWindow.delcache();
                            // The avatar URL is the configured imgPath prefix followed by the
                            // stored directory, a slash and the file name.
                            String imgUrl = Deploy.get("imgPath") + uploadTask.getResult().dir + "/" + uploadTask.getResult().name;
                            // The same progress dialog is passed on, so it keeps showing while the
                            // avatar URL is saved.
                            LoadNetContent.setAvatar(imgUrl, UserUtil.getUid(), toas, new LoadCallback() {
                                @Override
                                public void successful(JSONObject json) {
                                    try {
                                        Toast.makeText(UserSetDataActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        Log.e("zmq", "", e);
                                    }
                                    userTopView.initializ(loadCallback);
                                }

                                @Override
                                public void failure(String message) {

                                }
                            });
                        }

                        @Override
                        public void onUploadCancelled(UploadTask uploadTask) {
                            toas.dismiss();
                            addMediaPopupWindow.delcache();
                        }
                    });
                    // Registered after upImg returns because it needs tid; any dismissal,
                    // including those in the failure and cancel handlers, asks the media service
                    // to cancel this upload.
                    toas.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            AlibabaSDK.getService(MediaService.class).cancelUpload(tid);
                        }
                    });
                } else {
                    addMediaPopupWindow.delcache();
                }
            } catch (Exception e) {
                // Errors while reading, compressing or starting the upload are only printed.
                e.printStackTrace();
            }
        }
    }
}
