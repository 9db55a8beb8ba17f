/*
 * Shows a popup menu of up to four text items with divider lines between them, next to an anchor
 * view. Callers set item texts and a listener, then call showAtBottom. It hides items with empty
 * text, measures the result, and opens the menu above or below the anchor depending on the space
 * below. The position step also switches the background and animation to match the direction. Item
 * clicks are passed to the listener, but the popup is not dismissed.
 */
package cn.valririo.dialog;

import android.content.Context;
import android.text.TextUtils;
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

public class HomeItemPopDialog extends PopupWindow implements
		android.view.View.OnClickListener {

	TextView txtItem1, txtItem2, txtItem3, txtItem4;
	/**
	 * Each line n sits before item n+1 and is shown or hidden together with that item; item 1 has
	 * no line of its own.
	 */
	View viewItemLine1,viewItemLine2,viewItemLine3;
	OnHomeItemPopListener listener;
	Context context;
	View popView;
	LinearLayout layoutPop;

	/**
	 * The context must be a BaseActivity, since calculatePopWindowPos casts it on every show.
	 */
	public HomeItemPopDialog(Context context) {
		super(context, null, R.style.alert_dialog);
		this.context = context;
		iniView();
	}

	private void iniView() {
		popView = LayoutInflater.from(context).inflate(
				R.layout.pop_view_home_item, null);
		txtItem1 = (TextView) popView.findViewById(R.id.txt_item_1);
		viewItemLine1 = popView.findViewById(R.id.view_item_line_1);
		txtItem2 = (TextView) popView.findViewById(R.id.txt_item_2);
		viewItemLine2 = popView.findViewById(R.id.view_item_line_2);
		txtItem3 = (TextView) popView.findViewById(R.id.txt_item_3);
		viewItemLine3 = popView.findViewById(R.id.view_item_line_3);
		txtItem4 = (TextView) popView.findViewById(R.id.txt_item_4);
		layoutPop = (LinearLayout) popView.findViewById(R.id.layout_pop);

		// 设置弹出窗体的宽
		this.setWidth(Utils.dip2px(context, 95));
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// Consumes every touch on popView and dismisses on an ACTION_UP outside layoutPop's
		// bounds; touches inside only reach the item click handlers.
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
		txtItem1.setOnClickListener(this);
		txtItem2.setOnClickListener(this);
		txtItem3.setOnClickListener(this);
		txtItem4.setOnClickListener(this);

	}

	/**
	 * 设置 item 文字，为空时不显示该项
	 * 
	 * @param name
	 */
	public void setTxtItem1(String name) {
		// Setting text only stores it; visibility is updated on the next showAtBottom, through
		// showItem.
		this.txtItem1.setText(name);
	}

	public void setTxtItem2(String name) {
		this.txtItem2.setText(name);
	}

	public void setTxtItem3(String name) {
		this.txtItem3.setText(name);
	}

	public void setTxtItem4(String name) {
		this.txtItem4.setText(name);
	}

	/**
	 * 显示 item项
	 */
	private void showItem() {
		
		if(TextUtils.isEmpty(txtItem1.getText().toString())){
			txtItem1.setVisibility(View.GONE);
		}else{
			txtItem1.setVisibility(View.VISIBLE);
		}
		
		if(TextUtils.isEmpty(txtItem2.getText().toString())){
			txtItem2.setVisibility(View.GONE);
			viewItemLine1.setVisibility(View.GONE);
		}else{
			txtItem2.setVisibility(View.VISIBLE);
			viewItemLine1.setVisibility(View.VISIBLE);
		}
		
		if(TextUtils.isEmpty(txtItem3.getText().toString())){
			txtItem3.setVisibility(View.GONE);
			viewItemLine2.setVisibility(View.GONE);
		}else{
			txtItem3.setVisibility(View.VISIBLE);
			viewItemLine2.setVisibility(View.VISIBLE);
		}
		
		if(TextUtils.isEmpty(txtItem4.getText().toString())){
			txtItem4.setVisibility(View.GONE);
			viewItemLine3.setVisibility(View.GONE);
		}else{
			txtItem4.setVisibility(View.VISIBLE);
			viewItemLine3.setVisibility(View.VISIBLE);
		}
	}

	public void showAtBottom(View view) {
		// This must run before calculatePopWindowPos, because the measured height depends on which
		// rows are GONE.
		showItem();
		int[] popWindowPos = calculatePopWindowPos(view, popView);
		// 向左偏移 50dp
		popWindowPos[0]=popWindowPos[0]-Utils.dip2px(context, 50);
		showAtLocation(view, Gravity.START | Gravity.TOP, popWindowPos[0],
				popWindowPos[1]);
	}

	public void setOnMainItemPopListener(OnHomeItemPopListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// All four ids call the same listener method with the clicked view. None of them
		// dismisses, so the popup stays showing after a click.
		switch (v.getId()) {
		case R.id.txt_item_1:
			if (listener != null) {
				listener.onPopClick(v);
			}
			break;
		case R.id.txt_item_2:
			if (listener != null) {
				listener.onPopClick(v);
			}
			break;
		case R.id.txt_item_3:
			if (listener != null) {
				listener.onPopClick(v);
			}
			break;
		case R.id.txt_item_4:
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
		// Besides returning the position, this call sets layoutPop's background and the popup's
		// animation style as side effects.
		final int windowPos[] = new int[2];
		final int anchorLoc[] = new int[2];
		// 获取锚点View在屏幕上的左上角坐标位置
		anchor.getLocationOnScreen(anchorLoc);

		final int anchorHeight = anchor.getHeight();

		// 获取屏幕的高宽
		final int screenHeight = Utils.initScreenSize((BaseActivity) context).heightPixels;
		final int screenWidth = Utils.initScreenSize((BaseActivity) context).widthPixels;
		// 测量contentView
		contentView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		// 计算contentView的高宽
		final int windowHeight = contentView.getMeasuredHeight();
		final int windowWidth = contentView.getMeasuredWidth();
		// 判断需要向上弹出还是向下弹出显示
		final boolean isNeedShowUp = (screenHeight - anchorLoc[1]
				- anchorHeight < windowHeight);
		// The popup opens upward when the space below the anchor is smaller than the popup. On a
		// screen 1920 high, an anchor with top 1700 and height 150 leaves 70 px, so a popup 300 px
		// high opens upward.
		if (isNeedShowUp) {
			// The popup sits flush with the right edge here; showAtBottom then moves it 50dp
			// further left.
			windowPos[0] = screenWidth - windowWidth;
			// The bottom edge lands 35dp below the anchor's top, so the popup overlaps the anchor.
			// With an anchor top of 1700, a height of 300 and a 35dp value of 105, y = 1505.
			windowPos[1] = anchorLoc[1] - windowHeight + Utils.dip2px(context, 35);
			layoutPop.setBackgroundResource(R.drawable.main_item_pop_up);
			setAnimationStyle(R.style.HomeItemPopwinUpAnimStyle);
		} else {
			windowPos[0] = screenWidth - windowWidth;
			// The top edge lands 35dp above the anchor's bottom. With an anchor top of 400, a
			// height of 150 and a 35dp value of 105, y = 445.
			windowPos[1] = anchorLoc[1] + anchorHeight - Utils.dip2px(context, 35);
			// Background and animation are reset on each call, so repeated shows in different
			// directions keep the matching graphics.
			layoutPop.setBackgroundResource(R.drawable.main_item_pop);
			setAnimationStyle(R.style.HomeItemPopwinAnimStyle);
		}

		return windowPos;
	}

}
