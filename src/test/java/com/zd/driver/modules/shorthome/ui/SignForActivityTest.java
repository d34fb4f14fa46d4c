/*
 * Takes a delivery from the tasks-in-progress list to its sign-for screen, then checks the form's
 * rules, the record stored on the server and the full-screen photo viewer. A ContentProvider
 * registered under the media store's authority answers the app's file-scan calls and gallery
 * queries. Its only gallery row is galleryPicture, a static path that addPhoto sets. Photos are
 * real JPEGs, drawn with native graphics: camera shots go to the output uri the app asked for, and
 * gallery picks go to the cache dir. Each is handed back through receiveResult. One test signs
 * DD1013 and reads the record and signature back from the server; the other opens a photo
 * full-screen and deletes a file to force a fresh pick.
 */
package com.zd.driver.modules.shorthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iss.ua.common.component.imageviewer.origin.ImageOriginPager;
import com.iss.ua.common.component.selectdatetimeview.wheeltime.WheelView;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.openwaybill.ui.LookBigImageActivity;
import com.zd.driver.modules.shorthome.view.PaintView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Signing for a waybill and its photos full-screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignForActivityTest {

    /**
     * Set by signForIntent, it is later used to read the detail's started request and to deliver
     * the sign-for result to it.
     */
    private DoingTaskDetailActivity detail;
    /**
     * Static because Robolectric creates the provider itself, so this is how the test passes the
     * path to it; each addPhoto call overwrites the value.
     */
    private static String galleryPicture;

    /** The device's media store: a scanned file keeps its file address; its one picture is the test's. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Whatever the method, the reply puts a file uri for the path given in arg under
         * EXTRA_STREAM, so a scanned file keeps its file address.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The cursor has only the columns that were asked for, and addRow needs exactly one
            // value per column, so this only works for a one-column projection; the uri and
            // selection are ignored.
            cursor.addRow(new Object[] {galleryPicture});
            return cursor;
        }

        /**
         * The remaining operations have no effect: no type, no insert, and zero rows deleted or
         * updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        // Registering under MediaStore.AUTHORITY sends the app's media-store calls and queries to
        // this provider instead of the platform's.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** The sign-for intent of the delivery DD1013 as its detail starts it from the start of the app. */
    private Intent signForIntent() throws Exception {
        // Reuses the navigation from DoingTaskActivityTest, so this path starts at the app's
        // launch, as the real flow does.
        DoingTaskActivity doing = DoingTaskActivityTest.openTasksInProgress();
        ViewGroup all = DoingTaskActivityTest.tab(doing, DoingTaskActivity.TAB_ALL);
        AppTestSupport.waitUntil("the delivery", () -> DoingTaskActivityTest.numbers(all).contains("DD1013"));
        // The rows and numbers lists are in the same order, so the index of DD1013 in one picks
        // its row in the other.
        DoingTaskActivityTest.rows(all).get(DoingTaskActivityTest.numbers(all).indexOf("DD1013"))
                .findViewById(R.id.flayout_short_home_delivery_list_item).performClick();
        detail = AppTestSupport.startNext(DoingTaskDetailActivity.class);
        View sign = detail.findViewById(R.id.btn_doing_task_sign_for);
        // The sign-for button turns visible only after the detail has loaded, so the tap waits for
        // it.
        AppTestSupport.waitUntil("the sign-for button", () -> sign.getVisibility() == View.VISIBLE);
        sign.performClick();
        // Returns the intent the detail started without starting it; each test starts it itself,
        // with or without changes.
        return AppTestSupport.nextStarted();
    }

    /**
     * The time picker, the signature pad and the photo menu each appear as the latest popup
     * window.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns the latest toast right after the tap, which is the validation message whenever
     * submit is refused.
     */
    private static String submit(SignForActivity sign) {
        sign.findViewById(R.id.btn_upload_forms_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the grid's add cell, then camera or gallery, and answers the app's request with a picture. */
    private static void addPhoto(SignForActivity sign, boolean camera, int color) throws Exception {
        GridView grid = sign.findViewById(R.id.gv_all_photo);
        // Waits until every cell has been laid out; the last cell is the add cell.
        AppTestSupport.waitUntil("the add cell", () -> grid.getChildCount() == grid.getCount());
        grid.performItemClick(grid.getChildAt(grid.getCount() - 1), grid.getCount() - 1, 0);
        popup().getContentView().findViewById(camera ? R.id.tv_bitmap_shoot : R.id.tv_bitmap_system).performClick();
        Intent request = AppTestSupport.nextStarted();
        // A camera shot is written to the path of the EXTRA_OUTPUT uri that the app sent, while a
        // gallery pick is written to the cache dir.
        File picture = camera ? new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(sign.getCacheDir(), "gallery.jpg");
        // A 64 by 48 picture filled with one color and saved as JPEG at quality 90, so its color
        // can be checked again later in the viewer.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        galleryPicture = picture.getPath();
        // The camera result carries no data, leaving the app to read its own output file; the
        // gallery answer is a media-store uri, which the provider's query resolves to
        // galleryPicture.
        Intent answer = camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        shadowOf(sign).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void signsWithTimeSignaturePhotosAndRemark() throws Exception {
        Intent intent = signForIntent();
        // The detail started sign-for for a result with request code 12, and the test answers that
        // request at its end.
        assertEquals(12, shadowOf(detail).getNextStartedActivityForResult().requestCode);
        // a waybill without its number cannot be signed for
        Intent noNumber = new Intent(intent);
        // Submit reports the first missing item, in this order: waybill number, signature, then at
        // least one photo.
        noNumber.removeExtra("waybillNo");
        SignForActivity sign = AppTestSupport.start(noNumber);
        assertEquals(sign.getString(R.string.please_get_waybill_no), submit(sign));

        sign = AppTestSupport.start(intent);
        assertEquals("DD1013", ((TextView) sign.findViewById(R.id.tv_sign_for_waybillNo)).getText().toString());
        assertEquals(sign.getString(R.string.str_please_sign_name), submit(sign));
        // the time: 08:30 today
        sign.findViewById(R.id.iv_sign_date_set).performClick();
        ((WheelView) popup().getContentView().findViewById(R.id.ua_selectdatetimeview_gc_hour)).setCurrentItem(8);
        ((WheelView) popup().getContentView().findViewById(R.id.ua_selectdatetimeview_gc_min)).setCurrentItem(30);
        popup().getContentView().findViewById(R.id.ua_selectdatetimeview_ok_button).performClick();
        // Only the time part is checked, since the date part is today's date.
        assertTrue(((TextView) sign.findViewById(R.id.tv_sign_time)).getText().toString().endsWith(" 08:30"));

        // the signature, written with a finger
        sign.findViewById(R.id.btn_sign_people).performClick();
        View pad = ((ViewGroup) popup().getContentView().findViewById(R.id.flayout_tablet_view)).getChildAt(0);
        assertTrue(pad instanceof PaintView);
        long now = SystemClock.uptimeMillis();
        // A single stroke through (20,20), (120,80) and (220,30); the midpoint of its first
        // segment is (70,50), the pixel checked on the server's copy.
        int[][] stroke = {{MotionEvent.ACTION_DOWN, 20, 20}, {MotionEvent.ACTION_MOVE, 120, 80}, {MotionEvent.ACTION_MOVE, 220, 30},
                {MotionEvent.ACTION_UP, 220, 30}};
        for (int[] e : stroke) {
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], e[1], e[2], 0));
        }
        popup().getContentView().findViewById(R.id.pop_tablet_ok).performClick();
        assertEquals("您已手写签名", ((TextView) sign.findViewById(R.id.btn_sign_people)).getText().toString());
        assertEquals(sign.getString(R.string.please_upload_least_one_photo), submit(sign));

        addPhoto(sign, true, Color.RED);
        addPhoto(sign, false, Color.BLUE);
        GridView grid = sign.findViewById(R.id.gv_all_photo);
        // Two photos plus the add cell make three.
        assertEquals(3, grid.getAdapter().getCount());
        // a symbol (here a sun) is taken back out of the remark
        EditText remark = sign.findViewById(R.id.edt_upload_forms_comment_content);
        remark.setText("\u2600");
        assertEquals("", remark.getText().toString());
        remark.setText("ab");
        // Appending three symbols to "ab" leaves "ab", so every symbol is stripped, not only the
        // first.
        remark.setText("ab\u2600\u2600\u2600");
        assertEquals("ab", remark.getText().toString());
        remark.setText("门卫代收");
        // Four characters are typed and the counter shows 196, so the remark allows 200
        // characters: 200 - 4 = 196.
        assertEquals("196", ((TextView) sign.findViewById(R.id.tv_upload_forms_comment_remain)).getText().toString());

        sign.findViewById(R.id.btn_upload_forms_submit).performClick();
        // sign was reassigned earlier, so the lambda needs this copy, which is effectively final.
        SignForActivity signing = sign;
        AppTestSupport.waitUntil("the signing", signing::isFinishing);
        assertEquals(sign.getString(R.string.tv_short_home_sign_success), ShadowToast.getTextOfLatestToast());
        JSONObject signed = AppTestSupport.serverOrder("DD1013");
        // The signed order has status "03", keeps the remark, and has one attachment id for each
        // of the two photos.
        assertEquals("03", signed.getString("status"));
        JSONObject record = signed.getJSONObject("sign");
        assertEquals("门卫代收", record.getString("remark"));
        assertEquals(2, record.getJSONArray("attachIDs").size());
        // The stored time holds the picked hour and minute at indexes 8 to 11, "0830".
        assertEquals("0830", record.getString("time").substring(8, 12));
        // the signature on the server has the stroke
        Bitmap signature;
        // The signer field names the stored signature, which is fetched under /files/.
        try (InputStream in = new URL("http://127.0.0.1:18080/files/" + record.get("signer")).openStream()) {
            signature = BitmapFactory.decodeStream(in);
        }
        // A dark red channel at the stroke's point means ink; (5,150) is far from the stroke and
        // stays white.
        assertTrue(Color.red(signature.getPixel(70, 50)) < 100);
        assertEquals(Color.WHITE, signature.getPixel(5, 150));

        // the detail reloads on the result and shows the waybill signed
        shadowOf(detail).receiveResult(intent, shadowOf(sign).getResultCode(), null);
        // The detail reloads after the result, and its sign-for button then shows the signed text.
        AppTestSupport.waitUntil("the signed waybill", () -> "已签收".equals(
                ((TextView) detail.findViewById(R.id.btn_doing_task_sign_for)).getText().toString()));
    }

    /**
     * A photo opens full-screen at its grid position, and once a photo's file has been deleted,
     * tapping it asks for the pictures to be chosen again.
     */
    @Test
    public void photosOpenFullScreenWhileTheirFilesAreThere() throws Exception {
        SignForActivity sign = AppTestSupport.start(signForIntent());
        addPhoto(sign, true, Color.RED);
        addPhoto(sign, false, Color.BLUE);
        GridView grid = sign.findViewById(R.id.gv_all_photo);
        AppTestSupport.waitUntil("the photos", () -> grid.getChildCount() == 3);
        // Position 1 is the gallery photo, the blue one, and the viewer opens on it with both
        // photos available.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent open = AppTestSupport.nextStarted();
        assertEquals(1, open.getIntExtra("system_photo_position", -1));
        LookBigImageActivity viewer = AppTestSupport.start(open);
        ImageOriginPager pager = viewer.findViewById(R.id.ua_imageviewer_pagerviewer);
        AppTestSupport.waitUntil("the picture", () -> pager.currentView != null);
        assertEquals(2, pager.getAdapter().getCount());
        // The JPEG keeps its color roughly, so a high blue channel and a low red channel confirm
        // that the blue picture is shown.
        int shown = ((BitmapDrawable) pager.currentView.getDrawable()).getBitmap().getPixel(10, 10);
        assertTrue(Color.blue(shown) > 200 && Color.red(shown) < 50);

        // the first photo's file went: the photos have to be chosen again
        new File(open.getStringArrayExtra("system_photo_list")[0]).delete();
        // With the red photo's file gone, the tap shows the re-choose toast and the grid is
        // cleared down to its add cell alone.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("请重新选择图片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getCount());
    }
}
