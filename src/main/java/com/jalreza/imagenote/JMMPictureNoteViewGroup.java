/*
 * Shows a background image with note views (distance lines and numbered text notes) layered over
 * it, lets the user pan and pinch-zoom the image and create, select, drag and delete notes, and
 * converts the notes to and from a JSON array. On the first layout, onLayout loads the background,
 * fits and centres it, then imports the stored note JSON; if loading fails, bInited stays false
 * and the next layout tries again. MoveImgNote and getCurrOffset work out where the zoomed image
 * sits and how large it is, then pass that to each note through SetScaleInfo so the notes follow
 * the image. In edit mode, touch events drive note creation, hit-testing, dragging and panning.
 * While a distance note's end is dragged, getViewBitmap crops a region around the finger and
 * reports it through ImgNoteEventListener.
 */
package com.jalreza.imagenote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalreza.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor and Reset add the background ImageView first, so it is child 0 and note views
 * follow it; allNotes keeps the note views in insertion order, which sets both hit-test priority
 * and text note numbering.
 */
public class JMMPictureNoteViewGroup extends ViewGroup {
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int ROTATION = 1;  //旋转
    private static final int ZOOM = 2;

    /**
     * Public edit modes for SetMode: in DRAW_LINE and DRAW_TEXT a touch-down creates a note, MOVE
     * selects and drags notes, and NONE pans the image with one finger.
     */
    public static final int IMGNOTE_MODE_DRAW_LINE = 0;
    public static final int IMGNOTE_MODE_DRAW_TEXT = 1;
    public static final int IMGNOTE_MODE_MOVE = 2;
    public static final int IMGNOTE_MODE_NONE = 3;
    /**
     * Values reported through onScaleRegionChange: GONE when no crop region is active; LEFT and
     * RIGHT swap as the crop region moves near the top-left corner or away from it (see
     * getViewBitmap).
     */
    public static final int IMGSCALE_AREA_GONE = 0;
    public static final int IMGSCALE_AREA_LEFT = 1;
    public static final int IMGSCALE_AREA_RIGHT = 2;

    private int mode = NONE;

    private Matrix matrixDisplay = new Matrix(); // 显示使用
    private Matrix matrix = new Matrix(); //得到的照片矩阵
    private float[] values = new float[9];

    private int mCurrMode = IMGNOTE_MODE_NONE;

    private JMMPictureNoteViewGroup pThis;

    /**
     * Note views in creation order; addNote adds only non-null views, so entries are never null.
     */
    private List<JMMImgNoteBaseGroup> allNotes;
    /**
     * Scratch list, refilled on each touch-down in move mode with every note under the finger.
     */
    private List<JMMImgNoteBaseGroup> hitNotes;
    /**
     * Offset that centres the fitted bitmap inside the group; fixBackgroupImg sets only one axis,
     * and the other stays 0.
     */
    private int mOffX, mOffY;
    /**
     * Size in pixels of the image as currently displayed; getCurrOffset sets it to the fitted size
     * times the zoom, and the other writers overwrite it, so read it only right after one of them.
     */
    private int mRealW, mRealH;
    private int mScaleOffX, mScaleOffY;
    private Rect mRect;
    /**
     * Size of the area cropped around the finger, 100 by 100 unless SetRegionSize changes it;
     * getViewBitmap divides it by the group's own scale.
     */
    private int mCareRegionW, mCareRegionH;
    private int mScaleRegionStatus;
    private String sBGFile;
    private String sNoteInfo;

    public interface ImgNoteEventListener {
        void onSelectedChange(String type, String value);

        void onScaleRegionChange(int bInSide);

        void onImgClip(Bitmap clipbmp);
    }

    /**
     * May be null; each call site checks it before use.
     */
    private ImgNoteEventListener mImgClipAreaListener;

    private ScaleGestureDetector mScaleGestureDetector = null;

    /**
     * Last touch point; each move event drags the selected note or pans the image by the
     * difference from it.
     */
    private Point lastPos;

    private JMMImgNoteBaseGroup mSelectedView;
    /**
     * Set when a pinch begins, which blocks one-finger panning until the next touch-down in move
     * mode, finger-up or cancel clears it.
     */
    private boolean bTouchScale = false;

    private float scaleSttX = 0, scaleSttY = 0;
    private float scaleEndX = 0, scaleEndY = 0;

    /**
     * mBgBmp is the bitmap on screen (a fitted copy in edit mode); mOriginalBgBmp is the one
     * passed to SetBGBitmap and is used as-is in browse mode.
     */
    private Bitmap mBgBmp;
    private Bitmap mOriginalBgBmp;
    private ImageView mBgView;

