/*
 * A card showing one trial application. initialize inflates the card layout and finds its views,
 * and setAttr fills them from a JSON record: avatar, nickname, timestamp, reason text with an
 * optional image, and vote count. The status string decides the bottom area. An open application
 * keeps a vote button that posts a vote and shows the returned count, while a losing or winning
 * one drops the button and shows a result label. The JSON constructor runs both steps in order;
 * the other constructors leave setAttr to the caller.
 */
package monsters.zmq.wzg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.sql.Time;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.Deploy;
import monsters.zmq.wzg.method.ImageDownloader;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;
import monsters.zmq.wzg.method.UserUtil;
import monsters.zmq.wzg.method.popupWindow.ShowImgPopupWindow;

import org.json.JSONObject;

public class TrialApplyView extends LinearLayout {
	Context context;
	private LayoutInflater mInflater;
	LinearLayout paLinP;
	public RoundAngleImageView user_portrait_min;
	public TextView userNickTextView, timeTextView,pollTextView, reasonTextView,
			stausTextView;
	public LinearLayout mediaLinearLayout, votePa;
	public Button voteButton;
	int id;
	Long time;
	String userAvatar, userNick, staus;
	int userId, poll, praiseNum, discussNum;
	JSONObject reason;

	public interface OnClickLin {
		void onClick(String url, int jump);
	}

	public TrialApplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public TrialApplyView(Context context) {
		super(context);
		initialize(context);
	}

	public TrialApplyView(Context context, JSONObject attr) {
		super(context);
		initialize(context);
		setAttr(attr);
	}

	public void initialize(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		paLinP = (LinearLayout) mInflater.inflate(R.layout.view_trial_apply,
				this, true);
		user_portrait_min = (RoundAngleImageView) paLinP
				.findViewById(R.id.user_portrait_min);
		userNickTextView = (TextView) paLinP.findViewById(R.id.user_nick);
		timeTextView = (TextView) paLinP.findViewById(R.id.time);
		reasonTextView = (TextView) paLinP.findViewById(R.id.reason);
		mediaLinearLayout = (LinearLayout) paLinP.findViewById(R.id.media);
		voteButton = (Button) paLinP.findViewById(R.id.voteButton);
		stausTextView = (TextView) paLinP.findViewById(R.id.staus);
		pollTextView=(TextView) paLinP.findViewById(R.id.poll_num);
		votePa=(LinearLayout) paLinP.findViewById(R.id.votePa);
	}

	public void setAttr(JSONObject att) {
		try {
			id = att.getInt("id");
			time = att.getLong("date");
			userAvatar = att
					.getString("userAvatar");
			userNick = att.getString("userNick");
			userId = att.getInt("userId");
			// reason arrives as a JSON string holding "text" and an optional "img", so it is
			// parsed a second time. A missing key anywhere throws, skips the rest of setAttr and
			// is only logged.
			reason = new JSONObject(att.getString("reason"));
			staus = att.getString("staus");
			poll=att.getInt("poll");
			praiseNum = att.getInt("praise");
			discussNum = att.getInt("discuss");
			
			// The avatar loads asynchronously, and its callback sets the bitmap once it arrives.
			ImagerUtil.getLoader().loadDrawable(userAvatar, null,
					new ImageDownloader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap) {
							user_portrait_min.setImageBitmap(imageBitmap);
						}
					});
			userNickTextView.setText(userNick);
			// The millisecond timestamp is shown as a yyyy-mm-dd date followed by an hh:mm:ss
			// time, both rendered by the java.sql toString methods in the default time zone.
			timeTextView.setText(new Date(time).toString() + "  "
					+ new Time(time).toString());
			reasonTextView.setText(reason.getString("text"));
			// Only when an image key is present, a 100dp square thumbnail is added to the media
			// row, loaded from the configured image path with a small-size suffix. Tapping it
			// opens a popup with a higher-quality variant.
			if (!reason.isNull("img")) {
				final String img = reason.getString("img");
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new LayoutParams(
						DensityUtil.dip2px(context, 100),
						DensityUtil.dip2px(context, 100)));
				mediaLinearLayout.addView(imageView);
				ImagerUtil.loadImage(Deploy.get("imgPath") + img
						+ "@300w_30Q.jpg_.webp", imageView,
						((BaseActivity) context).activityCacheFile); // 小图加载
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new ShowImgPopupWindow((BaseActivity) context)
								.initPopupWindow(Deploy.get("imgPath") + img
										+ "@50Q.jpg_.webp");
					}
				});
			}
			pollTextView.setText(poll+"");
			// A status other than the four handled here leaves both the button and the label in
			// place, and the button gets no listener.
			if(staus.equals("staus_apply_for")){
				votePa.removeView(stausTextView);
				voteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String uid = UserUtil.getUid();
						// Voting needs a logged-in user id; without one, only a toast is shown and
						// no request is sent.
						if (uid == null) {
							Toast.makeText(context, "您当前没有登入不能投票", Toast.LENGTH_SHORT).show();
							return;
						}
						// On success the response's count replaces the shown tally and its message
						// is toasted; the failure callback does nothing.
						LoadNetContent.voteTrialApply(id, uid, ToastUtil.getProgressDialog("加载中", context), new LoadNetContent.LoadCallback() {
							@Override
							public void successful(JSONObject jsonObject) {
								try {
									pollTextView.setText(""+jsonObject.getInt("count"));
									Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									Log.e("zmq", "",e);
								}
							}
							@Override
							public void failure(String error) {
							}
						});
					}
				});
			}else if(staus.equals("staus_Not_winning")){
				// For both finished outcomes the vote button is removed, leaving only the status
				// label.
				votePa.removeView(voteButton);
				stausTextView.setText("申请失败");
				stausTextView.setTextColor(getResources().getColor(R.color.gray));
			}else if(staus.equals("staus_winning")||staus.equals("send_gift")){
				votePa.removeView(voteButton);
				stausTextView.setText("申请成功");
			}
		} catch (Exception ex) {
			Log.e("zmq", null, ex);
		}
	}

}
