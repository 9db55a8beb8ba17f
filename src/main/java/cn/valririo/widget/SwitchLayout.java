/*
 * Lays out each visible child one page wide, side by side, and pages by scrolling this view, with
 * a Scroller animated through computeScroll. onInterceptTouchEvent takes the gesture from the
 * children only once the finger has moved past the touch slop. onTouchEvent then drags, and on
 * release picks the page from velocity, from overscroll past the last page, or from the nearest
 * page. mCurScreen is the page snapped to, and mIsBeingDragged, shared by both touch methods,
 * tells a drag from a tap.
 */
package cn.valririo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as large as this view, changed by swiping or snapToScreen. Reports the
 * page shown to the OnViewChangeListener, a tap on a page to the ClickEventListener, and a swipe
 * on past the last page to the SwitchEventListener.
 */
public class SwitchLayout extends ViewGroup {

    public interface SwitchEventListener {
        void onSwitchEnd();
    }

    public interface ClickEventListener {
        void onClick(int position);
    }

    /**
     * Fling speed in pixels per second above which a release turns the page, however far it was
     * dragged.
     */
    private static final int SNAP_VELOCITY = 600;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mCurScreen;
    private float mLastMotionX;
    private float mDownX;
    private boolean mIsBeingDragged;
    private int mTouchSlop;
    private OnViewChangeListener mOnViewChangeListener;
    private SwitchEventListener mSwitchListener;
    private ClickEventListener mClickListener;

    public SwitchLayout(Context context) {
        this(context, null);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    public void setSwitchListener(SwitchEventListener listener) {
        mSwitchListener = listener;
    }

    public void setClickListener(ClickEventListener listener) {
        mClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is forced to exactly this view's size, so each page fills it.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(childLeft, 0, childLeft + width, b - t);
                childLeft += width;
            }
        }
        // A layout during a drag or an animation leaves the scroll alone; otherwise it puts the
        // current page back in view, e.g. after a size change.
        if (mScroller.isFinished() && !mIsBeingDragged) {
            scrollTo(mCurScreen * width, 0);
        }
    }

    /**
     * Scrolls to page whichScreen (clamped to the pages there are).
     */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Duration is 2 ms per pixel, e.g. 800 ms for a 400 px page.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // The page index and the listener are updated when the animation starts, not when it ends.
        mCurScreen = whichScreen;
        invalidate();
        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange(mCurScreen);
        }
    }

    private void snapToDestination() {
        int width = getWidth();
        if (width > 0) {
            // Adding half a width rounds to the nearest page: at width 400, scrollX 650 gives 850
            // / 400 = 2.
            snapToScreen((getScrollX() + width / 2) / width);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                // A touch that lands while a page is still moving is taken at once, so the moving
                // page can be caught.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child under the finger.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownX = mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaX is positive when the finger moves left, which scrolls toward later pages.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                if (Math.abs(x - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a tap on the current page.
                if (!mIsBeingDragged) {
                    if (mClickListener != null) {
                        mClickListener.onClick(mCurScreen);
                    }
                } else {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    // E.g. three pages 400 px wide: the last starts at 800, so a scroll beyond 900
                    // counts as past it.
                    boolean pastLast = getScrollX() > (getChildCount() - 1) * getWidth() + getWidth() / 4;
                    // Positive velocity means the finger moved right, back toward the previous
                    // page.
                    if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                        snapToScreen(mCurScreen - 1);
                    } else if (velocityX < -SNAP_VELOCITY || pastLast) {
                        if (mCurScreen < getChildCount() - 1) {
                            snapToScreen(mCurScreen + 1);
                        } else {
                            // On the last page the view settles back, and the listener hears the
                            // swipe onward.
                            snapToScreen(mCurScreen);
                            if (mSwitchListener != null) {
                                mSwitchListener.onSwitchEnd();
                            }
                        }
                    } else {
                        snapToDestination();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both end the drag and free the tracker; only a cancel snaps
                // here, since a release has already chosen a page.
                mIsBeingDragged = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    snapToDestination();
                }
                break;
        }
        return true;
    }
}
