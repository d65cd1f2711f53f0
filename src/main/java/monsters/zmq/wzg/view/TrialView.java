/*
 * Builds one row of a trial-product list. It is a LinearLayout that inflates trial_view_layout
 * into itself and shows the title, image, price, want count and discussion count. The JSON
 * constructor runs initialize, which looks up child views and wires click handlers, and then
 * setAttr, which fills fields from a JSON object and refreshes the views; with the one-argument
 * constructor, setAttr has to be called later. The praise, discuss, detail and share handlers read
 * the id and title fields that setAttr sets. Praise and setAttr share the record key "trial_"+id,
 * stored through BaseActivity.
 */
package monsters.zmq.wzg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Date;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.DiscussActivity;
import monsters.zmq.wzg.activity.ShowTrialActivity;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;
import monsters.zmq.wzg.method.ToastUtil;

import org.json.JSONObject;

public class TrialView extends LinearLayout{
	Context context;
	private TextView titleTextView;
	public ImageView imgView;
	private TextView priceTextView;
	Button gotobutButton; 
	Button praiseButton; 
	TextView praise_numTextView;
	Button discussButton;
	Button shareButton;
	/**
	 * Share service obtained under a fixed descriptor; the share handler resets its content and
	 * media on every click before opening the panel.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("trial.list.share");
	/**
	 * Its listener returns true from onFling, so any fling fed to this detector is reported as
	 * handled.
	 */
	public  GestureDetector gestureDetector = null;

