// Stand-in for donkingliang's LabelsView: a wrapping row of toggleable text labels (multi-select),
// plus an optional trailing "add" label that reports position -1 to the click listener.
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup implements View.OnClickListener {

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    /** Kept in each label's tag; the add label has position -1 and no data. */
    private static class LabelTag {
        final Object data;
        final int position;

        LabelTag(Object data, int position) {
            this.data = data;
            this.position = position;
        }
    }

    private final int mSpace;
    private OnLabelClickListener mClickListener;
    private OnLabelSelectChangeListener mSelectListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's attributes are not read: the space between words and between rows is a
        // fixed 8dp, and label colours, text size, padding and background are fixed in newLabel,
        // whereas the library takes them from attributes such as wordMargin, lineMargin,
        // labelTextColor and labelBackground.
        mSpace = dp(8);
    }

    /** Replaces all labels (and the add label) with one label per item; none is selected. */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            T data = labels.get(i);
            TextView label = newLabel(new LabelTag(data, i));
            label.setText(provider.getLabelText(label, i, data));
            addView(label);
        }
    }

    /** Removes the labels; the add label stays when keepAddLabel is true. */
    public void clearLabel(boolean keepAddLabel) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!keepAddLabel || tagOf(getChildAt(i)).position != -1) {
                removeViewAt(i);
            }
        }
    }

    /**
     * Puts the add label at the end (once, however often it is called). The flag only picks its
     * text: a plain "+" (material rows) or "+ 添加" (the other-needs row).
     */
    public void insertAddLabel(boolean compact) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (tagOf(getChildAt(i)).position == -1) {
                removeViewAt(i);
            }
        }
        TextView add = newLabel(new LabelTag(null, -1));
        add.setText(compact ? "+" : "+ 添加");
        addView(add);
    }

    public void setSelects(List<Integer> positions) {
        for (int i = 0; i < getChildCount(); i++) {
            int position = tagOf(getChildAt(i)).position;
            if (position >= 0) {
                getChildAt(i).setSelected(positions != null && positions.contains(position));
            }
        }
    }

    public void setSelects(int... positions) {
        List<Integer> list = new ArrayList<>();
        if (positions != null) {
            for (int p : positions) {
                list.add(p);
            }
        }
        setSelects(list);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            LabelTag tag = tagOf(getChildAt(i));
            if (tag.position >= 0 && getChildAt(i).isSelected()) {
                result.add((T) tag.data);
            }
        }
        return result;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mClickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        mSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        TextView label = (TextView) v;
        LabelTag tag = tagOf(v);
        if (tag.position >= 0) {
            label.setSelected(!label.isSelected());
            if (mSelectListener != null) {
                mSelectListener.onLabelSelectChange(label, tag.data, label.isSelected(), tag.position);
            }
        }
        if (mClickListener != null) {
            mClickListener.onLabelClick(label, tag.data, tag.position);
        }
    }

    private static LabelTag tagOf(View child) {
        Object tag = child.getTag();
        return tag instanceof LabelTag ? (LabelTag) tag : new LabelTag(null, -2);
    }

    private TextView newLabel(LabelTag tag) {
        TextView label = new TextView(getContext());
        label.setTag(tag);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setPadding(dp(12), dp(5), dp(12), dp(5));
        label.setTextColor(new ColorStateList(
                new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                new int[]{0xFF2F80ED, 0xFF555555}));
        StateListDrawable background = new StateListDrawable();
        background.addState(SELECTED_STATE_SET, box(0xFFEAF2FE, 0xFF2F80ED));
        background.addState(EMPTY_STATE_SET, box(0xFFFFFFFF, 0xFFCCCCCC));
        label.setBackground(background);
        label.setOnClickListener(this);
        return label;
    }

    private GradientDrawable box(int fill, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setStroke(dp(1), stroke);
        d.setCornerRadius(dp(4));
        return d;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * No row limit applies here: every label is placed however many rows that takes, whereas the
     * library can cap the rows with maxLines.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > lineLimit) {
                y += lineHeight + mSpace;
                x = 0;
                lineHeight = 0;
            }
            x += w + mSpace;
            widest = Math.max(widest, x - mSpace);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = widest + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineLimit = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > lineLimit) {
                y += lineHeight + mSpace;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
