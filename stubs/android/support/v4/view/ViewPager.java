// Stand-in for the Android support library's ViewPager: a minimal pager that shows only its
// current page (no swiping or animation) and switches page on setCurrentItem.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter mAdapter;
    private OnPageChangeListener mListener;
    private int mCurItem;
    private Object mCurObject;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null && mCurObject != null) {
            mAdapter.destroyItem(this, mCurItem, mCurObject);
            mAdapter.finishUpdate(this);
        }
        mAdapter = adapter;
        mCurObject = null;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
            mCurObject = mAdapter.instantiateItem(this, mCurItem);
            // As the real pager keeps one page on each side, those are made too, hidden.
            for (int i = Math.max(0, mCurItem - 1); i <= Math.min(mCurItem + 1, mAdapter.getCount() - 1); i++) {
                if (i != mCurItem) {
                    mAdapter.destroyItem(this, i, mAdapter.instantiateItem(this, i));
                }
            }
            mAdapter.finishUpdate(this);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            // The support library's pager ignores setCurrentItem before it has pages. This stub
            // keeps the item and opens it when an adapter arrives.
            mCurItem = Math.max(0, item);
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && mCurObject != null) {
            return;
        }
        if (mCurObject != null) {
            mAdapter.destroyItem(this, mCurItem, mCurObject);
        }
        mCurItem = item;
        mCurObject = mAdapter.instantiateItem(this, item);
        mAdapter.finishUpdate(this);
        if (mListener != null) {
            // Only onPageSelected is reported. The support library's pager also calls
            // onPageScrolled and onPageScrollStateChanged.
            mListener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }
}
