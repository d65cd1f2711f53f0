/*
 * Lets the user write a reason for applying to a trial, attach one uploaded picture if they want,
 * and submit both as a JSON string. The add-media button opens a popup, and its result comes back
 * through onActivityResult. When the popup's cropped image exists, it is shrunk, compressed and
 * uploaded. When the upload completes, the path is kept in imgUrl and shown as the button
 * background. send reads imgUrl, so a picture only goes with the request if its upload has already
 * completed.
 */
package monsters.zmq.wzg.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.ByteArrayInputStream;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UpImagesUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.method.popupWindow.AddMediaPopupWindow;

import org.json.JSONObject;

/**
 * 试用申请：填写申请理由，可附一张图片
 */
public class TrialApplyActivity extends BaseActivity {
	/**
	 * Read from the starting intent's "trialId" extra; it is 0 when the extra is missing.
	 */
	int trialId;
	EditText reasonText;
	ImageButton addMediaButton;
	ImageButton submitButton;
	String imgUrl;//上传后的图片地址
	AddMediaPopupWindow addMediaPopupWindow = new AddMediaPopupWindow(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		set(R.layout.activity_trial_apply, null);
		trialId = getIntent().getIntExtra("trialId", 0);
		reasonText = (EditText) findViewById(R.id.discuss_content);
		addMediaButton = (ImageButton) findViewById(R.id.addMedia);
		submitButton = (ImageButton) findViewById(R.id.submit);
		addMediaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addMediaPopupWindow.initPopupWindow(view, false);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				send();
			}
		});
	}

	public void send() {
		String text = reasonText.getText().toString();
		if ("".equals(text.trim())) {
			Toast.makeText(this, "请填写申请理由", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The reason is sent as JSON such as {"text":"...","img":"dir/name"}. The text goes
			// untrimmed, because the trim above only rejects blank input.
			JSONObject reason = new JSONObject();
			reason.put("text", text);
			if (imgUrl != null)
				reason.put("img", imgUrl);
			// Disabled so a second tap cannot send a duplicate request while this one is pending.
			// Only the failure callback enables it again, since success finishes the activity.
			submitButton.setEnabled(false);
			LoadNetContent.trialApply(trialId, reason.toString(), UserUtil.getUid(),
					ToastUtil.getProgressDialog("加载中", this), new LoadNetContent.LoadCallback() {
						@Override
						public void successful(JSONObject json) {
							Toast.makeText(TrialApplyActivity.this, json.optString("message"), Toast.LENGTH_LONG).show();
							// RESULT_OK tells the caller the application was accepted before this
							// screen closes.
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void failure(String message) {
							submitButton.setEnabled(true);
							Toast.makeText(TrialApplyActivity.this, "申请失败,请确定网络是否可用", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			Log.e("zmq", "", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded first so the popup can handle its own request codes; only the image result is
		// then processed here.
		addMediaPopupWindow.addMediaResult(requestCode, resultCode, data);
		if (requestCode == AddMediaPopupWindow.fileImgResult)
			try {
				if (addMediaPopupWindow.imageByTailoring.exists()) {
					final ProgressDialog toas = ToastUtil.getProgressDialog("上传图片中", this);
					// The file is read scaled toward 700 by 700 and re-encoded as JPEG until it
					// fits in about 100 KB. The same bytes are uploaded and decoded for the
					// preview.
					byte[] bi = ImagerUtil.compressImageToByte(ImagerUtil.getimage(
							addMediaPopupWindow.imageByTailoring.getPath(), 700f, 700f), 100);
					final Bitmap myBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bi), null, null);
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
							toas.dismiss();
							// Stored as dir/name, and send adds it to the JSON only once this has
							// run.
							imgUrl = uploadTask.getResult().dir + "/" + uploadTask.getResult().name;
							addMediaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), myBitmap));
						}

						@Override
						public void onUploadCancelled(UploadTask uploadTask) {
							toas.dismiss();
							addMediaPopupWindow.delcache();
						}
					});
					// Dismissing the dialog, including by the user, cancels the upload with the id
					// returned by upImg.
					toas.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							AlibabaSDK.getService(MediaService.class).cancelUpload(tid);
						}
					});
				} else {
					// No cropped file means there is nothing to upload, so only the popup's cache
					// is cleared.
					addMediaPopupWindow.delcache();
				}
			} catch (Exception e) {
				Log.e("zmq", "", e);
			}
	}
}
