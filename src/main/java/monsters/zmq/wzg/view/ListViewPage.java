/*
 * Shows pages in a center ViewFlipper between two flippers that hold tilted, shaded side images.
 * Each addView call adds one child to each of the three flippers, so their indexes stay aligned.
 * It also starts a background thread that replaces the raw side images with rotated, fading ones,
 * and the progress overlay is hidden once every pending one is done. Flings, taps on a side
 * flipper, previous and next all go through setDisplayedChild, which moves the three flippers
 * together and reports the new center index to the FlingCallBack.
 */
package monsters.zmq.wzg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.method.ImagerUtil;

/**
 * 翻页控件
 */
public class ListViewPage extends LinearLayout {
	/**
	 * Minimum horizontal travel, in MotionEvent pixels, for a fling to turn the page.
	 */
	private static final int FLING_MIN_DISTANCE = 50;

	/**
	 * Called after each page change with the wrapped center index and -50 for previous or 50 for
	 * next.
	 */
	public interface FlingCallBack {
		public void onFlingCallBack(int now, int direction);
	}
	
	/**
	 * Run by addView once the child and raw side images are in place, before the side images are
	 * reworked.
	 */
	public interface AddViewCallback {
		public void addViewCallback();
	}

	int height;
	ViewFlipper viewFlipperLeft;
	ViewFlipper viewFlipperCenter;
	ViewFlipper viewFlipperRight;
	LinearLayout rootLayout;
	private GestureDetector detector;
	private int measuredWidth;
	private int measuredHeight;
	Context context;

	/**
	 * 载入中数量 当 为0时 隐藏 否则不隐藏
	 */
	int pendingLoads = 0;

	RelativeLayout progressBarPa;
	ProgressBar progressBar;

