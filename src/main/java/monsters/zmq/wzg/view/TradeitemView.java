/*
 * A list row for one order record. initialize inflates the row layout into this view and keeps its
 * child views, and setAttr fills them from a JSON object, so setAttr must come after initialize.
 * Both methods cast the context to BaseActivity. Tapping the row opens the item's detail page
 * using the numIid stored by setAttr.
 */
package monsters.zmq.wzg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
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
import monsters.zmq.wzg.method.MethodUtil;
import monsters.zmq.wzg.method.ShowTaobaoPage;

import org.json.JSONObject;

public class TradeitemView extends LinearLayout {
	Context context;
	private LayoutInflater mInflater;
	LinearLayout paLinP;
	public Long numIid;
	public ImageView trade_img;
	public TextView trade_tittle, paidFee_text, dealFee_text, trade_state,
			commission, num_text;
	// 付款金额 成交金额 交易状态

	DecimalFormat df = new DecimalFormat("######0.00");
	public String img, title, orderStatus;
	public int tradenum;
	public float paidFee, dealFee, yongjin;

	public void setAttr(JSONObject att) {
		try {
			// The picture path is appended to a fixed image host prefix, and a size suffix is
			// added when loading.
			this.img = "https://img.alicdn.com/imgextra/"
					+ att.getString("pictUrl");
			this.title = att.getString("title");
			this.orderStatus = att.getString("orderStatus");
			// A null or missing fee, amount or yonjing field falls back to zero instead of
			// throwing.
			if (att.isNull("paidFee")) {
				paidFee = 0;
			} else {
				paidFee = (float) att.getDouble("paidFee");
			}
			if (att.isNull("dealFee")) {
				dealFee = 0;
			} else {
				dealFee = (float) att.getDouble("dealFee");
			}
			if (att.isNull("amount")) {
				tradenum = 0;
			} else {
				tradenum = att.getInt("amount");
			}
			if (att.isNull("yonjing")) {
				yongjin = 0;
			} else {
				// yonjing is read as a whole number before conversion to float, so any fraction is
				// dropped.
				yongjin = (float) att.getLong("yonjing");
			}
			// A missing required key throws here and skips every view update below; the exception
			// is only logged.
			this.numIid = att.getLong("numIid");
			// 设置商品图片
			ImagerUtil.loadImage(img + "_200x200Q90.jpg_.webp", trade_img,
					((BaseActivity) context).activityCacheFile);
			trade_tittle.setText(title);
			paidFee_text.setText("付款金额：" + df.format(paidFee));
			dealFee_text.setText("成交金额：" + df.format(dealFee));
			num_text.setText("x" + tradenum);
			// 订单状态
			if (orderStatus.equals("7"))
				trade_state.setText("订单未付款");
			else if (orderStatus.equals("6"))
				trade_state.setText("订单确认收货,等待财务返利");
			else if (orderStatus.equals("5"))
				trade_state.setText("未付款");
			else if (orderStatus.equals("4"))
				trade_state.setText("退款后交易关闭");
			else if (orderStatus.equals("3"))
				trade_state.setText("未付款");
			else if (orderStatus.equals("2"))
				trade_state.setText("下单已付款");
			else if (orderStatus.equals("1"))
				trade_state.setText("未付款");
			else if (orderStatus.equals("8"))
				trade_state.setText("创建订单后交易关闭");
			else if (orderStatus.equals("f"))
				trade_state.setText("返利到账");
			else if (orderStatus.equals("e"))
				trade_state.setText("订单异常");
			// Both figures are derived from yongjin: with yongjin 500 and dealFee 100, the rate is
			// 500 * 0.007 = 3.50 and the rebate is 500 * 0.00007 * 100 = 3.50, each formatted to
			// two decimals.
			SpannableStringBuilder builder = new SpannableStringBuilder(
					"返点：" + df.format(yongjin * 0.007)
							+ "%。返利：" + df.format(yongjin * 0.00007 * dealFee));
			// MethodUtil.changeTextColor is applied twice, first with a two-decimal number pattern
			// and then with the percent sign, both in red.
			commission.setText(MethodUtil.changeTextColor(
					MethodUtil.changeTextColor(builder, "\\d*.[0-9]{2}",
							Color.RED), "%", Color.RED));

		} catch (Exception ex) {
			Log.e("zmq", null, ex);
		}

	}

	public TradeitemView(Context context) {
		super(context);
		initialize(context);
	}

	public void initialize(Context context)

	{
		this.context=context;
		this.mInflater = LayoutInflater.from(context);
		paLinP = (LinearLayout) mInflater.inflate(R.layout.baichuantrades_item,
				this, true);
		// 设置商品图片
		trade_img = (ImageView) paLinP.findViewById(R.id.trade_img);
		ViewGroup.LayoutParams pa = trade_img.getLayoutParams();
		// The image is square, with each side 30% of the activity's width field.
		pa.width = (int) (((BaseActivity) context).width * 0.3);
		pa.height = (int) (((BaseActivity) context).width * 0.3);

		trade_tittle = (TextView) paLinP.findViewById(R.id.trade_tittle);
		paidFee_text = (TextView) paLinP.findViewById(R.id.paidFee);
		dealFee_text = (TextView) paLinP.findViewById(R.id.dealFee);
		num_text = (TextView) paLinP.findViewById(R.id.num_text);
		commission = (TextView) paLinP.findViewById(R.id.commission);
		trade_state = (TextView) paLinP.findViewById(R.id.trade_state);
		// The listener reads numIid at click time, so it uses the value from the latest setAttr
		// call.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击显示商品详情
				ShowTaobaoPage.showTaokeItemDetailByItemId((Activity) context, numIid, "");
			}
		});
	}
}
