package cn.valririo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pridaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker that slides up from the bottom with one wheel of texts (layout custom_text_picker). The
 * TextView given to show is handed back with the chosen text to the ResultHandler.
 */
public class CustomTextPicker implements View.OnClickListener {

    public interface ResultHandler {
        void handle(TextView view, String value);
    }

    private ResultHandler handler;
    private Dialog pickerDialog;
    private TextView tv_title;
    private NumberPicker pv_content;
    private List<String> content = new ArrayList<String>();
    /**
     * Wheel wraps by default; show() applies the current value.
     */
    private boolean isLoop = true;
    private TextView textView;

    public CustomTextPicker(Context context, ResultHandler resultHandler) {
        this(context, false, resultHandler);
    }

    /**
     * isFullScreen keeps the status bar hidden while the picker is up, for full-screen hosts.
     */
    public CustomTextPicker(Context context, boolean isFullScreen, ResultHandler resultHandler) {
        this.handler = resultHandler;
        pickerDialog = new Dialog(context, R.style.DateDialog);
        pickerDialog.setCancelable(true);
        // Must precede setContentView, otherwise the platform throws.
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.custom_text_picker);
        Window window = pickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isFullScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        tv_title = (TextView) pickerDialog.findViewById(R.id.tv_title);
        pv_content = (NumberPicker) pickerDialog.findViewById(R.id.pv_content);
        // Blocks focus on the inner edit field, so no keyboard appears and values cannot be typed.
        pv_content.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        pickerDialog.findViewById(R.id.tv_cancle).setOnClickListener(this);
        pickerDialog.findViewById(R.id.tv_select).setOnClickListener(this);
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setContent(List<String> content) {
        // null becomes an empty list, on which show does nothing; a given list is kept by
        // reference.
        this.content = content == null ? new ArrayList<String>() : content;
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Opens the picker on the entry equal to the view's text (the first one otherwise). view may
     * be null; the handler then gets null back.
     */
    public void show(TextView view) {
        // Nothing to pick, so the picker is not shown.
        if (content.isEmpty()) {
            return;
        }
        this.textView = view;
        // Cleared before the range changes, so the old, possibly shorter, array never meets a
        // larger range.
        pv_content.setDisplayedValues(null);
        pv_content.setMinValue(0);
        pv_content.setMaxValue(content.size() - 1);
        pv_content.setDisplayedValues(content.toArray(new String[content.size()]));
        // If the text is not in the list, or the view is null, the first entry is used; e.g. "B"
        // in [A, B, C] gives 1.
        int index = view == null ? -1 : content.indexOf(view.getText().toString());
        pv_content.setValue(index < 0 ? 0 : index);
        pv_content.setWrapSelectorWheel(isLoop);
        pickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                // handler must not be null; textView may be. The handler runs before the dismiss.
                handler.handle(textView, content.get(pv_content.getValue()));
                pickerDialog.dismiss();
                break;
            case R.id.tv_cancle:
                pickerDialog.dismiss();
                break;
        }
    }
}
