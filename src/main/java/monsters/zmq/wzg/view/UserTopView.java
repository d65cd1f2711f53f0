/*
 * Shows a user summary bar. It inflates usermsg_bar into itself and, once initializ is called,
 * fills in nickname, balance, points and avatar from the login check run by the hosting
 * BaseActivity. Both constructors go through init, which must run before initializ because
 * initializ writes to the text views found there. The caller's callback receives the login result
 * after the bar is filled, or the failure message.
 */
package monsters.zmq.wzg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.ImageDownloader;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.LoadNetContent;

import org.json.JSONObject;

public class UserTopView extends LinearLayout{

	View paLinP;
	Context context;
	private LayoutInflater mInflater;
	private TextView user_nick;
	private TextView user_money;
	private TextView user_integral;
	public UserTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context,  attrs);
	}
	public UserTopView(Context context) {
		super(context);
		init( context,  null);
	}

	/**
	 * Inflates with attachToRoot true, so findViewById on this view reaches the bar's children.
	 */
	public void init(Context context,AttributeSet attrs) {
		this.context=context;
		mInflater = LayoutInflater.from(context);
		paLinP=  mInflater.inflate(R.layout.usermsg_bar, this,true);
		user_nick=(TextView) findViewById(R.id.user_nick);
		user_money=(TextView) findViewById(R.id.user_money);
		user_integral=(TextView) findViewById(R.id.user_integral);

	}
	/**
	 * The view's context must be a BaseActivity, because testLogin is reached through that cast.
	 */
	public void initializ(final LoadNetContent.LoadCallback loadCallback){
		//判断是否已经登陆
		((BaseActivity)context).testLogin(new LoadNetContent.LoadCallback() {

			@Override
			public void successful(JSONObject result) {
				// Money is shown with two decimals, e.g. 12.5 becomes "12.50元".
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				try {
					user_nick.setText("用户："+result.getString("minNick"));
					user_money.setText("金额："+ decimalFormat.format(result.getDouble("moneyNum"))+"元");
					user_integral.setText("积分："+result.getString("integralNum")+"个");
					ImagerUtil.getLoader().loadDrawable(result.getString("avatar"), null, new ImageDownloader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap) {
							// The portrait view is looked up when the bitmap arrives and is given
							// a BitmapDrawable built with the context's resources.
							RoundAngleImageView portrait=(RoundAngleImageView) findViewById(R.id.user_portrait);
							BitmapDrawable bd = new BitmapDrawable(context.getResources(), imageBitmap);
							portrait.setImageDrawable(bd);  
						}
					});
					// Reached only if every field read above succeeds; on a missing key the
					// exception is logged and the caller's successful callback is not invoked.
					loadCallback.successful(result);
				} catch (Exception e) {
					Log.e("zmq","",e);
				}
			}

			@Override
			public void failure(String result) {
				loadCallback.failure(result);

			}},true);

	}
}
