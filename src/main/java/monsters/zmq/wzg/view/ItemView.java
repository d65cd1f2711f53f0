/*
 * Builds a product card by inflating a layout into itself, fills it from a JSON object and opens
 * the product page on tap. initialize must run before setAttr, because setAttr writes into the
 * views that initialize looks up. The JSON constructor does both in that order.
 */
package monsters.zmq.wzg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.activity.method.BaseActivity;
import monsters.zmq.wzg.method.ImagerUtil;
import monsters.zmq.wzg.method.ShowTaobaoPage;

import org.json.JSONObject;

/**
 * 宝贝样式
 * 
 */
public class ItemView extends LinearLayout {
	Context context;
	LinearLayout rootLayout;
	public ImageView imgImageView;
	public TextView titleTextView;
	public TextView priceTextView;
	public TextView originalpriceTextView;
	public TextView yongjinTextView;
	public String img;
	public String title;
	public String originalprice;
	public String price;
	public String openIid;
	public int width;
	public long yongjin;
	private LayoutInflater mInflater;
	public long numIid;

	public ItemView(Context context) {
		super(context);
		initialize(context);
	}

	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public ItemView(Context context, JSONObject attr) {
		super(context);
		initialize(context);
		setAttr(attr);

	}

	public void initialize(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);

		rootLayout = (LinearLayout) mInflater.inflate(R.layout.view_item_layout, this, true);

		imgImageView = (ImageView) rootLayout.findViewById(R.id.img);
		titleTextView = (TextView) rootLayout.findViewById(R.id.title);
		originalpriceTextView = (TextView) rootLayout.findViewById(R.id.originalprice);
		priceTextView = (TextView) rootLayout.findViewById(R.id.price);
		yongjinTextView = (TextView) rootLayout.findViewById(R.id.yongjin);

		// Strikes through the original price while keeping anti-aliasing on its paint.
		originalpriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// The tap uses openIid as last set by setAttr, so it is null before then, and the context
		// must be an Activity for the cast.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowTaobaoPage.showTaokeItemDetailByOpenItemId((Activity) context, openIid, "");
			}
		});
	}

	/**
	 * A missing key or wrong type throws and is only logged. Fields read before the failure keep
	 * their new values and no text is set. The optional width makes the image square at 30% of it,
	 * e.g. 1080 gives 324 by 324.
	 */
	public void setAttr(JSONObject attr) {
		try {
			numIid = attr.getLong("itemNumIid");
			openIid = attr.getString("itemOpenIid");
			img = attr.getString("pic");
			title = attr.getString("title");
			originalprice = attr.getString("originalprice");
			price = attr.getString("price");
			yongjin = attr.getLong("yongjin");
			if (!attr.isNull("width")) {
				width = attr.getInt("width");
				ViewGroup.LayoutParams pa = imgImageView.getLayoutParams();
				pa.width = (int) (width * 0.3);
				pa.height = (int) (width * 0.3);
			}

			// The context must be a BaseActivity to supply its cache file, and the size suffix is
			// appended to the pic URL.
			ImagerUtil.loadImage(img + "_200x200Q90.jpg_.webp", imgImageView, ((BaseActivity) context).activityCacheFile);
			titleTextView.setText(title);
			originalpriceTextView.setText("原价：¥" + originalprice);
			priceTextView.setText("现价：¥" + price);
			// yongjin is in hundredths: 1550 formats as 15.50%, and 5 as 0.05%, because the
			// pattern always gives two decimals and at least one integer digit.
			yongjinTextView.setText("返现:" + df.format(yongjin / 100.0) + "%");

		} catch (Exception e) {
			Log.e("zmq", null, e);
		}

	}

	/**
	 * Instance initializers run before the constructor body, so df is ready when the JSON
	 * constructor calls setAttr.
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
}
