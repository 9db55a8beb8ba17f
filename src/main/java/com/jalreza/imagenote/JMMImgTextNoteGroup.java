/*
 * Draws and hit-tests a text note as a filled circle at its start point, holding an index label,
 * with the note's value beside it. hitTest and onDraw both read bInLeftArea, so the touch box
 * matches the side where the text is drawn. IsInLeftArea works out the side from a width but
 * stores nothing; the side changes only through SetInLeftArea. Every hit counts as the body, and
 * move shifts both points together.
 */
package com.jalreza.imagenote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * A "text" note: a numbered marker at its start point with its text beside it, on the right
 * while the marker is in the left half of the view and on the left otherwise. It moves as a whole.
 */
public class JMMImgTextNoteGroup extends JMMImgNoteBaseGroup {

	private String sIndex = "";
	private boolean bInLeftArea = true;
	private Paint mIndexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public JMMImgTextNoteGroup(Context context, JMMNoteBean note) {
		super(context, note);
		mIndexPaint.setColor(Color.BLACK);
		mIndexPaint.setTextSize(12 * density);
		mIndexPaint.setTextAlign(Paint.Align.CENTER);
		mRingPaint.setColor(Color.WHITE);
	}

	public void SetNoteIndex(String index) {
		sIndex = index;
		invalidate();
	}

	public void SetInLeftArea(boolean inLeft) {
		bInLeftArea = inLeft;
		invalidate();
	}

	public boolean AtLeftArea() {
		return bInLeftArea;
	}

	public boolean IsInLeftArea(int width) {
		// Integer halving: with a width of 1081, x up to 540 counts as left.
		return sttPos.x <= width / 2;
	}

	private float markerRadius() {
		return 11 * density;
	}

	@Override
	public String hitTest(Point pos) {
		float r = markerRadius();
		float w = value == null ? 0 : mTextPaint.measureText(value);
		// The box spans the marker plus the text on its drawn side, ±r vertically. At density 2 (r
		// = 22), with start x at 100, text 60 wide and the left side, it runs from 78 to 204.
		float left = bInLeftArea ? sttPos.x - r : sttPos.x - r * 2 - w;
		float right = bInLeftArea ? sttPos.x + r * 2 + w : sttPos.x + r;
		// The circle zone uses twice the marker radius, which is larger than the drawn circle of
		// radius r.
		if (distance(pos, sttPos) <= r * 2
				|| (pos.x >= left && pos.x <= right && Math.abs(pos.y - sttPos.y) <= r)) {
			hitValue = HIT_BODY;
		} else {
			hitValue = HIT_NONE;
		}
		return hitValue;
	}

	@Override
	public void move(int dx, int dy) {
		// Shifting start and end by the same amount keeps the distance between them, so updateNote
		// stores both fractions moved equally.
		if (HIT_NONE.equals(hitValue)) {
			return;
		}
		sttPos.offset(dx, dy);
		endPos.offset(dx, dy);
		updateNote();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = markerRadius();
		if (isSelected()) {
			canvas.drawCircle(sttPos.x, sttPos.y, r + 3 * density, mRingPaint);
		}
		canvas.drawCircle(sttPos.x, sttPos.y, r, mPaint);
		Paint.FontMetrics fm = mIndexPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent + descent centres the glyphs
		// vertically on the start point.
		canvas.drawText(sIndex, sttPos.x, sttPos.y - (fm.ascent + fm.descent) / 2, mIndexPaint);
		if (value != null && !value.isEmpty()) {
			float w = mTextPaint.measureText(value);
			// The text starts 1.5r right of the centre, or ends 1.5r left of it, leaving half a
			// radius of gap beyond the marker edge.
			float x = bInLeftArea ? sttPos.x + r * 1.5f : sttPos.x - r * 1.5f - w;
			fm = mTextPaint.getFontMetrics();
			canvas.drawText(value, x, sttPos.y - (fm.ascent + fm.descent) / 2, mTextPaint);
		}
	}
}
