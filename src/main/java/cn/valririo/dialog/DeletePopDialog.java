/*
 * Shows a small popup with a delete action near a given view, and reports a tap on it to an
 * OnHomeItemPopListener. The constructor inflates the layout and wires touch and click handling
 * once. Callers then set the listener and call showAtBottom, which measures the content to find a
 * screen position before showing it. A tap on delete first dismisses the popup and then calls the
 * listener with the tapped view.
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

public class DeletePopDialog extends PopupWindow implements
		android.view.View.OnClickListener {

	TextView txtDelete;
	OnHomeItemPopListener listener;
	Context context;
	View popView;
	LinearLayout layoutPop;

	/**
	 * The context must be a BaseActivity by the time showAtBottom runs, because the position code
	 * casts it.
	 */
	public DeletePopDialog(Context context) {
		super(context, null, R.style.alert_dialog);
		this.context = context;
		iniView();
	}

	private void iniView() {
		popView = LayoutInflater.from(context).inflate(
				R.layout.pop_view_delete, null);
		txtDelete = (TextView) popView.findViewById(R.id.txt_delete);
		layoutPop = (LinearLayout) popView.findViewById(R.id.layout_pop);

		// 设置弹出窗体的宽
		this.setWidth(Utils.dip2px(context, 75));
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// Consumes every touch on popView. On ACTION_UP it dismisses when the point lies outside
		// layoutPop's left/top/right/bottom bounds: with layoutPop spanning x 10..200, a release
		// at x=5 dismisses and one at x=50 does not.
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

	}

	/**
	 * The view only supplies the window for showAtLocation; the coordinates are absolute screen
	 * positions taken from calculatePopWindowPos.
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
		switch (v.getId()) {
		case R.id.txt_delete:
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
		// Both calls cast context, so a context that is not a BaseActivity throws
		// ClassCastException here. The content is then measured unconstrained so that its size is
		// known before it is laid out on screen.
		final int screenWidth = Utils.initScreenSize((BaseActivity) context).widthPixels;
		// 测量contentView
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		// 计算contentView的高宽
		final int windowHeight = contentView.getMeasuredHeight();
		final int windowWidth = contentView.getMeasuredWidth();

		// Right-aligns the popup with a margin: a screen width of 1080, a measured width of 225
		// and Utils.dip2px(context, 35) returning 105 give x = 750.
		windowPos[0] = screenWidth - windowWidth - Utils.dip2px(context, 35);
		// Puts the popup's bottom edge at the anchor's top: an anchor top of 800 and a window
		// height of 300 give y = 500.
		windowPos[1] = anchorLoc[1] - windowHeight;

		return windowPos;
	}

}
