/*
 * Helpers for wiring views. They inject views into UnMixable holders by reflection, attach one
 * listener to many views, set text from strings, resources or numbers, toggle visibility, and load
 * images through the ImageLoaderUtil singleton. Most setters return quietly when the target is
 * null. The image setContent overloads and setBackgroundColor pass their view on without a check.
 * The instance is created lazily on the first getInstance call.
 */
package cn.valririo.common;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalreza.utils.StringUtils;

public class ViewUtils {

	private static ViewUtils instance;

	public ViewUtils() {
	}

	public static ViewUtils getInstance() {
		if (instance == null) {
			instance = new ViewUtils();
		}
		return instance;
	}

	public void viewInject(Activity activity, UnMixable viewHolder) {
		if (viewHolder != null) {
			// Starts from the decor view, which is the root of the activity window.
			ViewInjectorByReflect.injectView(viewHolder, activity.getWindow().getDecorView());
		}
	}

	public void viewInject(View view, UnMixable viewHolder) {
		// Checks both arguments, unlike the Activity overload, which checks only the holder.
		if (viewHolder == null || view == null) return;
		ViewInjectorByReflect.injectView(viewHolder, view);
	}

	public void setOnClickListeners(OnClickListener listener, View... views) {
		// A null array is skipped; every listed view gets the same listener instance.
		if (views != null) {
			for (View view : views) {
				view.setOnClickListener(listener);
			}
		}
	}

	public void setOnClickListeners(View view, OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	public void setOnTouchListeners(OnTouchListener listener, View... views) {
		if (views != null) {
			for (View view : views) {
				view.setOnTouchListener(listener);
			}
		}
	}

	/**
	 * Accepts only EditText targets, so these focus listeners go to input fields.
	 */
	public void setOnFocusChangeListeners(OnFocusChangeListener listener, EditText... editText) {
		if (editText != null) {
			for (EditText view : editText) {
				view.setOnFocusChangeListener(listener);
			}
		}
	}

	public void setContent(TextView textView, String content) {
		if (textView != null) {
			textView.setText(StringUtils.getString(content));
		}
	}

	public void setContent(TextView textView, int resId) {
		if (textView != null) {
			textView.setText(resId);
		}
	}

	/**
	 * obj fills the format placeholders of the string resource, resolved through ResourceUtils.
	 */
	public void setContent(TextView textView, int resId, Object... obj) {
		if (textView != null) {
			textView.setText(ResourceUtils.getInstance().getString(resId, obj));
		}
	}

	/**
	 * 设置数值文本
	 *
	 * @param textView the text view
	 * @param value    the value
	 */
	public void setContent(TextView textView, double value) {
		// Converts through StringUtils and delegates, so the String overload's null check applies.
		setContent(textView, StringUtils.getString(value));
	}

	public void setContentFormat(TextView textView, double value, String format) {
		// FormatUtils applies the format pattern before the result is passed to the String
		// overload.
		setContent(textView, FormatUtils.DoubleFormatUtils.getFormatString(value, format));
	}

	public void setContent(ImageView imageView, String url, int resDefaultId) {
		// Rebuilds the shared ImageLoaderUtil options with this default image, and later plain
		// showImage calls keep using them.
		ImageLoaderUtil.getInstance().showImageWithDefault(url, imageView, resDefaultId);
	}

	public void setContent(ImageView imageView, String url, int resDefaultId,boolean cacheMemery,boolean cacheOnDisc) {
		ImageLoaderUtil.getInstance().showImageWithDefault(url, imageView, resDefaultId,cacheMemery,cacheOnDisc);
	}

	public void setContent(ImageView imageView, String url) {
		// Uses whatever options ImageLoaderUtil currently holds, which may include a default image
		// from an earlier call.
		ImageLoaderUtil.getInstance().showImage(url, imageView);
	}

	public void setBackgroundColor(View view, int colorResId) {
		// Takes a color resource id, not a color value; ResourceUtils resolves it before it is
		// set.
		view.setBackgroundColor(ResourceUtils.getInstance().getColor(colorResId));
	}

	/**
	 * ImageView.setImageResource(int)
	 *
	 * @param imageView     the image view
	 * @param resDefaultId the res default id
	 */
	public void setImageResource(ImageView imageView, int resDefaultId) {
		if (imageView != null) { imageView.setImageResource(resDefaultId); }
	}

	/**
	 * 通过url加载图片到ImageView
	 *
	 * @param imageView the image view
	 * @param url       the url
	 */
	public void setImageResource(ImageView imageView, String url) {
		if (imageView != null) {
			// Same load as setContent(ImageView, String), but skips a null view.
			ImageLoaderUtil.getInstance().showImage(url, imageView);
		}
	}

	/**
	 * View.setVisibility(View.VISIBLE)
	 *
	 * @param view the view
	 */
	public void setVisible(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * visibility is expected to be View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * View.setVisibility(View.INVISIBLE)
	 *
	 * @param view the view
	 */
	public void setInvisible(View view) {
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * View.setVisibility(View.GONE)
	 *
	 * @param view the view
	 */
	public void setGone(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public void setOnItemClickListener(ListView listView, OnItemClickListener listener) {
		// A null list view is skipped; a null listener is passed through and clears any previous
		// one.
		if (listView != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	public void setOnLongItemClickListener(ListView listView, OnItemLongClickListener listener) {
		if (listView != null) {
			listView.setOnItemLongClickListener(listener);
		}
	}
}
