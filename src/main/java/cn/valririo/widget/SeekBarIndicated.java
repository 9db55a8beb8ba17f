/*
 * Wraps a SeekBar whose progress runs from 0 to max-min, adds mMin back to give the value, and
 * moves a label so its centre sits over the thumb. setIndicator writes the label's text and
 * position. It runs from the constructor, from every progress change, from setValue and after each
 * layout, because the position needs the bar's laid-out width.
 */
package cn.valririo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridaren.R;

/**
 * SeekBar with a label that rides above the thumb and shows the value (layout
 * view_seekbar_indicated). indicator_text is a format for the value, e.g. "%d%%".
 */
public class SeekBarIndicated extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private View mWrapperIndicator;
    private TextView mTextIndicator;
    private SeekBar mSeekBar;
    /**
     * Added to the bar's progress to give the value.
     */
    private int mMin;
    /**
     * Format applied to the value, or null to show the bare number.
     */
    private String mTextFormat;

    public SeekBarIndicated(Context context) {
        this(context, null);
    }

    public SeekBarIndicated(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_seekbar_indicated, this, true);
        mWrapperIndicator = findViewById(R.id.wrapper_seekbar_indicator);
        mTextIndicator = (TextView) findViewById(R.id.txt_seekbar_indicated_progress);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        ImageView imgIndicator = (ImageView) findViewById(R.id.img_seekbar_indicator);

        int max = 100;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarIndicated);
            mMin = a.getInt(R.styleable.SeekBarIndicated_seekbar_min, 0);
            max = a.getInt(R.styleable.SeekBarIndicated_seekbar_max, 100);
            Drawable thumb = a.getDrawable(R.styleable.SeekBarIndicated_seekbar_thumb);
            if (thumb != null) {
                mSeekBar.setThumb(thumb);
            }
            Drawable progress = a.getDrawable(R.styleable.SeekBarIndicated_seekbar_progressDrawable);
            if (progress != null) {
                mSeekBar.setProgressDrawable(progress);
            }
            Drawable indicator = a.getDrawable(R.styleable.SeekBarIndicated_indicator_src);
            if (indicator != null) {
                imgIndicator.setImageDrawable(indicator);
            }
            mTextFormat = a.getString(R.styleable.SeekBarIndicated_indicator_text);
            if (a.hasValue(R.styleable.SeekBarIndicated_indicator_textColor)) {
                mTextIndicator.setTextColor(a.getColor(R.styleable.SeekBarIndicated_indicator_textColor, 0));
            }
            a.recycle();
        }
        // E.g. min 10 and max 50 give a bar of 0..40, and a value of 25 is progress 15.
        mSeekBar.setMax(max - mMin);
        mSeekBar.setOnSeekBarChangeListener(this);
        setIndicator();
    }

    /**
     * Moves the bar and its label to value (clamped to min..max).
     */
    public void setValue(int value) {
        mSeekBar.setProgress(value - mMin);
        // Called directly because the bar reports no change when the progress is already at the
        // target.
        setIndicator();
    }

    public int getValue() {
        return mSeekBar.getProgress() + mMin;
    }

    private void setIndicator() {
        int value = getValue();
        mTextIndicator.setText(mTextFormat != null ? String.format(mTextFormat, value) : String.valueOf(value));
        // The bar's width is 0 until it is laid out, so only the text is set then.
        int available = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
        if (available > 0 && mSeekBar.getMax() > 0) {
            // The thumb's x is the bar's left plus its padding plus the covered share of the
            // track: a 400 px track at progress 15 of 40 puts it 150 px in.
            float thumbX = mSeekBar.getLeft() + mSeekBar.getPaddingLeft()
                    + available * (float) mSeekBar.getProgress() / mSeekBar.getMax();
            // Subtracting the wrapper's own left and half its width centres the label on that x.
            mWrapperIndicator.setTranslationX(thumbX - mWrapperIndicator.getLeft() - mWrapperIndicator.getWidth() / 2f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Places the label once sizes are known, and again whenever layout changes them.
        setIndicator();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setIndicator();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
