/*
 * A two-child container that slides a main pane sideways to uncover a menu pane lying beneath it.
 * onMeasure takes the first child as the menu and the second as the main pane, and onLayout places
 * both at the origin. It then scrolls the main pane to -menuMinWidth, which shifts its content
 * right and leaves a strip of menu visible. Touch handling drags the main pane's scroll X. On
 * release, snapToScreen starts a Scroller animation that computeScroll steps until the pane rests
 * at the open or closed offset recorded in menuIsShow. setContent must run before replace, because
 * it supplies the fragment manager and the buffer fragment that replace hides.
 */
package monsters.zmq.wzg.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import monsters.zmq.wzg.R;
import monsters.zmq.wzg.fragment.BufferFragment;
import monsters.zmq.wzg.method.DensityUtil;
import monsters.zmq.wzg.method.ImagerUtil;

public class SideMenuLayout extends ViewGroup {
	View menuFr_Pa = null;
	View mainFr_Pa = null;
	View mainSide = null;
	public int mViewGroupWidth = 0;
	public int mViewGroupHigh = 0;
	/**
	 * Pixel widths read from the styled attributes, with defaults of 115dp and 45dp; menuMinWidth
	 * is the strip of menu still showing when closed.
	 */
	public int menuWidth = 0;
	public int menuMinWidth = 0;
	public int mainWidth = 0;
	private Scroller mScroller = null;
	public boolean menuIsShow = false;// 左侧菜单是否已经显示
	private final static int TOUCH_STATE_REST = 0;
	private final static int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Becomes scrolling once onTouchEvent applies a mostly horizontal move, and returns to rest on
	 * release or cancel; while scrolling, computeScroll does not pin the pane.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop = 0;
	private float mLastionMotionX = 0;
	private float mLastionMotionY = 0;
	private VelocityTracker mVelocityTracker = null;
	private BufferFragment buffFr;
	public Fragment nowShow;
	FragmentManager fMan;
	GestureDetector gestureDetector;
	/**
	 * Compared with the tracker's velocity in pixels per second, because computeCurrentVelocity is
	 * called with 1000.
	 */
	public static int SNAP_VELOCITY = 600;
	Context context;

