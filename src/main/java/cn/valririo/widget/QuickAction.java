package cn.valririo.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pridaren.R;

/**
 * Drop-down list under an anchor view: the rows given by addItem are stacked in a scrollable
 * column (layout popup_title) on the background resource given, as wide as the anchor.
 */
public class QuickAction {

    private View anchor;
    private PopupWindow window;
    private View root;
    private LinearLayout mTrack;

    public QuickAction(View anchor, int bgResId) {
        this.anchor = anchor;
        // Inflated with no parent, so the root's own layout params are dropped and the popup sizes
        // it.
        root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_title, null);
        mTrack = (LinearLayout) root.findViewById(R.id.tracks);
        if (bgResId != 0) {
            root.setBackgroundResource(bgResId);
        }
        window = new PopupWindow(anchor.getContext());
        window.setContentView(root);
        // The window background is transparent; the visible background is bgResId on root.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Focusable plus outside-touchable lets a touch outside dismiss the list.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
    }

    public void addItem(View item) {
        mTrack.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    /**
     * Shows the list below the anchor, yoffset pixels lower.
     */
    public void show(int yoffset) {
        // Before layout the anchor's width is 0, so the list wraps its rows instead.
        window.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.showAsDropDown(anchor, 0, yoffset);
    }

    public void dismiss() {
        // This does nothing when the list is not showing.
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