	public ListViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();

	}

	public ListViewPage(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	public void initialize() {// 创建一个GestureDetector对象
		detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true makes the detector claim the down event, so onTouchEvent returns
				// true and the view keeps receiving the move and up events that onFling needs.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 != null && e2 != null) {
					// x is start minus end, so a positive value means the finger moved left: going
					// from 300 to 200 gives 100, which is over 50, and calls next() if vertical
					// travel is under 100. Going from 200 to 300 calls previous().
					float x = e1.getX() - e2.getX();
					float y = e1.getY() - e2.getY();

					if (x > FLING_MIN_DISTANCE && Math.abs(x) > Math.abs(y)) {
						// 向左滑
						next();
						return true;

					} else if (x < -FLING_MIN_DISTANCE && Math.abs(x) > Math.abs(y)) {
						// 向右滑
						previous();
						return true;
					}
				}
				return false;
			}
		});

		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_view_page, this, true);
		viewFlipperLeft = (ViewFlipper) rootLayout.findViewById(R.id.viewFlipperLeft);
		viewFlipperCenter = (ViewFlipper) rootLayout.findViewById(R.id.viewFlipperCenter);
		viewFlipperRight = (ViewFlipper) rootLayout.findViewById(R.id.viewFlipperRight);

		progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar);
		progressBarPa = (RelativeLayout) rootLayout.findViewById(R.id.progressBarPa);

		// gs wraps a listener that overrides nothing, and its result is what the side flippers'
		// touch listeners return. When that is false the event also reaches the flipper's own
		// click handling, so a tap still runs the click listener while detector watches for
		// flings.
		GestureDetector gs = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

		});

		viewFlipperLeft.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return gs.onTouchEvent(event);
			}
		});
		// Tapping the left side goes back one page and tapping the right side goes forward one.
		viewFlipperLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				previous();
			}
		});

		viewFlipperRight.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				detector.onTouchEvent(event);
				return gs.onTouchEvent(event);
			}
		});
		viewFlipperRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});

	}

	/**
	 * A null left or right bitmap is shown as is and stays null after processing, since
	 * refreshImage returns null for it.
	 */
	public void addView(final View child, final Bitmap left, final Bitmap right, final AddViewCallback addViewCallback) {
		height = getLayoutParams().height;
		viewFlipperCenter.addView(child);

		ImageView imgleft = new ImageView(context);
		imgleft.setImageBitmap(left);
		imgleft.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imgleft.setScaleType(ImageView.ScaleType.FIT_XY);
		viewFlipperLeft.addView(imgleft);

		final ImageView imgright = new ImageView(context);
		imgright.setImageBitmap(right);
		imgright.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imgright.setScaleType(ImageView.ScaleType.FIT_XY);
		viewFlipperRight.addView(imgright);

		// ViewFlipper wraps out-of-range indexes: with the center on 0 the left shows the last
		// child, and the right shows child 1, or child 0 when only one exists.
		int i = viewFlipperCenter.getDisplayedChild();
		viewFlipperLeft.setDisplayedChild(i - 1);
		viewFlipperRight.setDisplayedChild(i + 1);
		
		if (addViewCallback!=null) {
			addViewCallback.addViewCallback();
		}

		// The Handler is bound to the calling thread's looper, so the image swap and the
		// pendingLoads decrement run back on that thread. The counter is raised on that same
		// thread before the worker starts.
		final Handler handler = new Handler();
		final Runnable refreshTask = new Runnable() {
			@Override
			public void run() {
				// The left image is turned by +20 degrees and the right by -20, so they tilt
				// opposite ways.
				final Bitmap newleftBip = refreshImage(left, 20);
				final Bitmap newrightBip = refreshImage(right, -20);
				handler.post(new Runnable() {
					@Override
					public void run() {
						imgleft.setImageBitmap(newleftBip);
						imgright.setImageBitmap(newrightBip);
						pendingLoads--;
						// The overlay is hidden only when every refresh started so far has posted
						// its result.
						if (pendingLoads == 0) {
							progressBarPa.setVisibility(View.INVISIBLE);
						}
					}
				});

			}
		};
		pendingLoads++;
		new Thread(refreshTask).start();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the view itself go only to detector, so a fling anywhere on it turns the
		// page.
		return detector.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = this.getMeasuredWidth();
		measuredHeight = this.getMeasuredHeight();
	}

	/**
	 * 改变图片
	 */
	private Bitmap refreshImage(Bitmap bitmap, int y) {
		Bitmap newbitmap = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			int newwidth = 400;
			int newheight = 400;

			Bitmap tmpBit = Bitmap.createBitmap(newwidth, newheight, Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas();
			canvas.setBitmap(tmpBit);
			Paint paint = new Paint();
			paint.setColor(Color.rgb(236, 236, 236));
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, newwidth, newheight, paint);

			Matrix mx = new Matrix();
			// The two factors map any source size onto 400 by 400, e.g. 800 by 200 gives 0.5 and
			// 2, so the aspect ratio is not kept.
			mx.postScale((float) newwidth / width, (float) newheight / height);
			canvas.drawBitmap(bitmap, mx, paint);

			// 便条压缩几倍
			tmpBit = ImagerUtil.compressImage(tmpBit, 10);

			int tmpw = tmpBit.getWidth();
			int tmph = tmpBit.getHeight();

			Camera camera = new Camera();
			camera.save();
			Matrix matrix = new Matrix();
			camera.rotateY(y);

			camera.getMatrix(matrix);
			camera.restore();
			// preTranslate moves the center to the origin before the rotation and postTranslate
			// moves it back, so the turn is about the image center rather than its top-left
			// corner.
			matrix.preTranslate(-tmpw / 2, -tmph / 2);
			matrix.postTranslate(tmpw / 2, tmph / 2);

			try {
				newbitmap = Bitmap.createBitmap(tmpBit, 0, 0, tmpw, tmph, matrix, false);
			} catch (Exception e) {
				Log.e("zmq", "", e);
			}

			// h is the wedge depth: 400 * 2.6 / 20 gives 52 for y of plus or minus 20, and larger
			// angles give shallower wedges.
			int h = (int) (newwidth * 2.6 / Math.abs(y));

			if (newbitmap != null) {
				for (int i = 0; i < newbitmap.getWidth(); i++) {
					float a;
					// a scales every channel. For y > 0 the first column keeps full color and the
					// last is near black. For y < 0 it is the other way round.
					if (y > 0) {
						a = 1 - ((float) i / newbitmap.getWidth());
					} else {
						a = (float) i / newbitmap.getWidth();
					}
					for (int j = 0; j < newbitmap.getHeight(); j++) {
						int c = newbitmap.getPixel(i, j);
						int red = Color.red(c);
						int green = Color.green(c);
						int blue = Color.blue(c);

						// 顶部渐变
						boolean iswhit = false;
						// For y > 0 the top band grows from 0 rows at column 0 to h rows at column
						// 400, and the bottom cut-off falls from row 452 to row 400. At column 200
						// with h of 52, rows under 26 and over 426 turn white. For y < 0 the bands
						// mirror and are deepest at column 0. The slopes use 400, not the rotated
						// bitmap's width.
						if (y > 0) {
							if (j < ((float) i / newwidth) * (h)) {
								iswhit = true;
							}
							if (j > newwidth - ((float) i / newwidth) * (h) + (h)) {
								iswhit = true;
							}
						} else {
							if (j < (h) - ((float) i / newwidth) * (h)) {
								iswhit = true;
							}
							if (j > newwidth - ((h) - ((float) i / newwidth) * (h)) + (h)) {
								iswhit = true;
							}

						}
						if (iswhit) {
							newbitmap.setPixel(i, j, Color.rgb(255, 255, 255));
						} else {
							newbitmap.setPixel(i, j, Color.rgb((int) (red * a), (int) (green * a), (int) (blue * a)));
						}
					}
				}

			}

			// 释放内存
			if (!tmpBit.isRecycled()) {
				tmpBit.recycle();
			}
		}

		return newbitmap;
	}
	
	public void setFlingCallBack(FlingCallBack flingCallBack) {
		this.flingCallBack = flingCallBack;
	}

	FlingCallBack flingCallBack;

	/**
	 * The center takes index first, wrapped by ViewFlipper, and the sides are then set from the
	 * center's resulting index. For example, with 3 pages at 0, an index of -1 becomes 2, the left
	 * shows 1 and the right 3, which wraps to 0.
	 */
	public void setDisplayedChild(int index, int direction) {
		viewFlipperCenter.setDisplayedChild(index);
		viewFlipperLeft.setDisplayedChild(viewFlipperCenter.getDisplayedChild() - 1);
		viewFlipperRight.setDisplayedChild(viewFlipperCenter.getDisplayedChild() + 1);
		// 完成翻页回调
		if (flingCallBack != null) {
			flingCallBack.onFlingCallBack(viewFlipperCenter.getDisplayedChild(), direction);
		}
	}
	
	/**
	 * All three flippers get the same left-in and right-out animations so they slide as one, and
	 * -50 is passed on to the callback as the direction.
	 */
	public void previous() {

		viewFlipperCenter.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.aliwx_slide_left_in));
		viewFlipperCenter.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.aliwx_slide_right_out));
		viewFlipperLeft.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.aliwx_slide_left_in));
		viewFlipperLeft.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.aliwx_slide_right_out));
		viewFlipperRight.setInAnimation(AnimationUtils.loadAnimation(context,R.anim.aliwx_slide_left_in));
		viewFlipperRight.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.aliwx_slide_right_out));

		// 设置上个展示页面
		setDisplayedChild(viewFlipperCenter.getDisplayedChild() - 1,-50);
	}
	
	/**
	 * Mirrors previous with right-in and left-out animations, and passes 50 as the direction.
	 */
	public void next() {
		viewFlipperCenter.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.aliwx_slide_right_in));
		viewFlipperCenter.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.aliwx_slide_left_out));
		viewFlipperLeft.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.aliwx_slide_right_in));
		viewFlipperLeft.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.aliwx_slide_left_out));
		viewFlipperRight.setInAnimation(AnimationUtils.loadAnimation(context,R.anim.aliwx_slide_right_in));
		viewFlipperRight.setOutAnimation(AnimationUtils.loadAnimation(context,R.anim.aliwx_slide_left_out));

		// 设置下个展示页面
		setDisplayedChild(viewFlipperCenter.getDisplayedChild() + 1,50);
	}
}