	public SideMenuLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mScroller = new Scroller(context);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.SideMenuLayout, defStyle, 0);
		this.menuWidth = typedArray.getDimensionPixelSize(R.styleable.SideMenuLayout_menuWidth, DensityUtil.dip2px(getContext(), 115));
		this.menuMinWidth = typedArray.getDimensionPixelSize(R.styleable.SideMenuLayout_menuMinWidth, DensityUtil.dip2px(getContext(), 45));
		typedArray.recycle();
	}

	public SideMenuLayout(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.SideMenuLayout);
	}

	// 左侧菜单显示规划
	public void snapByPosition() {
		int scrollx = mainSide.getScrollX();
		// The cut-off is halfway between the closed and open offsets: with menuWidth 300 and
		// menuMinWidth 120, threshold = 120 + 90 = 210, so scroll X -250 opens and -200 closes.
		int threshold = menuMinWidth + (menuWidth - menuMinWidth) / 2;
		if (scrollx < -threshold) {
			snapToScreen(true);
		} else {
			snapToScreen(false);
		}
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame copies the Scroller position into the main pane and
		// asks for another frame; once it ends outside a drag, the pane is set exactly to 4dp
		// short of the full menu width when open, or to -menuMinWidth when closed.
		if (mScroller.computeScrollOffset()) {
			mainSide.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else {
			if (mTouchState != TOUCH_STATE_SCROLLING) {// 非滚动状态下（点击或其他状态下）
				if (menuIsShow) {
					mainSide.scrollTo(
							-(menuWidth - DensityUtil.dip2px(context, 4)), 0);
				} else {
					mainSide.scrollTo(-menuMinWidth, 0);
				}
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHigh = MeasureSpec.getSize(heightMeasureSpec);
		mViewGroupWidth = sizeWidth;
		mViewGroupHigh = sizeHigh;
		// The main pane is narrower than the container by the closed menu strip, e.g. 1080 - 120 =
		// 960 px.
		mainWidth = mViewGroupWidth - menuMinWidth;
		// Children are taken by index, so the layout must declare the menu first and, second, a
		// pane that contains the mainFr_Pa view.
		this.menuFr_Pa = getChildAt(0);
		this.mainSide = getChildAt(1);
		mainFr_Pa = this.mainSide.findViewById(R.id.mainFr_Pa);
		ViewGroup.LayoutParams menuFr_lp = menuFr_Pa.getLayoutParams();
		menuFr_lp.width = menuWidth;
		menuFr_Pa.setLayoutParams(menuFr_lp);
		ViewGroup.LayoutParams mainFr_lp = mainSide.getLayoutParams();
		mainFr_lp.width = mainWidth;
		mainSide.setLayoutParams(mainFr_lp);
		this.measureChildren(widthMeasureSpec, heightMeasureSpec);
		this.setMeasuredDimension(sizeWidth, sizeHigh);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		getChildAt(0).layout(0, 0, menuWidth, mViewGroupHigh);
		// The main pane is laid out at full width from the origin and is moved only by scrolling,
		// never by its bounds.
		getChildAt(1).layout(0, 0, mViewGroupWidth, mViewGroupHigh);
		// Every layout pass puts the pane back at the closed offset, whatever menuIsShow says.
		getChildAt(1).scrollTo(-menuMinWidth, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		float x = ev.getX();
		float y = ev.getY();
		boolean ischange = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastionMotionX = x;
			mLastionMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int detaX = (int) (mLastionMotionX - x);
			int detaY = (int) (mLastionMotionY - y);
			// Takes the gesture away from child views once a move is more horizontal than
			// vertical, or while a drag is already running, so that onTouchEvent receives the rest
			// of it.
			if (mTouchState == TOUCH_STATE_SCROLLING || Math.abs(detaX) - Math.abs(detaY) > 0) {
				ischange = true;
			}
			break;
		default:
			break;
		}
		return ischange;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ischange = false;
		// The tracker is obtained lazily and is recycled only after a drag ends.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mScroller != null) {
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
			}
			mLastionMotionX = x;
			mLastionMotionY = y;
			// Returning true on down keeps the later moves of this gesture coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			int detaX = (int) (mLastionMotionX - x);
			int detaY = (int) (mLastionMotionY - y);
			if (mTouchState == TOUCH_STATE_SCROLLING
					|| Math.abs(detaX) - Math.abs(detaY) > 0) {
				// 判断是否需要滚动
				if ((mainSide.getScrollX() > -menuMinWidth && detaX > 0)
						|| mainSide.getScrollX() < -menuWidth && detaX < 0) {
					// Past either resting bound, the drag is damped to a thirtieth: 60 px of
					// finger travel moves only 2 px. A positive delta means the finger moved left,
					// which raises scroll X toward closed.
					mainSide.scrollBy(detaX / 30, 0);
				} else {
					mainSide.scrollBy(detaX, 0);
				}
				// The reference point advances only when a move is applied, so small or vertical
				// moves build up until they qualify.
				mLastionMotionX = x;
				mLastionMotionY = y;
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				// A positive velocity is a rightward fling and opens the menu. A fling toward the
				// state already shown falls back to the halfway rule.
				if (Math.abs(velocityX) > SNAP_VELOCITY) {// 快速滑动
					if (velocityX > 0 && !menuIsShow) {
						snapToScreen(true);

					} else if (velocityX < 0 && menuIsShow) {
						snapToScreen(false);
					} else {
						int scrollx = mainSide.getScrollX();
						int threshold = menuMinWidth + (menuWidth - menuMinWidth) / 2;
						if (scrollx < -threshold) {
							snapToScreen(true);
						} else {
							snapToScreen(false);
						}
					}
				} else {
					snapByPosition();// 执行判断
				}

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				// Resetting to rest lets computeScroll pin the final offset once the animation
				// finishes.
				mTouchState = TOUCH_STATE_REST;
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Down has already returned, so only moves, cancels and releases that were not drags reach
		// the superclass.
		ischange = super.onTouchEvent(ev);
		return ischange;
	}

	public void snapToScreen(Boolean show) {
		if(show){
			int scrollx = mainSide.getScrollX();
			// Moves scroll X to -(menuWidth - 4dp), taking twice the remaining pixels in ms. For
			// example, menuWidth 300, scroll X -120 and 4dp = 8 px give dx = -172 and a duration
			// of 360 ms.
			mScroller.startScroll(scrollx, 0, -menuWidth - scrollx + DensityUtil.dip2px(context, 4),
					0, (menuWidth + scrollx) * 2);
			menuIsShow = true;
		}else{
			int scrollx = mainSide.getScrollX();
			// Returns scroll X to -menuMinWidth. For example, from -292 with menuMinWidth 120, dx
			// = 172 and the duration is |120 - 292| * 2 = 344 ms.
			mScroller.startScroll(scrollx, 0, -menuMinWidth - scrollx, 0,
					Math.abs(menuMinWidth + scrollx) * 2);
			menuIsShow = false;
		}
		// The redraw is what triggers computeScroll to begin stepping the animation.
		invalidate();
	}

	public void setContent(FragmentManager fMan, Fragment indexFr,
			Fragment menuFr) {
		buffFr = new BufferFragment();
		this.fMan = fMan;
		// The buffer fragment sits hidden in the same container as the index fragment; nowShow
		// tracks which fragment in that container is visible.
		fMan.beginTransaction().add(R.id.menuFr_Pa, menuFr)
				.add(R.id.mainFr_Pa, indexFr).add(R.id.mainFr_Pa, buffFr)
				.hide(buffFr).commit();
		nowShow = indexFr;

	}

	public void replace(Fragment f) {
			FragmentTransaction ft = fMan.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// Hides the current fragment and the buffer, then adds f the first time or shows it
			// again on later calls; passing the fragment already shown does nothing.
			if (f != nowShow) {
				if (!f.isAdded()) {
					ft.hide(nowShow).hide(buffFr).add(R.id.mainFr_Pa, f)
							.commit();
				} else {
					ft.hide(nowShow).hide(buffFr).show(f).commit();
				}
				nowShow = f;
			}
	}

	public FragmentManager getfMan() {
		return fMan;
	}

	public void setfMan(FragmentManager fMan) {
		this.fMan = fMan;
	}

	/**
	 * Snapshots the main container's drawing cache, turns it to grayscale through ImagerUtil and
	 * places it in the buffer fragment's image, then turns the cache off. Any exception is logged
	 * and swallowed.
	 */
	public void getMainFrDrawingCache() {
		try {
			mainFr_Pa.setDrawingCacheEnabled(true);
			Bitmap mainBitmap = mainFr_Pa.getDrawingCache();
			buffFr.getIm().setImageBitmap(
					ImagerUtil.getGrayBitmap(mainBitmap));
			mainFr_Pa.setDrawingCacheEnabled(false);
		} catch (Exception e) {
			Log.e("zmq", "",e);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Children get MarginLayoutParams: read from XML attributes, copied from other params, or
		// by default filling the parent both ways.
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
