// Stand-in for the Android support library's PagerAdapter: what a ViewPager asks of its pages.
package android.support.v4.view;

import android.view.ViewGroup;

/**
 * Subclasses need no isViewFromObject here, unlike the library's class.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    /** Makes the page at position present in container and returns the object that stands for it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Takes the page that instantiateItem returned out of view. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Called after a round of instantiateItem/destroyItem calls. */
    public void finishUpdate(ViewGroup container) {
    }
}
