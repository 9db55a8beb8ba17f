/*
 * Shows a row of swipeable banner pages inside a SwitchLayout, with a row of dot indicators under
 * them that marks the current page. Pages are built either from drawable resource ids or from
 * URLs; URL bitmaps load off the main thread through DownloadImageTask and a shared in-memory
 * cache. mCurSel holds the selected index. Swipes, dot clicks and timer ticks all go through
 * setCurPoint, and clicks and ticks also call snapToScreen. The timer thread only posts a message
 * to mHandler, so paging runs on the handler's thread. An initSwitchPage overload must run before
 * any of these, because it allocates the arrays they index.
 */
package cn.valririo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valririo.common.Utils;

import com.jalreza.imagenote.JMMImageCache;
import com.pridaren.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class SwitchGroup extends LinearLayout {
	/**
	 * Index of the selected page and dot; reset to 0 by init and by each initSwitchPage.
	 */
	private int mCurSel;
	/**
	 * One dot per page, at the same index as its page; the selected dot is the one left disabled.
	 */
	private ImageView mImageView[];
	/**
	 * Page views by index, which DownloadImageTask uses to check that its page was not replaced.
	 */
	private View mBannerView[];
	/**
	 * Page count; it stays 0 until initSwitchPage and bounds both setCurPoint and the timer's
	 * wrap-around.
	 */
	private int mViewCount = 0;
	private int mPagesCnt;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private int mTimerPeriod;
	private SwitchLayout switchPage;
	private LinearLayout switchPoint;
	private RelativeLayout layout;
	private Context mContext;
	private static final int EVENT_UPDATE_BANNER_IMG = 0;
	private static final int EVENT_SWITCH_CURR_PAGE = 1;

	public SwitchGroup(Context context) {
		super(context);
		this.init(context);
	}

	public SwitchGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public SwitchGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the view,
	 * and page switches run there rather than on the Timer thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case EVENT_UPDATE_BANNER_IMG:
				break;
			case EVENT_SWITCH_CURR_PAGE:
				// advance to the next page, wrapping around to the first
				int pos = mCurSel + 1;

				// With 3 pages and mCurSel at 2, pos becomes 3 and wraps to 0.
				if (pos >= mViewCount) {
					pos = 0;
				}
				// mCurSel is updated before the snap, so if the pager reports the change back
				// through MOnViewChangeListener, it finds the same index and returns.
				setCurPoint(pos);
				switchPage.snapToScreen(pos);
				break;
			}
		}

	};

	/**
	 * Inflates switch_group without a parent, adds it to fill this layout, and looks up the pager
	 * and the dot container that every other method relies on.
	 */
	private void init(Context context) {
		mContext = context;
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.switch_group, null);

		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(layout, lp2);

		switchPage = (SwitchLayout) layout.findViewById(R.id.switchPage);
		switchPoint = (LinearLayout) layout.findViewById(R.id.switchPoint);
		switchPage.setOnViewChangeListener(new MOnViewChangeListener());
		mCurSel = 0;

	}

	public void setTimerSwitch(int pers) {
		mTimerPeriod = pers;
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(EVENT_SWITCH_CURR_PAGE);
			}
		};

		// The first tick comes after 2000 ms and then one every pers ms; each tick only posts
		// EVENT_SWITCH_CURR_PAGE.
		mTimer.schedule(mTimerTask, 2000, pers);
	}

	public void stopTimer() {
		// Cancelling stops future ticks, and nulling the field makes a second call do nothing.
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * resImgIds must hold at least one id, because dot 0 is selected unconditionally; a non-null
	 * resTextIds is read at the same indices, and a null one hides the text image on each page.
	 */
	public void initSwitchPage(int resImgIds[], int resTextIds[]) {

		// Clearing both containers lets a repeat call replace the pages instead of adding to them.
		switchPage.removeAllViews();
		switchPoint.removeAllViews();

		mViewCount = resImgIds.length;

		mImageView = new ImageView[mViewCount];
		mBannerView = new View[mViewCount];
		int margin = Utils.dip2px(mContext, 3);

		for (int i = 0; i < mViewCount; i++) {

			int resImgId = resImgIds[i];
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_view_switch_page, null);
			ImageView ivImage = (ImageView) view
					.findViewById(R.id.img_welcome_image);
			ImageView ivText = (ImageView) view
					.findViewById(R.id.img_welcome_text);
			mBannerView[i] = view;

			ivImage.setImageResource(resImgId);
			if (resTextIds != null) {
				int resTextId = resTextIds[i];
				ivText.setImageResource(resTextId);
			} else {
				ivText.setVisibility(View.GONE);
			}

			switchPage.addView(view);

			ImageView pt = new ImageView(mContext);

			LinearLayout.LayoutParams imageParams = null;
			// Dot 0 starts selected, so it gets the 24 dp selected width; the others are 12 by 12
			// dp, each with a 3 dp margin on both sides.
			if (i == 0) {
				imageParams = new LinearLayout.LayoutParams(Utils.dip2px(
						mContext, 24), Utils.dip2px(mContext, 12));

			} else {
				imageParams = new LinearLayout.LayoutParams(Utils.dip2px(
						mContext, 12), Utils.dip2px(mContext, 12));
			}
			imageParams.leftMargin = margin;
			imageParams.rightMargin = margin;

			pt.setLayoutParams(imageParams);

			pt.setImageResource(R.drawable.guide_round);
			pt.setScaleType(ImageView.ScaleType.FIT_XY);
			pt.setOnClickListener(new MOnClickListener());
			// The tag carries the page index back to MOnClickListener.
			pt.setTag(i);

			pt.setEnabled(true);
			mImageView[i] = pt;
			switchPoint.addView(pt);
		}

		// Every dot starts enabled; disabling dot 0 marks it as selected.
		mImageView[0].setEnabled(false);

		mCurSel = 0;
	}

	/**
	 * Each URL page is a bare ImageView that shows the com_custumer drawable until its download
	 * completes.
	 */
	public void initSwitchPage(String resUrls[]) {

		switchPage.removeAllViews();
		switchPoint.removeAllViews();

		mViewCount = resUrls.length;

		mImageView = new ImageView[mViewCount];
		mBannerView = new View[mViewCount];
		int margin = Utils.dip2px(mContext, 3);

		for (int i = 0; i < mViewCount; i++) {

			String resUrl = resUrls[i];

			ImageView iv = new ImageView(mContext);
			mBannerView[i] = iv;
			iv.setImageResource(R.drawable.com_custumer);

			// Each task keeps its page index and view, so when it finishes it updates the page at
			// that index only if that page is still the view it started with.
			DownloadImageTask task = new DownloadImageTask(iv, i);

			task.execute(new String[] { resUrl });

			iv.setScaleType(ImageView.ScaleType.FIT_XY);

			ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			switchPage.addView(iv, param);

			ImageView pt = new ImageView(mContext);

			LinearLayout.LayoutParams imageParams = null;
			if (i == 0) {
				imageParams = new LinearLayout.LayoutParams(Utils.dip2px(
						mContext, 24), Utils.dip2px(mContext, 12));

			} else {
				imageParams = new LinearLayout.LayoutParams(Utils.dip2px(
						mContext, 12), Utils.dip2px(mContext, 12));
			}
			imageParams.leftMargin = margin;
			imageParams.rightMargin = margin;

			pt.setLayoutParams(imageParams);

			pt.setImageResource(R.drawable.guide_round);
			pt.setOnClickListener(new MOnClickListener());
			pt.setTag(i);

			pt.setEnabled(true);
			mImageView[i] = pt;
			switchPoint.addView(pt);
		}

		mImageView[0].setEnabled(false);

		mCurSel = 0;
	}

	private class MOnViewChangeListener implements OnViewChangeListener {
		@Override
		public void onViewChange(int position) {
			// Negative positions and repeats of the current page are ignored.
			if (position < 0 || mCurSel == position) {
				return;
			}
			if (position > mViewCount - 1) {
			}
			setCurPoint(position);
		}
	}

	public void setSwitchListener(SwitchLayout.SwitchEventListener l) {
		this.switchPage.setSwitchListener(l);
	}

	public void setClickListener(SwitchLayout.ClickEventListener l) {
		switchPage.setClickListener(l);
	}

	// the selected indicator is drawn twice as wide as the others
	private void setCurPoint(int index) {
		// Indices outside 0..mViewCount-1, or the one already selected, leave everything
		// unchanged.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}

		// The old dot goes back to enabled at 12 dp wide before the new one is disabled and
		// widened.
		mImageView[mCurSel].setEnabled(true);

		LinearLayout.LayoutParams cureParams = (LinearLayout.LayoutParams) mImageView[mCurSel]
				.getLayoutParams();
		cureParams.width = Utils.dip2px(mContext, 12);
		mImageView[mCurSel].setLayoutParams(cureParams);

		mImageView[index].setEnabled(false);

		LinearLayout.LayoutParams indexParams = (LinearLayout.LayoutParams) mImageView[index]
				.getLayoutParams();
		indexParams.width = Utils.dip2px(mContext, 24);
		mImageView[index].setLayoutParams(indexParams);

		mCurSel = index;

	}

	private class MOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The tag is the Integer index set when the dot was built.
			int pos = (Integer) v.getTag();

			System.out.println("pos:--" + pos);
			setCurPoint(pos);
			switchPage.snapToScreen(pos);

		}
	}

	/**
	 * Looks the URL up in the shared memory cache first; on a miss it opens the URL stream,
	 * decodes it, and stores the bitmap under the URL. Any exception is logged and leaves the
	 * result null.
	 */
	public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		String url;
		int index;

		public DownloadImageTask(ImageView bmImage, int index) {
			this.bmImage = bmImage;
			this.index = index;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			url = urldisplay;
			Bitmap mIcon11 = null;

			mIcon11 = JMMImageCache.getInstance().getBitmapFromMemoryCache(url);
			if (mIcon11 == null) {
				try {
					InputStream in = new java.net.URL(urldisplay).openStream();
					mIcon11 = BitmapFactory.decodeStream(in);
					JMMImageCache.getInstance().addBitmapToMemoryCache(url,
							mIcon11);
				} catch (Exception e) {
					Log.e("Error", String.valueOf(e.getMessage()));
					e.printStackTrace();
				}
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			// The bitmap is read back from the shared cache by url rather than taken from result.
			Bitmap bmp = JMMImageCache.getInstance().getBitmapFromMemoryCache(
					url);

			// The length check covers a later initSwitchPage with fewer pages, and the identity
			// check skips pages rebuilt since the task started.
			if (index < mBannerView.length && mBannerView[index] == bmImage) {
				((ImageView) mBannerView[index]).setImageBitmap(bmp);
			}
			switchPage.requestLayout();
		}
	}

}
