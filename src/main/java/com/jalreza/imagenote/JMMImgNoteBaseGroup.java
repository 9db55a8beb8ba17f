package com.jalreza.imagenote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * A note drawn over the photo; this class draws a "distance" note: a line between its start and
 * end points with its value at the middle. The points follow the note's fractions of the shown
 * image, given by SetScaleInfo.
 */
public class JMMImgNoteBaseGroup extends FrameLayout implements JMMImgNoteBase {
	private static final String DEFAULT_COLOR = "#f1ec38";

	public JMMNoteBean note;
	public String value;
	public Point sttPos = new Point();
	public Point endPos = new Point();
	public String hitValue = HIT_NONE;

	protected int mOffX, mOffY, mRealW, mRealH;
	protected Rect mFrame = new Rect();
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float density;

	/**
	 * A view for the note's type, or null for a type that has none.
	 */
	public static JMMImgNoteBaseGroup create(Context context, JMMNoteBean note) {
		// note.type must match exactly. Callers must skip the null returned for any other type.
		if ("text".equals(note.type)) {
			return new JMMImgTextNoteGroup(context, note);
		} else if ("distance".equals(note.type)) {
			return new JMMImgNoteBaseGroup(context, note);
		}
		return null;
	}

	public JMMImgNoteBaseGroup(Context context, JMMNoteBean note) {
		super(context);
		// FrameLayout skips onDraw by default; this turns drawing on.
		setWillNotDraw(false);
		this.note = note;
		value = note.value;
		density = context.getResources().getDisplayMetrics().density;
		mPaint.setStrokeWidth(2 * density);
		mTextPaint.setTextSize(14 * density);
		mTextPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
		int clr;
		// A null or unreadable colour falls back to the default. That default is written back into
		// the note, so the result always holds a valid colour.
		try {
			clr = Color.parseColor(note.color);
		} catch (RuntimeException e) {
			note.color = DEFAULT_COLOR;
			clr = Color.parseColor(DEFAULT_COLOR);
		}
		setColor(clr);
	}

	private void setColor(int clr) {
		mPaint.setColor(clr);
		mTextPaint.setColor(clr);
	}

	public void setNoteValue(String val) {
		value = val;
		note.value = val;
		invalidate();
	}

	/** "" for a note that has no value yet, as the editor reads it into its field. */
	public String getNoteValue() {
		return value == null ? "" : value;
	}

	public void setNoteColor(int clr) {
		setColor(clr);
		// Stored as six hex digits without alpha: 0xFFF1EC38 becomes "#f1ec38".
		note.color = String.format("#%06x", clr & 0xFFFFFF);
		invalidate();
	}

	public JMMNoteBean getResult() {
		return note;
	}

	public void setViewFrame(Rect rect) {
		mFrame.set(rect);
	}

	/**
	 * Places the image: offset of its top left corner and its shown size.
	 */
	public void SetScaleInfo(int offX, int offY, int realW, int realH) {
		mOffX = offX;
		mOffY = offY;
		mRealW = realW;
		mRealH = realH;
		// Fractions become pixels, truncated: offX 10, su 0.5 and realW 300 give x 160.
		sttPos.set((int) (offX + note.su * realW), (int) (offY + note.sv * realH));
		endPos.set((int) (offX + note.eu * realW), (int) (offY + note.ev * realH));
		invalidate();
	}

	protected void updateNote() {
		// Skipped until SetScaleInfo gives a size, which avoids dividing by zero. Until then a
		// move changes only the pixel points.
		if (mRealW > 0 && mRealH > 0) {
			note.su = (double) (sttPos.x - mOffX) / mRealW;
			note.sv = (double) (sttPos.y - mOffY) / mRealH;
			note.eu = (double) (endPos.x - mOffX) / mRealW;
			note.ev = (double) (endPos.y - mOffY) / mRealH;
		}
	}

	/**
	 * The end point is tried first, so a new note, whose ends are one point, is stretched.
	 */
	public String hitTest(Point pos) {
		// Ends are hit within a 20 dp radius; the line body only within half that.
		float r = 20 * density;
		if (distance(pos, endPos) <= r) {
			hitValue = HIT_END;
		} else if (distance(pos, sttPos) <= r) {
			hitValue = HIT_START;
		} else if (distanceToLine(pos) <= r / 2) {
			hitValue = HIT_BODY;
		} else {
			hitValue = HIT_NONE;
		}
		return hitValue;
	}

	/**
	 * Moves what the last hit test found: one end, or the whole line.
	 */
	public void move(int dx, int dy) {
		if (HIT_START.equals(hitValue)) {
			sttPos.offset(dx, dy);
		} else if (HIT_END.equals(hitValue)) {
			endPos.offset(dx, dy);
		} else if (HIT_BODY.equals(hitValue)) {
			sttPos.offset(dx, dy);
			endPos.offset(dx, dy);
		} else {
			return;
		}
		updateNote();
		invalidate();
	}

	protected static float distance(Point a, Point b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	private float distanceToLine(Point p) {
		float vx = endPos.x - sttPos.x, vy = endPos.y - sttPos.y;
		float len2 = vx * vx + vy * vy;
		// A line of zero length, as on a new note, is measured to its single point.
		if (len2 == 0) {
			return distance(p, sttPos);
		}
		// The projection of p on the segment, clamped to 0..1, so points past an end are measured
		// to that end.
		float t = ((p.x - sttPos.x) * vx + (p.y - sttPos.y) * vy) / len2;
		t = Math.max(0, Math.min(1, t));
		return (float) Math.hypot(p.x - (sttPos.x + t * vx), p.y - (sttPos.y + t * vy));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(sttPos.x, sttPos.y, endPos.x, endPos.y, mPaint);
		// The ends of a selected note are drawn twice as large.
		float r = (isSelected() ? 6 : 3) * density;
		canvas.drawCircle(sttPos.x, sttPos.y, r, mPaint);
		canvas.drawCircle(endPos.x, endPos.y, r, mPaint);
		if (value != null && !value.isEmpty()) {
			float w = mTextPaint.measureText(value);
			// The value is centred on the line's midpoint, 6 dp above it.
			canvas.drawText(value, (sttPos.x + endPos.x) / 2.0f - w / 2, (sttPos.y + endPos.y) / 2.0f - 6 * density, mTextPaint);
		}
	}
}
