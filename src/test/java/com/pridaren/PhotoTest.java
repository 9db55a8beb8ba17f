/*
 * Robolectric tests drive the photo grid and the note editor end to end with native graphics, for
 * a site photo taken by camera and a free photo picked from the album. A light-gray JPEG is
 * written to disk, the grid is handed the camera or album result, and the tests poll until the
 * grid starts the editor. They then build the editor from that started intent, draw notes with
 * synthetic touch events, and pass the editor's result back to the grid with receiveResult. The
 * helpers keep no state of their own; editorStarted must come before open, and back goes after the
 * edits.
 */
package com.pridaren;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.jalreza.bean.MJSdkPhotoBean;
import com.jalreza.imagenote.JMMImgNoteActivity;
import com.jalreza.imagenote.JMMPhotoGridActivity;
import com.jalreza.imagenote.JMMPhotoManager;
import com.jalreza.imagenote.JMMPictureNoteViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jalreza.lib.MJReqBean;
import cn.jalreza.lib.MJSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /** A shot of a wall, as the camera or the album leaves it. */
    private static void picture(File file) throws Exception {
        // A 400 by 300 ARGB bitmap filled light gray, then saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.LTGRAY);
        // Creates the missing folders, such as DCIM under external storage, so the
        // FileOutputStream can open the path.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The photo editor the grid starts once the new photo is processed. */
    private static IntentForResult editorStarted(Activity grid) throws Exception {
        // Peeking does not consume the start, so the loop can poll it: up to 200 tries 50 ms
        // apart, about ten seconds, running pending work between tries. After that, the get below
        // returns null and open fails on started.intent.
        for (int i = 0; i < 200 && shadowOf(grid).peekNextStartedActivityForResult() == null; i++) {
            Thread.sleep(50);
            SurveySupport.idle();
        }
        return shadowOf(grid).getNextStartedActivityForResult();
    }

    private static JMMImgNoteActivity open(IntentForResult started) {
        // Checks that the grid started the editor before building it. The editor gets the grid's
        // own intent, so it sees the extras the grid sent.
        assertEquals(JMMImgNoteActivity.class.getName(), started.intent.getComponent().getClassName());
        JMMImgNoteActivity editor = Robolectric.buildActivity(JMMImgNoteActivity.class, started.intent).setup().get();
        SurveySupport.idle();
        return editor;
    }

    /** Back on the editor: its result goes to the grid. */
    private static void back(JMMImgNoteActivity editor, Activity grid, IntentForResult started) {
        // The left nav button is the editor's back and sets its result.
        TestSupport.tap(editor, R.id.mjsdk_nav_left);
        // The grid's original request intent is passed with the editor's result code and data, so
        // the grid treats it as the answer to that request.
        shadowOf(grid).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        SurveySupport.idle();
    }

    /** Picks a tool and drags a note on the photo from (x1, y1) to (x2, y2), as fractions of its size. */
    private static void draw(JMMImgNoteActivity editor, int tool, float x1, float y1, float x2, float y2) {
        TestSupport.tap(editor, tool);
        View photo = editor.findViewById(R.id.mjsdk_imgnote_view);
        // Fractions become pixels: on a 1000 by 800 view, (0.2, 0.3) becomes (200, 240).
        float w = photo.getWidth(), h = photo.getHeight();
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time and are 10 ms apart. When start and end are equal,
        // as for the text tool, the drag is a plain tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1 * w, y1 * h, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2 * w, y2 * h, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2 * w, y2 * h, 0));
        SurveySupport.idle();
    }

    /** Two fingers on the photo's middle, moved from one distance apart to another. */
    private static void pinch(View photo, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Both fingers stay on the horizontal line through the view's centre.
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        // The first finger lands alone, half the starting span left of centre, where fingers()
        // also puts pointer 0.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - from / 2, y, 0));
        // Pointer index 1, shifted into the action bits, marks the second finger going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        photo.dispatchTouchEvent(fingers(t, 0, MotionEvent.ACTION_POINTER_DOWN | second, x, y, from));
        // Ten moves step the span evenly: from 400 to 500, step 3 gives 400 + 100 * 3 / 10 = 430.
        for (int i = 1; i <= 10; i++) {
            photo.dispatchTouchEvent(fingers(t, i, MotionEvent.ACTION_MOVE, x, y, from + (to - from) * i / 10));
        }
        // The second finger lifts at step 11, at t + 120 ms, the same time as the final up of the
        // first finger.
        photo.dispatchTouchEvent(fingers(t, 11, MotionEvent.ACTION_POINTER_UP | second, x, y, to));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - to / 2, y, 0));
        SurveySupport.idle();
    }

    private static MotionEvent fingers(long t, int step, int action, float x, float y, float span) {
        PointerProperties[] properties = {new PointerProperties(), new PointerProperties()};
        PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            // Pointer 0 sits at x - span/2 and pointer 1 at x + span/2, so the two fingers are
            // exactly span apart.
            coords[i].x = x + (i == 0 ? -span : span) / 2;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Two pointers, event time t + 10 + 10 * step, no meta or button state, precision 1, and
        // zero device, edge flags, source and flags.
        return MotionEvent.obtain(t, t + 10 + step * 10, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void value(JMMImgNoteActivity editor, String text) {
        // Types the value, then taps done to commit it to the selected note.
        TestSupport.type(editor, R.id.mjsdk_imgnote_edt_value, text);
        TestSupport.tap(editor, R.id.mjsdk_imgnote_done);
    }

    /** The grid the app opened, its own start no longer pending. */
    private static Activity grid(Activity grid) {
        // Fails unless the screen reached is the photo grid itself.
        assertEquals(JMMPhotoGridActivity.class, grid.getClass());
        // The loop drains every pending start, so later getNextStartedActivityForResult calls only
        // see starts caused by the test's own taps.
        while (shadowOf(grid).getNextStartedActivityForResult() != null) {
            // the start of the grid itself
        }
        return grid;
    }

    private static GridView photos(Activity grid) {
        return grid.findViewById(R.id.mjsdk_photo_grid);
    }

    @Test
    public void sitePhotoTakenWithNotesRenamedOpenedAgainAndDeleted() throws Exception {
        // Bluetooth is on for the meter connected further down.
        SurveySupport.bluetoothOn();
        Activity home = TestSupport.loginWithHouse("照片小区");
        Activity grid = grid(SurveySupport.more(home, R.id.view_measure, R.id.txt_item_4));
        // Before any photo exists, the grid shows its empty-list view.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.mjsdk_photolist_null).getVisibility());

        // Permissions are granted before the new-photo tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.tap(grid, R.id.mjsdk_photo_new);
        ShadowDialog.getLatestDialog().findViewById(R.id.mjsdk_select_new_photo_from_camera).performClick();
        IntentForResult camera = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The JPEG is written at JMMPhotoManager.outputUri's path before the OK result arrives.
        // That result carries no data intent, only the file at that path.
        picture(new File(JMMPhotoManager.outputUri.getPath()));
        shadowOf(grid).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult started = editorStarted(grid);
        JMMImgNoteActivity editor = open(started);

        draw(editor, R.id.mjsdk_imgnote_line, 0.2f, 0.3f, 0.7f, 0.3f);
        // An empty value is refused with a toast, and the note then takes 1200.
        value(editor, "");
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        value(editor, "1200");
        // With the text tool, a tap at one point places a text note.
        draw(editor, R.id.mjsdk_imgnote_text, 0.5f, 0.6f, 0.5f, 0.6f);
        value(editor, "窗台");
        draw(editor, R.id.mjsdk_imgnote_line, 0.2f, 0.8f, 0.7f, 0.8f);
        // After the third line, this toggle lets a meter reading fill the value field.
        TestSupport.tap(editor, R.id.mjsdk_imgnote_animation_state);
        BluetoothGatt meter = SurveySupport.connect(SurveySupport.appear("JMM3-A1"));
        // A reading of 1.500 m appears in the field as 1500, in millimetres.
        SurveySupport.send(meter, "D=1.500m");
        assertEquals("1500", ((EditText) editor.findViewById(R.id.mjsdk_imgnote_edt_value)).getText().toString());
        TestSupport.tap(editor, R.id.mjsdk_imgnote_done);

        TestSupport.tap(editor, R.id.mjsdk_nav_right_txt);
        // The rename dialog is found by its fragment tag, and its view is used to enter the name.
        View rename = ((DialogFragment) editor.getFragmentManager().findFragmentByTag("rename_photo")).getView();
        ((EditText) rename.findViewById(R.id.mjsdk_renamephoto_photoName)).setText("客厅东墙");
        rename.findViewById(R.id.mjsdk_renamephoto_confirm).performClick();
        back(editor, grid, started);
        assertEquals(1, photos(grid).getAdapter().getCount());
        assertEquals("客厅东墙", ((MJSdkPhotoBean) photos(grid).getAdapter().getItem(0)).name);

        // Tapping the first cell reopens the saved photo in a new editor.
        photos(grid).performItemClick(null, 0, 0);
        JMMImgNoteActivity again = open(shadowOf(grid).getNextStartedActivityForResult());
        String notes = ((JMMPictureNoteViewGroup) again.findViewById(R.id.mjsdk_imgnote_view)).ExportNote();
        // All three notes survive, and each measured value is exported with an mm suffix.
        assertTrue(notes, notes.contains("1200mm") && notes.contains("窗台") && notes.contains("1500mm"));
        // A pinch out stops at the fitted size, also from a zoom just above it.
        JMMPictureNoteViewGroup photo = again.findViewById(R.id.mjsdk_imgnote_view);
        // Spreading from 400 to 500 zooms past the fitted scale of 1.
        pinch(photo, 400, 500);
        assertTrue(photo.GetBgImageView().getScaleX() > 1);
        // Pinching in from 680 to 400, starting above scale 1, ends at exactly 1 (tolerance 0),
        // not below it.
        pinch(photo, 680, 400);
        assertEquals(1f, photo.GetBgImageView().getScaleX(), 0f);
        again.finish();
        // Notes kept as an object and not a list: the photo opens without them.
        JSONObject params = new JSONObject(again.getIntent().getStringExtra("params"));
        // The editor's params JSON is rewritten so markInfo.notes holds an object string instead
        // of a list.
        params.getJSONObject("markInfo").put("notes", "{}");
        // The new editor gets a copy of the old intent with only params replaced.
        JMMImgNoteActivity kept = Robolectric.buildActivity(JMMImgNoteActivity.class,
                new Intent(again.getIntent()).putExtra("params", params.toString())).setup().get();
        SurveySupport.idle();
        assertEquals("[]", ((JMMPictureNoteViewGroup) kept.findViewById(R.id.mjsdk_imgnote_view)).ExportNote());
        kept.finish();

        // The grid's right nav button puts it in selection mode, where cells show check boxes.
        TestSupport.tap(grid, R.id.mjsdk_nav_right_txt);
        ((CheckBox) photos(grid).getChildAt(0).findViewById(R.id.mjsdk_photo_check_box)).setChecked(true);
        TestSupport.tap(grid, R.id.mjsdk_photo_del);
        assertEquals(0, photos(grid).getAdapter().getCount());
        // Deleting the only photo brings the empty-list view back.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.mjsdk_photolist_null).getVisibility());
    }

    @Test
    public void freePhotoFromTheAlbumAndTheListWaitingForASync() throws Exception {
        Activity home = TestSupport.loginWithHouse("随手小区");
        TestSupport.tap(home, R.id.img_drawer);
        TestSupport.tap(home, R.id.setting_suishouliang);
        // The drawer setting leads to a grid, reached with AppLauncher.follow.
        Activity grid = grid(AppLauncher.follow(home, 1500));
        String element = grid.getIntent().getStringExtra("element_identifer");
        // A free photo list is tied to an identifier that starts with user_.
        assertTrue(element, element.startsWith("user_"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.tap(grid, R.id.mjsdk_photo_new);
        ShadowDialog.getLatestDialog().findViewById(R.id.mjsdk_select_new_photo_from_album).performClick();
        IntentForResult album = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album pick returns a file URI for a JPEG under external storage's DCIM folder.
        File shot = new File(Environment.getExternalStorageDirectory(), "DCIM/wall.jpg");
        picture(shot);
        shadowOf(grid).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        IntentForResult started = editorStarted(grid);
        // Opening the editor and going straight back still adds the photo.
        back(open(started), grid, started);
        assertEquals(1, photos(grid).getAdapter().getCount());

        photos(grid).performItemClick(null, 0, 0);
        started = shadowOf(grid).getNextStartedActivityForResult();
        JMMImgNoteActivity editor = open(started);
        TestSupport.tap(editor, R.id.mjsdk_nav_right_txt);
        View rename = ((DialogFragment) editor.getFragmentManager().findFragmentByTag("rename_photo")).getView();
        ((EditText) rename.findViewById(R.id.mjsdk_renamephoto_photoName)).setText("阳台");
        rename.findViewById(R.id.mjsdk_renamephoto_confirm).performClick();
        // The editor is left, but its result is not yet given to the grid.
        TestSupport.tap(editor, R.id.mjsdk_nav_left);
        MJReqBean.SdkManuaSyncPhotoReq sync = new MJReqBean.SdkManuaSyncPhotoReq();
        sync.elementIdentifer = element;
        // A manual photo sync for this list's identifier is run through the SDK before the
        // editor's result reaches the grid.
        MJSdk.getInstance().Execute(sync.getString());
        shadowOf(grid).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Right after the result, before pending work runs, the grid shows no photos.
        assertEquals(0, photos(grid).getAdapter().getCount());
        SurveySupport.idle();
        // Once pending work runs, the renamed photo is listed.
        assertEquals(1, photos(grid).getAdapter().getCount());
        assertEquals("阳台", ((MJSdkPhotoBean) photos(grid).getAdapter().getItem(0)).name);

        // A second picture, its name with a space; a ticked cell that the grid reuses for the
        // other row keeps its photo selected, and the photo is deleted.
        TestSupport.tap(grid, R.id.mjsdk_photo_new);
        ShadowDialog.getLatestDialog().findViewById(R.id.mjsdk_select_new_photo_from_album).performClick();
        album = shadowOf(grid).getNextStartedActivityForResult();
        // The file name has a space.
        shot = new File(Environment.getExternalStorageDirectory(), "DCIM/east wall.jpg");
        picture(shot);
        shadowOf(grid).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        started = editorStarted(grid);
        back(open(started), grid, started);
        assertEquals(2, photos(grid).getAdapter().getCount());
        TestSupport.tap(grid, R.id.mjsdk_nav_right_txt);
        View cell = photos(grid).getChildAt(0);
        // The id of row 0 is kept so the deletion can be checked by id after the cell is reused.
        String ticked = ((MJSdkPhotoBean) photos(grid).getAdapter().getItem(0))._id;
        ((CheckBox) cell.findViewById(R.id.mjsdk_photo_check_box)).setChecked(true);
        // The adapter binds row 1 into the same cell that was ticked for row 0.
        photos(grid).getAdapter().getView(1, cell, photos(grid));
        TestSupport.tap(grid, R.id.mjsdk_photo_del);
        assertEquals(1, photos(grid).getAdapter().getCount());
        // The photo left is not the one ticked, so the deleted photo is the first one.
        assertFalse(ticked.equals(((MJSdkPhotoBean) photos(grid).getAdapter().getItem(0))._id));
    }
}