	int id;//试用品ID
	String title;//标题
	String imgUrl;//图片
	Float price;//价格
	int discuss_num;//讨论数
	int praise_num;//赞数
	LinearLayout paLinP;
	private LayoutInflater mInflater;
	/**
	 * Row width taken from the JSON; the image height is derived from it.
	 */
	int width;
	/**
	 * Shown when a praise record already exists for this trial.
	 */
	public Toast toastpl;
	/**
	 * Shown when the server answers a praise with an enjoy count of zero.
	 */
	Toast toastwl;
	long beginTime;//开始领取时间
	long endTime;//结束时间
	public TrialView(Context context , JSONObject attr) {//构造函数
		super(context);
		initialize(context);
		setAttr(attr);
	}
	public TrialView(Context context) {
		super(context);
		initialize(context);

	}
	/**
	 * Must run before setAttr, since setAttr writes into the child views looked up here. Context
	 * must be a BaseActivity for praise and setAttr, and an Activity for sharing.
	 */
	public void initialize(Context context) {//初始化


		this.context = context;
		mInflater = LayoutInflater.from(context);
		paLinP=(LinearLayout) mInflater.inflate(R.layout.trial_view_layout, this,true);
		titleTextView = (TextView) paLinP.findViewById(R.id.title);
		imgView = (ImageView) paLinP.findViewById(R.id.imgView);
		priceTextView = (TextView) paLinP.findViewById(R.id.price);
		gotobutButton = (Button) paLinP.findViewById(R.id.gotobut);
		praiseButton = (Button) paLinP.findViewById(R.id.praise);
		praise_numTextView = (TextView) paLinP.findViewById(R.id.praise_num);
		discussButton = (Button) paLinP.findViewById(R.id.discuss);
		shareButton= (Button) paLinP.findViewById(R.id.share);
		toastpl=ToastUtil.getHaveComments(context);
		toastwl=ToastUtil.getNetworkoast(context);
		praiseButton.setOnClickListener(new OnClickListener() {//点赞

			@Override
			public void onClick(View view) {
				// A non-null record under "trial_"+id means a praise was already stored, so no
				// request is sent.
				if(((BaseActivity)context).supportRecordGet("trial_"+id)!=null){
					toastpl.show();
				}else{
					// Disabled while the request is pending so repeat taps are ignored; both
					// callbacks enable it again.
					praiseButton.setEnabled(false);
					LoadNetContent.enjoy("trial_"+id, ToastUtil.getProgressDialog("加载中", context), 
							new LoadNetContent.LoadCallback(){

						@Override
						public void successful(JSONObject object) {
							praiseButton.setEnabled(true);
							try {
								int enjoy=object.getInt("enjoy");
								// A non-zero value is the new total, e.g. 13 shows "13人想要". The
								// record is then saved so later setAttr calls draw the selected
								// icon. Zero is treated as a refused praise.
								if (enjoy!=0) {
									praise_numTextView.setText(enjoy+"人想要");
									((BaseActivity)context).supportRecordPut("trial_"+id,"enjoy");
									enjoy();
								}else{
									toastwl.show();
								}
							} catch (Exception e) {
								Log.e("zmq", "", e);
							}
						}
						@Override
						public void failure(String result) {
							praiseButton.setEnabled(true);
						}});

				}
			}});


		discussButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Uses the same "trial_"+id key as the praise record, so discussion and praise
				// refer to one trial.
				intent.putExtra("discusKey", "trial_"+id);
				intent.setClass(TrialView.this.getContext().getApplicationContext(), DiscussActivity.class);
				TrialView.this.getContext().startActivity(intent);
			}
		});

		gestureDetector = new GestureDetector(TrialView.this.getContext(), new GestureDetector.SimpleOnGestureListener() {
			// 用户按下触摸屏、快速移动后松开即触发这个事件
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return true;
			}
		});

		// The image and the go button share this listener, which opens the detail screen with the
		// trial id as the extra "id".
		OnClickListener li=new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id",id);
				intent.setClass(TrialView.this.getContext().getApplicationContext(), ShowTrialActivity.class);
				TrialView.this.getContext().startActivity(intent);
			}
		};
		imgView.setOnClickListener(li);
		gotobutButton.setOnClickListener(li);

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Assumes the image view already holds a BitmapDrawable; the same bitmap becomes
				// the share image for all four targets.
				BitmapDrawable bd  = (BitmapDrawable)imgView.getDrawable();
				UMImage umimg = new UMImage(context, bd.getBitmap());
				String targetUrl = "http://trial-share.example/weixin/votePage.htm?trialItemId="+id;//分享目标URL
				String shareContent = "下载app即可申请免费试用";//分享内容
				// This local title shadows the field, so the field is read through TrialView.this.
				String title = "[免费试用]"+TrialView.this.title;

				// 设置微信与微信朋友圈分享内容
				//设置分享内容
				mController.setShareContent(shareContent);
				//设置目标平台链接跳转地址
				mController.setAppWebSite(SHARE_MEDIA.SMS, targetUrl);
				WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
				weiXinShareContent.setShareContent(shareContent);
				weiXinShareContent.setTargetUrl(targetUrl);
				weiXinShareContent.setTitle(title);
				weiXinShareContent.setShareImage(umimg);
				mController.setShareMedia(weiXinShareContent);

				CircleShareContent circleShareContent = new CircleShareContent();
				circleShareContent.setShareContent(shareContent);
				circleShareContent.setTargetUrl(targetUrl);
				circleShareContent.setTitle(title);
				//设置朋友圈分享的图片
				circleShareContent.setShareImage(umimg);
				mController.setShareMedia(circleShareContent);

				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(shareContent);
				qqShareContent.setTitle(title);
				qqShareContent.setShareImage(umimg);
				qqShareContent.setTargetUrl(targetUrl);
				mController.setShareMedia(qqShareContent);

				//设置QQ空间分享内容
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent(shareContent);
				qzone.setTargetUrl(targetUrl);
				qzone.setTitle(title);
				qzone.setShareImage(umimg);
				mController.setShareMedia(qzone);
				// Opens the share panel; the cast requires the view's context to be an Activity.
				mController.openShare((Activity) context, false); 
			}});

	}
	/**
	 * The fields are read in order inside one try block. If a key is missing or has the wrong
	 * type, the fields after it keep their earlier values, and the views are still refreshed from
	 * whatever was set.
	 */
	public void setAttr(JSONObject attr){//设置属性
		try {
			width=attr.getInt("width");
			id=attr.getInt("id");
			title=attr.getString("title");
			imgUrl=attr.getString("imgUrl");
			price=(float) attr.getJSONObject("item").getDouble("price");
			discuss_num=attr.getInt("discuss");	
			beginTime=attr.getLong("beginTime");
			endTime=attr.getLong("endTime");
			// A missing or JSON-null praisess gives a count of 0.
			if (attr.isNull("praisess")) {
				praise_num=0;
			}else{
				praise_num=attr.getInt("praisess");	
			}

		} catch (Exception e) {
			Log.e("zmq", "",e);
		}
		titleTextView.setText(title );
		// Height is width*20/35 with integer division, e.g. a width of 700 gives 400.
		imgView.setLayoutParams(new  LayoutParams(width,width*20/35));

		ImagerUtil.loadImage(imgUrl+"@80Q.webp", imgView, null);
		priceTextView.setText("淘宝价："+price);
		long nowTime=new Date().getTime();
		// Times are compared as epoch milliseconds. After endTime or before beginTime the go
		// button is disabled with a status label; otherwise it keeps its current text and state.
		if(nowTime>endTime){
			gotobutButton.setText("已经结束");
			gotobutButton.setEnabled(false);
		}else if(nowTime<beginTime){
			gotobutButton.setText("即将开始");
			gotobutButton.setEnabled(false);
		}
		String support=((BaseActivity)context).supportRecordGet("trial_"+id);//判断点赞
		// Only the stored value "enjoy" switches to the selected icon; null, empty and the text
		// "null" leave the button as it is.
		if (support!=null&&!support.equals("")&&!support.equals("null")) {
			if(support.equals("enjoy")){
				enjoy();
			}
		}

		praise_numTextView.setText(praise_num+"人想要");
		discussButton.setText( discuss_num+"");


	}

	/**
	 * Sets the selected icon as the praise button's top compound drawable; nothing in this view
	 * puts the old icon back.
	 */
	public void enjoy(){
		/*神奇的Drawable,需要setBounds，否则不显示,
		 * left top rigth bottom 为了方便我们这里全设置0了，如需要其他位置可散情况而定
		 * */  
		Drawable drawablePraise = getResources().getDrawable(R.mipmap.praise_selected) ;
		drawablePraise.setBounds( 0, 0, drawablePraise.getMinimumWidth(),drawablePraise.getMinimumHeight()) ;
		praiseButton.setCompoundDrawables( null , drawablePraise , null, null) ;

	}
}
