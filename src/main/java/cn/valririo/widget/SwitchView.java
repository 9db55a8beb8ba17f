/*
 * Draws an on/off switch and keeps its state in isOpened, which only toggleSwitch changes. When no
 * listener is set, a click flips the state itself; when one is set, the click only tells the
 * listener which way to go, and the state stays until the listener calls toggleSwitch.
 */
package cn.valririo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off toggle drawn as a rounded track with a round knob. A tap asks the
 * OnStateChangedListener to turn it on or off; the listener decides and calls toggleSwitch. With
 * no listener a tap switches it directly.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }

    private static final int COLOR_ON = Color.parseColor("#4CD864");
    private static final int COLOR_OFF = Color.parseColor("#E3E3E3");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Current state, read by onDraw for the track colour and the knob's side.
     */
    private boolean isOpened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    toggleSwitch(!isOpened);
                } else if (isOpened) {
                    listener.toggleToOff();
                } else {
                    listener.toggleToOn();
                }
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public void toggleSwitch(boolean isOpened) {
        this.isOpened = isOpened;
        invalidate();
    }

    public boolean isOpened() {
        return isOpened;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50x30 dp; resolveSize replaces it when the parent sets an exact size
        // or limits it below this.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the height makes both ends of the track semicircles.
        float radius = h / 2f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isOpened ? COLOR_ON : COLOR_OFF);
        mRect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The knob's radius is 6% of the height less than the track's end radius: at h = 90 the
        // track radius is 45 and the knob 39.6, leaving a 5.4 px rim.
        float knobRadius = radius - h * 0.06f;
        // The knob's centre sits one end radius in from the right when on, and from the left when
        // off.
        float cx = isOpened ? left + w - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, mPaint);
    }
}
