/*
 * Wraps an activity's content so that a rightward drag starting at the left edge slides the
 * content and can finish the activity. attachToActivity moves the decor view's first child into
 * this layout. Touch handling moves from idle to tracking (down inside the edge strip), then to
 * dragging (horizontal motion beyond touch slop), and while dragging the content's translationX
 * follows the finger. On release, the offset and fling velocity decide between sliding the content
 * off and finishing, or animating back. drawChild darkens the uncovered strip in proportion to how
 * far the content has moved.
 */
package com.wellalia.zuipao.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动返回：从屏幕左边缘向右拖动界面内容，超过阈值（或快速滑动）时关闭界面，否则弹回
 */
public class SwipeBackLayout extends FrameLayout {

	/** 左边缘可触发拖动的宽度（dp） */
	private static final int EDGE_SIZE_DP = 20;
	/** 拖过宽度的这一比例即关闭界面 */
	private static final float SCROLL_THRESHOLD = 0.3f;
	/** 松手时的最小关闭速度（dp/s） */
	private static final int MIN_FLING_VELOCITY_DP = 400;
	/**
	 * Both the slide-off and the snap-back take 200 ms.
	 */
	private static final int ANIMATION_DURATION = 200;
	/** 露出区域遮罩的最大透明度 */
	private static final int SCRIM_ALPHA = 0x99;

	/**
	 * mActivity doubles as the attached marker: once set, later attach calls do nothing.
	 */
	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	/**
	 * mFinishing blocks further gestures and repeated finish calls once the slide-off has started.
	 */
	private boolean mFinishing = false;

	private final int mEdgeSize;
	private final int mTouchSlop;
	private final float mMinFlingVelocity;

	/**
	 * mTracking means the down event landed in the edge strip; mDragging means the motion has
	 * since passed touch slop horizontally.
	 */
	private boolean mTracking;
	private boolean mDragging;
	private float mDownX, mDownY;
	private VelocityTracker mVelocityTracker;

	private final Paint mScrimPaint = new Paint();

	public SwipeBackLayout(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// dp values are converted to pixels with rounding, e.g. density 3 gives a 60 px edge and
		// 1200 px/s as the minimum fling.
		mEdgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
		mMinFlingVelocity = MIN_FLING_VELOCITY_DP * density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 把界面内容（decorView 的第一个子控件）放进本控件，再把本控件放回 decorView
	 */
	public void attachToActivity(Activity activity) {
		if (mActivity != null) {
			return;
		}
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// A view can have only one parent, so the content is removed from the decor before being
		// added here, and this layout is then added to the decor in its place.
		View decorChild = decor.getChildAt(0);
		if (decorChild == null) {
			return;
		}
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/** 把内容滑出屏幕并关闭界面 */
	public void scrollToFinishActivity() {
		if (mActivity == null || mFinishing) {
			return;
		}
		mFinishing = true;
		// With no content or no laid-out width there is nothing to animate, so the activity is
		// finished at once.
		if (mContentView == null || getWidth() == 0) {
			mActivity.finish();
			return;
		}
		mContentView.animate().translationX(getWidth()).setDuration(ANIMATION_DURATION)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mActivity.finish();
						// The content has already slid away, so the window's own exit transition
						// is turned off.
						mActivity.overridePendingTransition(0, 0);
					}
				}).start();
	}

	private void scrollBack() {
		mContentView.animate().translationX(0).setDuration(ANIMATION_DURATION)
				.setListener(null).start();
	}

	private boolean canSwipe() {
		return mEnable && !mFinishing && mContentView != null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canSwipe()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopTracking();
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canSwipe()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			// This path is reached when no child consumed the down. Returning mTracking keeps
			// later events only for touches that started in the edge strip.
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (!mTracking) {
				return false;
			}
			trackVelocity(ev);
			checkDragStart(ev);
			if (mDragging) {
				// The offset is clamped between 0 and the view width, so dragging back left of the
				// start point, or past the right edge, does not move the content further.
				float offset = Math.max(0, ev.getX() - mDownX);
				mContentView.setTranslationX(Math.min(offset, getWidth()));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				trackVelocity(ev);
				// Units of 1000 give the velocity in pixels per second, matching
				// mMinFlingVelocity.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityX = mVelocityTracker.getXVelocity();
				float offset = mContentView.getTranslationX();
				// With a width of 1080, any offset over 324 finishes. A smaller offset still
				// finishes if the content has moved at all and the rightward velocity exceeds the
				// minimum; otherwise the content snaps back.
				if (offset > getWidth() * SCROLL_THRESHOLD
						|| (offset > 0 && velocityX > mMinFlingVelocity)) {
					scrollToFinishActivity();
				} else {
					scrollBack();
				}
			}
			stopTracking();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				scrollBack();
			}
			stopTracking();
			return true;
		}
		// Any other action, such as a second pointer, is accepted only while tracking.
		return mTracking;
	}

	private void startTracking(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		// Only downs within mEdgeSize pixels of this view's left edge can start a swipe.
		mTracking = mDownX <= mEdgeSize;
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
		}
		if (mTracking) {
			trackVelocity(ev);
		}
	}

	private void checkDragStart(MotionEvent ev) {
		if (!mTracking || mDragging) {
			return;
		}
		float dx = ev.getX() - mDownX;
		float dy = Math.abs(ev.getY() - mDownY);
		// A drag needs rightward travel past touch slop that is greater than the vertical travel,
		// so vertical scrolls inside the content are left alone.
		if (dx > mTouchSlop && dx > dy) {
			mDragging = true;
			if (getParent() != null) {
				// This stops ancestor views from taking the gesture once the swipe has begun.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void stopTracking() {
		mTracking = false;
		mDragging = false;
		if (mVelocityTracker != null) {
			// The tracker is returned to the system pool after each gesture, and trackVelocity
			// obtains a fresh one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** 内容左侧露出的区域画一层随拖动变淡的遮罩 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The scrim is painted after the child, over the strip from x = 0 to the content's left
		// edge.
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == mContentView && getWidth() > 0) {
			float left = child.getTranslationX();
			if (left > 0) {
				float progress = left / getWidth();
				// Alpha fades from 0x99 (153) as the content moves, e.g. halfway across gives 153
				// * 0.5 = 76.
				mScrimPaint.setColor(Color.argb((int) (SCRIM_ALPHA * (1 - progress)), 0, 0, 0));
				canvas.drawRect(0, 0, left, getHeight(), mScrimPaint);
			}
		}
		return result;
	}
}