    /**
     * Set only after the background loads in onLayout; Reset clears it so the background and notes
     * load again.
     */
    private boolean bInited = false;
    private boolean bEditEnable = false;
    private boolean bEnableScale = false;

    /**
     * Size of the fitted background bitmap; it stays 0 until fixBackgroupImg runs, and until then
     * addNote frames notes on the whole group.
     */
    private int bgValidWidth;
    private int bgValidHeight;

    /**
     * Zooms the background view by setting its own scaleX/scaleY (pivot at the view centre) and
     * then refreshes position and notes through MoveImgNote.
     */
    private class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector) {
            float sx = mBgView.getScaleX();
            float sy = mBgView.getScaleY();
            // Each callback can grow the zoom by at most 10 percent; for example, scale 2 with a
            // factor of 1.5 becomes 2 × 1.1 = 2.2. Shrinking is not capped per event.
            float s = detector.getScaleFactor();
            if (s > 1.1) s = 1.1f;
            float scaleX = sx * s, scaleY = sy * s;
            float scale = 0;
            // The larger of the two axis scales is used for both axes, so the image stays in
            // proportion.
            if (scaleX > scaleY) scale = scaleX;
            else scale = scaleY;
            // A scale below 1 stops at 1 (no zoom-out below fit). Scales above 6 are refused
            // outright, leaving the current scale unchanged.
            if (scale < 1.0f) scale = 1.0f;
            else if (scale > 6.0f) return false;
            mBgView.setScaleX(scale);
            mBgView.setScaleY(scale);
            // Zero offsets do not pan; this only re-centres any axis that now fits the group and
            // sends the new scale to every note.
            MoveImgNote(0, 0);
            return true;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Marks the gesture as a pinch so the ACTION_MOVE handler does not also pan with the
            // first finger.
            bTouchScale = true;
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    @SuppressLint("NewApi")
    public JMMPictureNoteViewGroup(Context context, AttributeSet attr) {
        super(context, attr);
        setBackgroundColor(Color.WHITE);
        this.pThis = this;
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        allNotes = new ArrayList<JMMImgNoteBaseGroup>();
        hitNotes = new ArrayList<JMMImgNoteBaseGroup>();
        mRect = new Rect();
        // Default crop region size until SetRegionSize is called.
        mCareRegionH = 100;
        mCareRegionW = 100;
        mBgView = new ImageView(context);
        // With MATRIX and the default identity matrix, the bitmap is drawn at its own pixel size
        // from the view's top-left, so fitting happens by making a scaled copy in
        // mySetBackgroudBitmap.
        mBgView.setScaleType(ImageView.ScaleType.MATRIX);
        mBgView.setAdjustViewBounds(true);
        mBgView.setCropToPadding(true);
        // onLayout ignores these params and places each child itself; they only satisfy addView.
        RelativeLayout.LayoutParams mBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mBgView, mBgParams);
        mScaleRegionStatus = IMGSCALE_AREA_GONE;
    }

    /**
     * Removes every child, including the background view, and adds the background view back so it
     * is child 0 again; clearing bInited makes the next onLayout reload the background and
     * re-import sNoteInfo.
     */
    public void Reset() {
        allNotes.clear();
        removeAllViews();
        RelativeLayout.LayoutParams mBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mBgView, mBgParams);
        bInited = false;
    }

    public void SetImgNoteListener(ImgNoteEventListener l) {
        mImgClipAreaListener = l;
    }

    public void SetRegionSize(int w, int h) {
        mCareRegionW = w;
        mCareRegionH = h;
    }

    public void SetMode(int mode) {
        // Asking for MOVE while already in MOVE switches to NONE, so the same call toggles between
        // dragging notes and panning the image.
        if ((mCurrMode == IMGNOTE_MODE_MOVE) && (mode == IMGNOTE_MODE_MOVE)) {
            mCurrMode = IMGNOTE_MODE_NONE;
        } else {
            mCurrMode = mode;
        }
        switch (mCurrMode) {
            case IMGNOTE_MODE_DRAW_LINE:
                break;
            case IMGNOTE_MODE_MOVE:
                break;
            case IMGNOTE_MODE_NONE:
                break;
        }
    }

    public int GetMode() {
        return mCurrMode;
    }

    public void SetNoteValue(String val) {
        if (mSelectedView != null) {
            mSelectedView.setNoteValue(val);
        }
    }

    public String GetNoteValue() {
        // Returns an empty string when no note is selected.
        String val = "";
        if (mSelectedView != null) {
            val = mSelectedView.getNoteValue();
        }
        return val;
    }

    /**
     * 更新标注图像
     */
    public void MoveImgNote(float offx, float offy) {
        // offx and offy are pan amounts in pixels. While zoomed in, each axis whose scaled size
        // still fits the group is centred and the other axis moves by the offset; at zoom 1 or
        // below, both axes are centred and the offsets are ignored.
        float cx = mBgView.getX();
        float cy = mBgView.getY();
        float sx = mBgView.getScaleX();
        float sy = mBgView.getScaleY();
        float s = 0.0f;
        if (sx > sy) s = sx;
        else s = sy;
        float screenW = getWidth();
        float screenH = getHeight();

        if (s > 1.0) {
            cx = mBgView.getX() + offx;
            cy = mBgView.getY() + offy;
            float rw = mBgView.getWidth() * s;
            float rh = mBgView.getHeight() * s;
            // Centring uses the unscaled view width because scaling is about the view's centre, so
            // a centred layout box keeps the scaled image centred too.
            if (rw <= screenW) {
                cx = (float) ((screenW - mBgView.getWidth()) / 2.0);
                mBgView.setX(cx);
            }
            if (rh <= screenH) {
                cy = (float) ((screenH - mBgView.getHeight()) / 2.0);
                mBgView.setY(cy);
            }
            // Only axes with a non-zero offset are moved, so a refresh call (0, 0) leaves a panned
            // position in place.
            if (offx != 0) {
                mBgView.setX(cx);
            }
            if (offy != 0) {
                mBgView.setY(cy);
            }
        } else {
            cx = (float) ((screenW - mBgView.getWidth()) / 2.0);
            mBgView.setX(cx);
            cy = (float) ((screenH - mBgView.getHeight()) / 2.0);
            mBgView.setY(cy);
        }

        // getCurrOffset also updates mRealW and mRealH, which are then sent to each note with the
        // new image origin.
        Point off = getCurrOffset();
        for (int i = 0; i < allNotes.size(); i++) {
            JMMImgNoteBaseGroup notegroup = allNotes.get(i);
            mRect.set(mScaleOffX, mScaleOffY, mRealW + mScaleOffX, mRealH + mScaleOffY);
            notegroup.SetScaleInfo(off.x, off.y, mRealW, mRealH);
        }
    }

    public void SetEditEnable(boolean edit) {
        bEditEnable = edit;
        if (bEditEnable) {
            if (bEnableScale) {
            }
        }
    }

    public void SetBGFile(String path) {
        sBGFile = path;
    }

    public void SetBGBitmap(Bitmap bmp) {
        // Used only in browse mode. The real size is taken from the group, which is 0 before the
        // first layout.
        mOriginalBgBmp = bmp;
        mBgView.setImageBitmap(bmp);
        mRealW = getWidth();
        mRealH = getHeight();
    }

    public void SetNoteInfo(String note) {
        sNoteInfo = note;
    }

    /**
     * 设置背景图片
     *
     * @return 是否设置成功
     */
    @SuppressLint("NewApi")
    public boolean mySetBackgroudBitmap() {
        // Returns false only in edit mode, when no file path is set or decoding fails; onLayout
        // then leaves bInited false and tries again on the next layout.
        boolean result = true;
        if (!bEditEnable) //浏览模式
        {
            // Browse mode shows the bitmap from SetBGBitmap unscaled and does not run
            // fixBackgroupImg, so bgValidWidth stays 0.
            mBgBmp = mOriginalBgBmp;
        } else {
            if ((sBGFile == null) || (sBGFile.isEmpty())) {
                result = false;
            } else {
                Bitmap bmp = BitmapFactory.decodeFile(sBGFile);
                if (bmp != null) {
                    mySetBackgroudBitmap(bmp);
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    @SuppressLint("NewApi")
    public void mySetBackgroudBitmap(Bitmap bmp) {
        // Does nothing before the group has a size, because the fit factors would divide by a zero
        // group size.
        int w = this.getWidth();
        int h = this.getHeight();
        if ((w == 0) || (h == 0)) {
            return;
        }
        int bmWidth = bmp.getWidth();
        int bmHeight = bmp.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / bmWidth);
        float scaleHeight = ((float) h / bmHeight);

        // scale by the smaller factor so the whole image fits
        if (scaleWidth > scaleHeight) {
            matrix.postScale(scaleHeight, scaleHeight);
        } else {
            matrix.postScale(scaleWidth, scaleWidth);
        }
        // Filtering is turned on for a smoother scaled copy; mBgBmp becomes this new bitmap, not
        // the one passed in.
        mBgBmp = Bitmap.createBitmap(bmp, 0, 0, bmWidth, bmHeight, matrix, true);
        fixBackgroupImg();
    }

    /**
     * 微调背景图片位置，使得背景正好在屏幕的中心位置（居中)
     */
    @SuppressLint("NewApi")
    private void fixBackgroupImg() {
        // Works out which axis the fitted bitmap fills and centres it on the other axis, with 10
        // pixels of slack for rounding.
        int w = pThis.getWidth();
        int h = pThis.getHeight();

        bgValidWidth = mBgBmp.getWidth();
        bgValidHeight = mBgBmp.getHeight();

        mRealW = bgValidWidth;
        mRealH = bgValidHeight;

        mBgView.setImageBitmap(mBgBmp);

        mOffY = 0;
        mOffX = 0;
        // Continuing the example, |1080 − 1080| < 10, so the bitmap fills the width and mOffY =
        // (1920 − 540) / 2 = 690.
        if (Math.abs(bgValidWidth - w) < 10) {
            mOffY = (h - bgValidHeight) / 2;
            mBgView.setX(0);
            mBgView.setY(mOffY);
        } else {
            mOffX = (w - bgValidWidth) / 2;
            mBgView.setX(mOffX);
            mBgView.setY(0);
        }

        // Gives the background view the bitmap's size; in edit mode onLayout skips child 0, so
        // this size is kept.
        mBgView.layout(0, 0, bgValidWidth, bgValidHeight);
    }

    /**
     * 设置选中标注
     */
    public void SetSelectedView(JMMImgNoteBaseGroup note) {
        // Selecting the note that is already selected does nothing and fires no callback; passing
        // null clears the selection and reports (null, null).
        if ((note == mSelectedView) && (mSelectedView != null)) {
            return;
        }
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        mSelectedView = note;
        if (mSelectedView != null) {
            mSelectedView.setSelected(true);
            if (mImgClipAreaListener != null) {
                mImgClipAreaListener.onSelectedChange(mSelectedView.note.type, mSelectedView.value);
            }
        } else {
            if (mImgClipAreaListener != null) {
                mImgClipAreaListener.onSelectedChange(null, null);
            }
        }
    }

    public void setSelectedNoteColor(int clr) {
        if (mSelectedView != null) {
            mSelectedView.setNoteColor(clr);
        }
    }

    public ImageView GetBgImageView() {
        return mBgView;
    }

    /**
     * Collects getResult from each note in allNotes order and serialises them as a JSON array of
     * JMMNoteBean, the same shape ImportNote reads; it also prints the JSON to standard output.
     */
    public String ExportNote() {
        int w = this.getWidth();
        int h = this.getHeight();
        JMMImgNoteBean mNotes = new JMMImgNoteBean();
        for (int i = 0; i < allNotes.size(); i++) {
            JMMImgNoteBaseGroup noteView = allNotes.get(i);
            mNotes.notes.add(noteView.getResult());
        }
        // The TypeToken gives Gson the generic list type so each element is written with
        // JMMNoteBean's fields.
        Type type = new TypeToken<List<JMMNoteBean>>() {
        }.getType();

        Gson mGson = new Gson();
        String sret = mGson.toJson(mNotes.notes, type);
        System.out.printf("export note info:%s\n", sret);

        return sret;
    }

    /**
     * 获取偏移量
     */
    private Point getCurrOffset() {
        // Returns the top-left corner of the zoomed image in group coordinates and stores the
        // zoomed size in mRealW and mRealH as a side effect. Because the view scales about its
        // centre, the scaled left edge is the centred scaled position plus however far the view
        // has moved from its centred spot.
        Point off = new Point();
        float sx = mBgView.getScaleX();
        float sy = mBgView.getScaleY();
        float s = 0.0f;
        if (sx > sy) s = sx;
        else s = sy;
        float screenW = getWidth();
        float screenH = getHeight();
        float cx = mBgView.getX();
        float cy = mBgView.getY();
        // Falls back to the group size while the background view has not been laid out and so
        // reports a width or height of 0.
        float oriw = mBgView.getWidth() > 0 ? mBgView.getWidth() : screenW;
        float oriH = mBgView.getHeight() > 0 ? mBgView.getHeight() : screenH;

        mRealW = (int) (oriw * s);
        mRealH = (int) (oriH * s);

        // Example: group 1080×1920, view 1080×540 at y 690 and zoom 2 give real size 2160×1080, x
        // offset (1080 − 2160) / 2 + 0 = −540 and y offset (1920 − 1080) / 2 + (690 − 690) = 420.
        off.x = (int) ((screenW - mRealW) / 2.0f);
        off.x = (int) (off.x + (cx - (screenW - oriw) / 2.0));

        off.y = (int) ((screenH - mRealH) / 2.0f);
        off.y = (int) (off.y + (cy - (screenH - oriH) / 2.0));

        return off;
    }

    /**
     * Returns null, adding nothing, when the factory makes no view for the note's type; otherwise
     * the new view is appended to both the list and the children.
     */
    private JMMImgNoteBaseGroup addNote(JMMNoteBean note) {
        JMMImgNoteBaseGroup noteView = JMMImgNoteBaseGroup.create(getContext(), note);
        if (noteView != null) {
            allNotes.add(noteView);
            addView(noteView);
            Rect rect = new Rect();
            // Frames the note on the rectangle of the centred fitted bitmap, or on the whole group
            // if no bitmap has been fitted yet.
            if ((bgValidWidth > 0) && (bgValidHeight > 0)) {
                rect.left = (getWidth() - bgValidWidth) / 2;
                rect.top = (getHeight() - bgValidHeight) / 2;
                rect.right = rect.left + bgValidWidth;
                rect.bottom = rect.top + bgValidHeight;
            } else {
                rect.left = 0;
                rect.top = 0;
                rect.right = getWidth();
                rect.bottom = getHeight();
            }
            noteView.setViewFrame(rect);
            Point off = getCurrOffset();
            noteView.SetScaleInfo(off.x, off.y, mRealW, mRealH);

            // Adding a text note renumbers all text notes; a note starting right of the group's
            // horizontal centre is marked as not in the left area.
            if (note.type.equals("text")) {
                UpdateTxtNoteIndex();
                if (noteView.sttPos.x > getWidth() / 2) {
                    ((JMMImgTextNoteGroup) noteView).SetInLeftArea(false);
                }
            }

            noteView.invalidate();
        }
        return noteView;
    }

    @SuppressLint("NewApi")
    public void ImportNote(String txt) {
        // Replaces the note list with the notes parsed from txt and logs the input to standard
        // output; a null or JSON-null input leaves the list empty.
        System.out.printf("import notes:%s\n", txt);

        allNotes.clear();
        if (txt == null) {
            return;
        }

        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // Malformed text makes the Gson parser throw JsonSyntaxException, which is caught
            // below so nothing is imported.
            JsonElement el = parser.parse(txt);
            if (el.isJsonNull()) {
                return;
            }
            // Anything other than an array is left out by the check below.
            JsonElement j_notes_obj = el;
            if (el.isJsonArray()) {
                j_notes_obj = el.getAsJsonArray();
            }
            if (j_notes_obj.isJsonArray() == false) {
                return;
            }

            JsonArray j_notes = j_notes_obj.getAsJsonArray();
            Iterator<JsonElement> it = j_notes.iterator();

            while (it.hasNext()) {
                JMMNoteBean note = new JMMNoteBean();
                JsonElement jnote = it.next();
                // Each element is parsed again with org.json so its fields can be read by name.
                JSONObject jsonObject = new JSONObject(jnote.toString());
                String type = jsonObject.optString("type");
                String value = jsonObject.optString("value");
                note.setType(type);
                note.setValue(value);
                // A missing su, sv, eu or ev key throws JSONException, which stops the loop; notes
                // added before that point are kept.
                if (jsonObject.get("su") instanceof Double) {
                    note.setSu(jsonObject.getDouble("su"));
                    note.setSv(jsonObject.getDouble("sv"));
                    note.setEu(jsonObject.getDouble("eu"));
                    note.setEv(jsonObject.getDouble("ev"));
                } else {
                    note.setSu(StringUtils.splitString2Double(jsonObject.getString("su")));
                    note.setSv(StringUtils.splitString2Double(jsonObject.getString("sv")));
                    note.setEu(StringUtils.splitString2Double(jsonObject.getString("eu")));
                    note.setEv(StringUtils.splitString2Double(jsonObject.getString("ev")));
                }
                String color = jsonObject.optString("color");
                note.setColor(color);

                addNote(note);
            }
            // Redraws the group once after all notes are added.
            invalidate();

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void DeleteSelectedNote() {
        // Removes the selected note from the list and from the children and renumbers text notes
        // if it was one. The selection is cleared without a listener callback, and nothing happens
        // when no note is selected.
        for (int i = 0; i < allNotes.size(); i++) {
            JMMImgNoteBaseGroup v = allNotes.get(i);
            if (v == mSelectedView) {
                this.removeView(mSelectedView);
                allNotes.remove(i);
                if (mSelectedView.note.type.equals("text")) {
                    UpdateTxtNoteIndex();
                }
                mSelectedView = null;
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The first layout (and the first after Reset) loads the background and then the notes,
        // because the notes are framed on the fitted bitmap's size.
        if (!bInited) {
            boolean ret = mySetBackgroudBitmap();
            if (ret) {
                ImportNote(sNoteInfo);
                bInited = true;
            }
        }
        for (int index = 0; index < getChildCount(); index++) {
            // In edit mode the background view keeps the bitmap-sized layout from fixBackgroupImg;
            // every other child fills the group.
            if (bEditEnable && (index == 0)) {
                continue;
            }
            View v = getChildAt(index);
            v.layout(0, 0, right - left, bottom - top);
        }
    }

    private void createNoteAtPos(Point pos, String type) {
        // Stores the touch point as a fraction of the displayed image size. For example, with
        // offset (−540, 420) and real size 2160×1080, a touch at (540, 960) gives su = 1080 / 2160
        // = 0.5 and sv = 540 / 1080 = 0.5.
        JMMNoteBean note = new JMMNoteBean();
        Point off = getCurrOffset();
        note.su = (double) (pos.x - off.x) / mRealW;
        note.sv = (double) (pos.y - off.y) / mRealH;
        note.eu = (double) (pos.x - off.x) / mRealW;
        note.ev = (double) (pos.y - off.y) / mRealH;
        note.type = type;
        note.color = "#f1ec38";
        System.out.printf("create note off_x:%d off_y:%d, real_w:%d real_h:%d,\n su:%.2f sv:%.2f eu:%.2f ev:%.2f\n",
                mScaleOffX, mScaleOffY, mRealW, mRealH, note.su, note.sv, note.eu, note.ev);
        JMMImgNoteBaseGroup noteView = addNote(note);
        // Start and end begin at the same point; marking the end as hit makes the following move
        // events drag the end out from the start.
        noteView.hitValue = JMMImgNoteBase.HIT_END;
        SetSelectedView(noteView);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode, touches go to the default View handling only.
        if (!bEditEnable) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The pinch detector sees every event first, so onScaleBegin can set bTouchScale before
        // the ACTION_MOVE check below.
        mScaleGestureDetector.onTouchEvent(event);

        Point pos = new Point(x, y);
        String hitValue = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (mCurrMode != IMGNOTE_MODE_NONE) //in visual mode or draw mode
                {
                    if (mCurrMode == IMGNOTE_MODE_DRAW_LINE) {
                        createNoteAtPos(pos, "distance");
                    } else if (mCurrMode == IMGNOTE_MODE_DRAW_TEXT) {
                        createNoteAtPos(pos, "text");
                    } else //make selected view
                    {
                        bTouchScale = false;
                        JMMImgNoteBaseGroup touchNote = null;
                        hitNotes.clear();
                        for (int i = 0; i < allNotes.size(); i++) {
                            JMMImgNoteBaseGroup noteView = allNotes.get(i);
                            hitValue = noteView.hitTest(pos);
                            if (!hitValue.equals(JMMImgNoteBase.HIT_NONE)) {
                                hitNotes.add(noteView);
                            }
                        }
                        // When notes overlap, the one already selected keeps the selection;
                        // otherwise the earliest-added note under the finger wins. No hit passes
                        // null, which deselects.
                        if (hitNotes.size() == 1) //只有一个标注命中
                        {
                            touchNote = hitNotes.get(0);
                        } else if (hitNotes.size() > 1) //重复标注
                        {
                            for (int i = 0; i < hitNotes.size(); i++) {
                                JMMImgNoteBaseGroup noteView = hitNotes.get(i);
                                if (noteView.isSelected()) {
                                    touchNote = noteView;
                                    break;
                                }
                            }
                            if (touchNote == null) {
                                touchNote = hitNotes.get(0);
                            }
                        }
                        SetSelectedView(touchNote);
                    }
                }
                // Recorded in every mode so that the first move event has a reference point;
                // returning true makes this view receive the rest of the gesture.
                lastPos = pos;
                scaleSttX = pos.x;
                scaleSttY = pos.y;
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                scaleEndX = pos.x;
                scaleEndY = pos.y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // After any non-NONE touch ends, the mode becomes MOVE, so a draw mode creates
                // only one note per touch; the crop region is hidden and GONE is reported.
                if (mCurrMode != IMGNOTE_MODE_NONE) {
                    mCurrMode = IMGNOTE_MODE_MOVE;
                    mScaleRegionStatus = IMGSCALE_AREA_GONE;
                    if (mImgClipAreaListener != null) {
                        mImgClipAreaListener.onScaleRegionChange(mScaleRegionStatus);
                    }
                }

                if (bTouchScale) {
                    bTouchScale = false;
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (bTouchScale) {
                    bTouchScale = false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // One-finger drag in a non-NONE mode moves the selected note by the distance since
                // the last event.
                if (event.getPointerCount() == 1 && (mCurrMode != IMGNOTE_MODE_NONE)) {
                    if (mSelectedView != null) {
                        mSelectedView.move(pos.x - lastPos.x, pos.y - lastPos.y);
                        lastPos = pos;
                        if (mSelectedView.note.type.equals("distance")) {
                            if (mImgClipAreaListener != null) {
                                // Only while an end of a distance note is being dragged: the first
                                // such move reports LEFT, and each move sends a crop around the
                                // finger, which may be null.
                                if (mSelectedView.hitValue.equals(JMMImgNoteBaseGroup.HIT_START) || mSelectedView.hitValue.equals(JMMImgNoteBaseGroup.HIT_END)) {
                                    if (mScaleRegionStatus == IMGSCALE_AREA_GONE) {
                                        mScaleRegionStatus = IMGSCALE_AREA_LEFT;
                                        if (mImgClipAreaListener != null) {
                                            mImgClipAreaListener.onScaleRegionChange(mScaleRegionStatus);
                                        }
                                    }
                                    Bitmap clipbm = getViewBitmap(pThis, x, y);
                                    mImgClipAreaListener.onImgClip(clipbm);
                                }
                            }
                        } else if (mSelectedView.note.type.equals("text")){
                            JMMImgTextNoteGroup txtnote = (JMMImgTextNoteGroup)mSelectedView;
                            // Updates a text note's left/right flag only when its position has
                            // crossed to the other side of the group.
                            boolean bInLeftArea = txtnote.AtLeftArea();
                            boolean bRealInLeft = txtnote.IsInLeftArea(getWidth());
                            if (bRealInLeft != bInLeftArea) {
                                txtnote.SetInLeftArea(bRealInLeft);
                            }
                        }
                    } else {
                        if (mImgClipAreaListener != null) {
                            mImgClipAreaListener.onSelectedChange(null, null);
                        }
                    }
                    return true;
                } else if (event.getPointerCount() == 1 && mCurrMode == IMGNOTE_MODE_NONE && !bTouchScale) {
                    int offx = pos.x - lastPos.x;
                    int offy = pos.y - lastPos.y;
                    MoveImgNote(offx, offy);
                }
                // Also updated during multi-finger moves, so the next one-finger pan measures from
                // the latest point.
                lastPos = pos;
                break;
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * Reads pointers 0 and 1, so the event needs at least two pointers.
     */
    public float getDistance(MotionEvent event) {
        float DeltalX = event.getX(0) - event.getX(1);
        float DeltalY = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(DeltalX * DeltalX + DeltalY * DeltalY);
    }

    @android.annotation.SuppressLint("FloatMath")
    public PointF getMidPoint(MotionEvent event) {
        float X = event.getX(0) + event.getX(1);
        float Y = event.getY(0) + event.getY(1);

        return new PointF(X / 2, Y / 2);
    }

    public boolean CheckBounary() {
        return false;
    }

    /**
     * 获取截图
     */
    @SuppressLint("NewApi")
    public Bitmap getViewBitmap(View comBitmap, int x, int y) {
        // Renders comBitmap at this group's size into its drawing cache and crops a region of the
        // care size centred on (x, y), pushed back inside the view at the edges. Its alpha and
        // cache settings are saved first and put back after the crop.
        Bitmap bitmap = null;

        if (comBitmap == null) {
            return bitmap;
        }
        comBitmap.clearFocus();
        comBitmap.setPressed(false);

        boolean willNotCache = comBitmap.willNotCacheDrawing();
        comBitmap.setWillNotCacheDrawing(false);

        // A zero background colour renders transparent areas as transparent; if a colour was set
        // before, the old cache is dropped so that it is rebuilt.
        int color = comBitmap.getDrawingCacheBackgroundColor();
        comBitmap.setDrawingCacheBackgroundColor(0);
        float alpha = comBitmap.getAlpha();

        comBitmap.setAlpha(1.0f);
        if (color != 0) {
            comBitmap.destroyDrawingCache();
        }

        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        comBitmap.measure(widthSpec, heightSpec);
        comBitmap.layout(0, 0, getWidth(), getHeight());
        comBitmap.buildDrawingCache();

        Bitmap cacheBitmap = comBitmap.getDrawingCache();
        if (cacheBitmap == null) {
            return bitmap;
        }
        float scaleW = this.getScaleX();
        float scaleH = this.getScaleY();

        int regionX, regionY;
        int regionW, regionH;
        float rw = mCareRegionW / scaleW;
        float rh = mCareRegionH / scaleH;
        // Example with width 1080 and region 100: x 1050 gives 980, because the region would run
        // past the right edge; x 30 gives 0; x 500 gives 450.
        if (x + rw / 2.0f > getWidth()) {
            regionX = getWidth() - (int) rw;
        } else if (x < rw / 2.0f) {
            regionX = 0;
        } else {
            regionX = (int) (x - rw / 2.0f);
        }

        if (y + rh / 2.0f > getHeight()) {
            regionY = getHeight() - (int) rh;
        } else if (y < rh / 2.0f) {
            regionY = 0;
        } else {
            regionY = (int) (y - rh / 2.0f);
        }

        // A crop region within one region size of the top-left corner turns LEFT into RIGHT, and
        // one farther away turns RIGHT back into LEFT; a change is reported only when the status
        // actually flips.
        if ((regionX < rw) && (regionY < rh)) {
            if (mScaleRegionStatus == IMGSCALE_AREA_LEFT) {
                mScaleRegionStatus = IMGSCALE_AREA_RIGHT;
                if (mImgClipAreaListener != null) {
                    mImgClipAreaListener.onScaleRegionChange(mScaleRegionStatus);
                }
            }
        } else if ((regionX > rw) || (regionY > rh)) {
            if (mScaleRegionStatus == IMGSCALE_AREA_RIGHT) {
                mScaleRegionStatus = IMGSCALE_AREA_LEFT;
                if (mImgClipAreaListener != null) {
                    mImgClipAreaListener.onScaleRegionChange(mScaleRegionStatus);
                }
            }
        }

        regionW = (int) rw;
        regionH = (int) rh;
        // If the region does not fit inside the cache bitmap, createBitmap throws; the exception
        // is printed and null is returned.
        try {
            bitmap = Bitmap.createBitmap(cacheBitmap, regionX, regionY, regionW, regionH);
            comBitmap.setAlpha(alpha);
            comBitmap.destroyDrawingCache();
            comBitmap.setWillNotCacheDrawing(willNotCache);
            comBitmap.setDrawingCacheBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Renders the whole group and crops the centred area of the fitted background, which gives the
     * image with its notes. The capture is taken at background zoom 1; the zoom and position are
     * restored after it.
     */
    public Bitmap outputBitmap() {
        Bitmap bitmap = null;

        this.clearFocus();
        this.setPressed(false);

        boolean willNotCache = this.willNotCacheDrawing();
        this.setWillNotCacheDrawing(false);

        int color = this.getDrawingCacheBackgroundColor();
        this.setDrawingCacheBackgroundColor(0);
        float alpha = this.getAlpha();

        this.setAlpha(1.0f);
        if (color != 0) {
            this.destroyDrawingCache();
        }

        // Saves the zoom and position, then resets the zoom to 1 so the capture shows the image
        // and notes at the fitted size.
        float scaleW = mBgView.getScaleX();
        float scaleH = mBgView.getScaleY();
        float bgX = mBgView.getX();
        float bgY = mBgView.getY();
        mBgView.setScaleX(1.0f);
        mBgView.setScaleY(1.0f);
        MoveImgNote(0, 0);

        // Laying out again runs onLayout, which only loads the background on a first layout.
        int widthSpec = MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.EXACTLY);
        this.measure(widthSpec, heightSpec);
        this.layout(0, 0, this.getWidth(), this.getHeight());
        this.buildDrawingCache();

        // The cache is read before the zoom and position are restored; the restore then calls
        // MoveImgNote again so the notes return to the zoomed layout.
        Bitmap cacheBitmap = this.getDrawingCache();
        mBgView.setScaleX(scaleW);
        mBgView.setScaleY(scaleH);
        mBgView.setX(bgX);
        mBgView.setY(bgY);
        MoveImgNote(0, 0);
        if (cacheBitmap == null) {
            return bitmap;
        }

        // Replaces the zoomed size that getCurrOffset stored during the restore with the fitted
        // size used for the crop.
        mRealW = bgValidWidth;
        mRealH = bgValidHeight;

        float rw = mRealW;
        float rh = mRealH;
        // With a 1080×540 bitmap in a 1080×1920 group, the crop starts at (0, 690) and is
        // 1080×540.
        int sx = (int) ((getWidth() - rw) / 2.0);
        int sy = (int) ((getHeight() - rh) / 2.0);
        int cropW = (int) rw;
        int cropH = (int) rh;
        try {
            bitmap = Bitmap.createBitmap(cacheBitmap, sx, sy, cropW, cropH);
            this.setAlpha(alpha);
            this.destroyDrawingCache();
            this.setWillNotCacheDrawing(willNotCache);
            this.setDrawingCacheBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 更新画点名内容并序号
     */
    private void UpdateTxtNoteIndex() {
        // Numbers text notes 1, 2, 3 and so on in allNotes order, skipping distance notes; for
        // example, [text, distance, text] get "1" and "2".
        int noteIndex = 1;
        for (int i = 0; i < allNotes.size(); i++) {
            JMMImgNoteBaseGroup notegroup = allNotes.get(i);
            if (notegroup.note.type.equals("text")) {
                String sIndex = String.valueOf(noteIndex);
                JMMImgTextNoteGroup txtnote = (JMMImgTextNoteGroup)notegroup;
                txtnote.SetNoteIndex(sIndex);
                noteIndex++;
            }
        }
    }
}
