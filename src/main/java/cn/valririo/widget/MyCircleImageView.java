/*
 * Draws the image clipped to a circle by filling a circle with a BitmapShader, then strokes an
 * optional ring inside the outer edge. onDraw sizes the circle from the padded content area, gets
 * a bitmap through getBitmap, and falls back to plain ImageView drawing when none can be made.
 */
package cn.valririo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pridaren.R;

/**
 * ImageView that draws its picture cropped to a circle, with an optional ring around it
 * (attributes border_width and border_color).
 */
public class MyCircleImageView extends ImageView {

    /**
     * Ring thickness in pixels; 0, the default, draws no ring and lets the picture fill the whole
     * circle.
     */
    private int mBorderWidth;
    private int mBorderColor = Color.BLACK;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public MyCircleImageView(Context context) {
        super(context);
    }

    public MyCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the smaller padded side but is centred on the whole view, so uneven
        // padding does not move it.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float inner = radius - mBorderWidth;

        // centre-crop the bitmap into the inner circle
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The bitmap's shorter side spans the inner diameter: a 200x100 bitmap with inner radius
        // 40 gets scale 0.8 and becomes 160x80, and the translation centres it, so the middle
        // 80x80 square shows.
        float scale = inner * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(mMatrix);
        mBitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, inner, mBitmapPaint);

        if (mBorderWidth > 0) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setColor(mBorderColor);
            // A stroke is centred on its path, so a radius half a width in fills exactly the band
            // between the inner circle and the outer edge.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are drawn at their intrinsic size into a new bitmap on each call; a
        // drawable without an intrinsic size gives null.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
