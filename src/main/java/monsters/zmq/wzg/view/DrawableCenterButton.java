/*
 * Draws an image with a caption under it and centers the pair inside the view. The three-argument
 * constructor reads the drawable, text, size and color from styled attributes once, and onDraw
 * lays them out from those fields on every draw.
 */
package monsters.zmq.wzg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.method.DensityUtil;

public class DrawableCenterButton extends View {

	Drawable topDrawable;
	String text;
	int textSize;
	int textColor;
	private Paint mPaint;

	public DrawableCenterButton(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawableCenterButton(Context context) {
		super(context);
	}

	/**
	 * Absent attributes fall back to DensityUtil.dip2px(getContext(), 12) for textSize and to
	 * color 0 for textColor.
	 */
	public DrawableCenterButton(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context
				.getTheme()
				.obtainStyledAttributes(attrs,
						R.styleable.DrawableCenterButton, defStyle, 0);

		topDrawable = typedArray.getDrawable(R.styleable.DrawableCenterButton_src);
		text = typedArray.getString(R.styleable.DrawableCenterButton_text);
		textSize = typedArray.getDimensionPixelSize(R.styleable.DrawableCenterButton_textSize, DensityUtil.dip2px(
				getContext(), 12));
		textColor = typedArray.getColor(R.styleable.DrawableCenterButton_textColor, 0);

		typedArray.recycle();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Nothing is drawn without a src drawable. The image and text form one block, drawable
		// height + textSize + paddingTop tall, centered vertically: with h 100, a 40 drawable,
		// text size 20 and padding 10, the block is 70, the image spans 15 to 55 and the text
		// baseline is 75.
		if (topDrawable != null) {
			//上内边距
			int paddingTop = getPaddingTop();

			//计算绘制的图像部分
			Rect drawableRect = new Rect();
			//内容高
			int contentHeight = topDrawable.getIntrinsicHeight()
					+ textSize + paddingTop;
			//上位置
			int top = (h - contentHeight) / 2;
			//下位置
			int bottom = top + topDrawable.getIntrinsicHeight();

			// The whole bitmap (picRect) is stretched into a box as wide as the bitmap and as tall
			// as the intrinsic height, centered horizontally.
			Bitmap bitmap = ((BitmapDrawable) topDrawable).getBitmap();
			//目标图像区域
			drawableRect.set((w - bitmap.getWidth()) / 2, top, (w
					- bitmap.getWidth()) / 2 + bitmap.getWidth(), bottom);

			//原图像区域
			Rect picRect = new Rect();
			picRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

			mPaint.setTextSize(textSize);
			mPaint.setColor(textColor);
			float textlen = mPaint.measureText(text);

			canvas.drawBitmap(bitmap, picRect, drawableRect, mPaint);
			canvas.drawText(text, (w - textlen) / 2, (h - contentHeight) / 2
					+ topDrawable.getIntrinsicHeight() + textSize, mPaint);

		}
		super.onDraw(canvas);
	}
}
