/*
 * Shows a popup with delete and copy actions near a given view, and forwards the chosen action to
 * an OnHomeItemPopListener. The constructor inflates the layout and attaches one touch handler and
 * one click handler to both texts. showAtBottom computes a right-aligned position above the anchor
 * and shows the popup there. Both actions dismiss first and then pass the clicked view to the same
 * listener method, so the listener tells them apart by the view's id.
 */
package cn.valririo.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.common.Utils;
import cn.valririo.listener.OnHomeItemPopListener;
import cn.valririo.toolkit.BaseActivity;

import com.pridaren.R;

public class EditHouseListPopDialog extends PopupWindow implements
		android.view.View.OnClickListener {

	TextView txtDelete, txtCopy;
	OnHomeItemPopListener listener;
	Context context;
	View popView;
	LinearLayout layoutPop;

	/**
	 * showAtBottom later casts this context to BaseActivity, so it must be one.
	 */
	public EditHouseListPopDialog(Context context) {
		super(context, null, R.style.alert_dialog);
		this.context = context;
		iniView();
	}

	private void iniView() {
		popView = LayoutInflater.from(context).inflate(
				R.layout.pop_edit_house_list, null);
		txtDelete = (TextView) popView.findViewById(R.id.txt_delete);
		txtCopy = (TextView) popView.findViewById(R.id.txt_copy);
		layoutPop = (LinearLayout) popView.findViewById(R.id.layout_pop);

		// 设置弹出窗体的宽
		this.setWidth(Utils.dip2px(context, 130));
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// Consumes all touches on popView. On ACTION_UP outside layoutPop's bounds it dismisses:
		// with layoutPop spanning y 20..300, a release at y=310 closes the popup.
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = layoutPop.getTop();
				int left = layoutPop.getLeft();
				int right = layoutPop.getRight();
				int bottom = layoutPop.getBottom();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottom || x < left || x > right) {
						dismiss();
					}
				}
				return true;
			}
		});

		setContentView(popView);
		txtDelete.setOnClickListener(this);
		txtCopy.setOnClickListener(this);

	}

	/**
	 * The popup content is measured inside calculatePopWindowPos, so the popup needs no earlier
	 * layout pass.
	 */
	public void showAtBottom(View view) {
		int[] popWindowPos = calculatePopWindowPos(view, popView);
		showAtLocation(view, Gravity.START | Gravity.TOP, popWindowPos[0],
				popWindowPos[1]);
	}

	public void setOnMainItemPopListener(OnHomeItemPopListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Both branches dismiss before notifying, so the popup is already closed when the listener
		// runs.
		switch (v.getId()) {
		case R.id.txt_delete:
			dismiss();
			if (listener != null) {
				listener.onPopClick(v);
			}
			break;
		case R.id.txt_copy:
			dismiss();
			if (listener != null) {
				listener.onPopClick(v);
			}
			break;
		}
	}

	/**
	 * 计算 右对齐效果
	 */
	public int[] calculatePopWindowPos(final View anchor, final View contentView) {
		final int windowPos[] = new int[2];
		final int anchorLoc[] = new int[2];
		// 获取锚点View在屏幕上的左上角坐标位置
		anchor.getLocationOnScreen(anchorLoc);

		final int anchorHeight = anchor.getHeight();

		// 获取屏幕的高宽
		final int screenHeight = Utils.initScreenSize((BaseActivity) context).heightPixels;
		// Each call casts context to BaseActivity; the width is the only screen value used below.
		final int screenWidth = Utils.initScreenSize((BaseActivity) context).widthPixels;
		// 测量contentView
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		// 计算contentView的高宽
		final int windowHeight = contentView.getMeasuredHeight();
		final int windowWidth = contentView.getMeasuredWidth();

		// With a screen 1080 wide, content measured at 390 and Utils.dip2px(context, 35) giving
		// 105, x = 585.
		windowPos[0] = screenWidth - windowWidth - Utils.dip2px(context, 35);
		// The popup ends at the anchor's top edge: an anchor at y=900 and a window 240 high give y
		// = 660.
		windowPos[1] = anchorLoc[1] - windowHeight;

		return windowPos;
	}

}
