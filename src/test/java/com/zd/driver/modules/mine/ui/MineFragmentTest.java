/*
 * Covers the Mine tab of MainActivity for a logged-in short-haul driver. minePage launches the
 * app, opens the tab and waits for the driver's data, and AppNavigatorTest also builds on it. From
 * there the tests do four things. They upload a camera avatar and find it on the server and on the
 * next start. They log out and see the session gone on both sides. They read the masked licence
 * and ID numbers. They open the help and about pages served from the app's assets.
 */
package com.zd.driver.modules.mine.ui;

import static com.zd.driver.AppTestSupport.SHORT_HAUL_DRIVER;
import static com.zd.driver.AppTestSupport.nextStarted;
import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.common.prefs.AppPrefs;
import com.zd.driver.modules.account.ui.LoginActivity;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.zdsdk.account.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The Mine page: avatar, personal information, help and about, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** The app started with a stored login, on the Mine page once it shows the driver's name. */
    public static MainActivity minePage() throws Exception {
        // The launch goes through the splash, which picks MainActivity only for a stored login, so
        // logIn must be called before this.
        AppTestSupport.launch();
        MainActivity main = AppTestSupport.startNext(MainActivity.class);
        main.findViewById(R.id.tv_main_tab_me).performClick();
        // The name view is null until the Mine fragment has been inflated, so it is checked for
        // null before its text is read.
        waitUntil("the driver's name", () -> main.findViewById(R.id.tv_mine_name) != null
                && "张师傅".equals(((TextView) main.findViewById(R.id.tv_mine_name)).getText().toString()));
        assertEquals(SHORT_HAUL_DRIVER, ((TextView) main.findViewById(R.id.tv_mine_account)).getText().toString());
        return main;
    }

    @Test
    @Config(shadows = AppTestSupport.MediaScanner.class)
    public void avatarFromTheCameraIsUploadedSavedAndShown() throws Exception {
        AppTestSupport.logIn(SHORT_HAUL_DRIVER);
        List<JSONObject> drivers = AppTestSupport.serverData("drivers");
        // Keeps the first driver record in hand, so that after the upload the attachment id the
        // server set on it can be read.
        JSONObject driver = drivers.get(0);
        MainActivity main = minePage();
        ImageView head = main.findViewById(R.id.iv_mine_head);

        // the gallery left without a choice: nothing is uploaded
        head.performClick();
        // Tapping the avatar opens a choice window; its system-picture entry sends ACTION_PICK.
        AppTestSupport.latestWindow().findViewById(R.id.tv_bitmap_system).performClick();
        Intent gallery = nextStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A cancelled result with no data must change nothing: after one step no toast has been
        // raised, so no upload was tried.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        AppTestSupport.step();
        assertNull(ShadowToast.getTextOfLatestToast());

        head.performClick();
        AppTestSupport.takePhoto(main);
        waitUntil("the avatar saved", () -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the uploaded file's id on the driver as attachIDs, and its file map
        // must hold that id.
        int attachID = driver.getIntValue("attachIDs");
        Map<Integer, ?> files = AppTestSupport.serverData("files");
        assertTrue(files.containsKey(attachID));

        // the next start shows the avatar from the server
        ImageView shown = minePage().findViewById(R.id.iv_mine_head);
        // The rounded drawable shows the avatar went through the image loader's rounded display,
        // not just that a placeholder was set.
        waitUntil("the avatar shown", () -> shown.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
    }

    @Test
    public void logOutEndsTheSessionOnTheServerAndOnThePhone() throws Exception {
        AppTestSupport.logIn(SHORT_HAUL_DRIVER);
        String token = SessionPrefs.getToken(app);
        Map<String, ?> sessions = AppTestSupport.serverData("sessions");
        assertTrue(sessions.containsKey(token));
        MainActivity main = minePage();

        main.findViewById(R.id.btn_mine_exit).performClick();
        // Logging out starts the login screen and finishes MainActivity. It also removes the token
        // from the server's sessions, clears the stored token and resets the login flag. All of
        // this is checked right after the click, without waiting.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(sessions.containsKey(token));
        assertNull(SessionPrefs.getToken(app));
        assertFalse(AppPrefs.getLoginState(app));
        // the next start asks for a login
        AppTestSupport.launch();
        AppTestSupport.startNext(LoginActivity.class);
    }

    @Test
    public void personalInformationShowsMaskedNumbers() throws Exception {
        AppTestSupport.logIn(SHORT_HAUL_DRIVER);
        // a number of 13 characters or fewer is not shown at all
        List<JSONObject> drivers = AppTestSupport.serverData("drivers");
        drivers.get(0).put("idCardNo", "1401051980010");
        minePage().findViewById(R.id.ll_mine_myinfo).performClick();
        MineInfoActivity info = AppTestSupport.startNext(MineInfoActivity.class);
        TextView phone = info.findViewById(R.id.tv_mine_phone);
        // The phone filling in shows that the information request has answered, so the other
        // fields can be read.
        waitUntil("the driver's information", () -> SHORT_HAUL_DRIVER.equals(phone.getText().toString()));
        // The licence number keeps its first eight and last five characters with five stars
        // between; the ID number of thirteen characters comes back empty.
        assertEquals("14010519*****11234", text(info, R.id.tv_mine_licence_number));
        assertEquals("", text(info, R.id.tv_mine_identity_card));
        assertEquals("B2", text(info, R.id.tv_mine_licence_type));
        assertEquals("2005-06-01", text(info, R.id.tv_mine_licence_date));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void helpAndAboutShowTheirPagesAndTheVersion() throws Exception {
        AppTestSupport.logIn(SHORT_HAUL_DRIVER);
        MainActivity main = minePage();
        main.findViewById(R.id.ll_mine_help).performClick();
        MineHelpsActivity help = AppTestSupport.startNext(MineHelpsActivity.class);
        ShadowWebView helpPage = shadowOf((WebView) help.findViewById(R.id.wv_mine_help_content));
        assertEquals("file:///android_asset/html/help.html", helpPage.getLastLoadedUrl());
        // Opening the asset proves that the page the WebView was pointed at is part of the app.
        app.getAssets().open("html/help.html").close();

        main.findViewById(R.id.ll_mine_about).performClick();
        MineAboutActivity about = AppTestSupport.startNext(MineAboutActivity.class);
        WebView aboutView = about.findViewById(R.id.wv_mine_help_content);
        ShadowWebView aboutPage = shadowOf(aboutView);
        assertEquals("file:///android_asset/html/about.html", aboutPage.getLastLoadedUrl());
        // the page loaded: its script is handed the app's version
        aboutPage.getWebViewClient().onPageFinished(aboutView, aboutPage.getLastLoadedUrl());
        assertEquals("javascript:setVersionCode('4.0.2')", aboutPage.getLastLoadedUrl());
        assertTrue(new Scanner(app.getAssets().open("html/about.html"), "UTF-8").useDelimiter("\\A").next()
                .contains("function setVersionCode("));
    }
}
