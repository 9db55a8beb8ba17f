/*
 * Base for screens with a title header. The holder returned by initViewHolder is filled by
 * ViewUtils before any hook that touches views, and its left nav button, when present, calls
 * onBackClick. Entry plays a slide-in, and every finish plays a slide-out.
 */
package cn.valririo.toolkit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.valririo.common.ViewUtils;
import cn.valririo.holder.TitleViewHolder;

import com.pridaren.R;

/**
 * Screen with the shared title header. onCreate runs the template: data before the view, the
 * layout, the holder injection, then head, body, listeners and data after the view.
 */
public abstract class BaseTitleActivity extends SwipeBackActivity {

	private TitleViewHolder titleViewHolder;

	protected abstract int getLayoutResId();

	protected abstract TitleViewHolder initViewHolder();

	protected abstract void initViewDisplayHead();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentAnim();
		initDataBeforeView();
		setContentView(getLayoutResId());
		titleViewHolder = initViewHolder();
		// Injection must follow setContentView, since the holder's views are looked up in this
		// activity's layout; the check below lets a screen return no holder or no nav button.
		ViewUtils.getInstance().viewInject(this, titleViewHolder);
		if (titleViewHolder != null && titleViewHolder.mjsdk_nav_left != null) {
			titleViewHolder.mjsdk_nav_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackClick(v);
				}
			});
		}
		initViewDisplayHead();
		initViewDisplayBody();
		initListener();
		initDataAfterView();
	}

	protected void initDataBeforeView() {
	}

	protected void initViewDisplayBody() {
	}

	protected void initListener() {
	}

	protected void initDataAfterView() {
	}

	/** 标题栏左侧返回 */
	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// finishAnim runs after super.finish so the slide-out replaces the default exit
		// transition; every path through finish, onBackClick included, gets it.
		finishAnim();
	}

	/** 进入界面的动画 */
	protected void intentAnim() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/** 退出界面的动画 */
	public void finishAnim() {
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/** 隐藏软键盘 */
	public void hintInputMethod(EditText editText) {
		if (editText != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
			im.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
