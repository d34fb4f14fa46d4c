/*
 * Drives GuideActivity, the launcher screen, against the local BackendServer through
 * AppTestSupport. Each test launches the splash and then follows the activity or service it
 * starts. The server's stored version decides whether VersionDialog appears. Accepting it hands
 * the download to DownloadAppService and the shadowed DownloadManager. Ignoring it, or an
 * unreachable server, lets start-up go on to the welcome pages or the login screen. A stored login
 * goes straight to MainActivity with the driver's role, unless a restarted server has forgotten
 * the session.
 */
package com.zd.driver.modules.account.ui;

import static com.zd.driver.AppTestSupport.launch;
import static com.zd.driver.AppTestSupport.nextStarted;
import static com.zd.driver.AppTestSupport.startNext;
import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zd.backend.BackendServer;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.linehome.ui.LineHomeFragment;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.driver.modules.version.services.DownloadAppService;
import com.zd.driver.modules.version.ui.VersionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDownloadManager.ShadowQuery;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

import java.io.File;
import java.net.URL;

/** The start-up from the launcher: update check, welcome pages, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private Application app;
    /**
     * Set only by updateDialogOfNewerVersion, so that the download test can wait for this splash
     * to finish once the download is complete.
     */
    private GuideActivity splash;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** The server offers 4.1.0 (the app is 4.0.2); the app is started and shows the update dialog. */
    private VersionDialog updateDialogOfNewerVersion() throws Exception {
        // The server's version record is changed before launch, so the check made during start-up
        // sees a release newer than the installed one.
        JSONObject version = AppTestSupport.serverData("version");
        version.put("lastAppVersion", "4.1.0");
        splash = launch();
        // The version check answers asynchronously, so the test polls until the newest dialog is a
        // VersionDialog before reading its version label.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
        VersionDialog dialog = (VersionDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本号：4.1.0",
                ((TextView) dialog.findViewById(R.id.tv_common_dialog_version_no)).getText().toString());
        return dialog;
    }

    /**
     * Robolectric's download cursor answers getInt for the status only; this one gives the sizes,
     * the total -1 until it is known, as DownloadManager does.
     */
    @Implements(DownloadManager.class)
    public static class ShadowSizedDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Builds one row per queried id, holding the bytes so far and the total size. A total
            // of zero or below is reported as -1, so a request whose size was never set reads as
            // unknown.
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
                ShadowRequest download = Shadow.extract(getRequest(id));
                cursor.addRow(new Object[]{download.getBytesSoFar(),
                        download.getTotalSize() > 0 ? download.getTotalSize() : -1});
            }
            return cursor;
        }
    }

    @Test
    @Config(shadows = ShadowSizedDownloads.class)
    public void newerVersionIsDownloadedThroughTheServiceAndInstalled() throws Exception {
        // public folders lie in external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        VersionDialog dialog = updateDialogOfNewerVersion();
        // The left button accepts the update. The download does not run in the dialog; the button
        // starts DownloadAppService.
        dialog.doubleLeftButton.performClick();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadAppService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so the test builds it from the
        // captured intent and calls startCommand. The service keeps the enqueued download id in
        // its preferences, read back with -1 when absent.
        Robolectric.buildService(DownloadAppService.class, service).create().startCommand(0, 1);
        long id = app.getSharedPreferences(DownloadAppService.PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(DownloadAppService.PREF_ENQUEUE_ID, -1);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowRequest download = shadowOf(shadowOf(manager).getRequest(id));
        File apk = new File(download.getDestination().getPath());
        // The destination file is named from a fixed prefix and the offered version, so this name
        // also proves the version reached the service.
        assertEquals("示例公司APP-4.1.0.apk", apk.getName());
        // the offered URL serves the package; the download manager reports it complete
        int size = new URL(download.getUri().toString()).openConnection().getContentLength();
        assertTrue(size > 0);
        // Giving total and bytes so far the same size makes the shadow cursor report the download
        // as finished. The splash then closes, which the wait below checks.
        download.setTotalSize(size);
        download.setBytesSoFar(size);
        waitUntil("the splash to close at 100 %", splash::isFinishing);

        // The completion broadcast carrying the stored id is what leads to the install intent:
        // ACTION_VIEW on the downloaded file's URI with the package MIME type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals(DownloadAppService.APK_MIME_TYPE, install.getType());
    }

    @Test
    public void ignoredVersionOrFailedCheckLetsStartUpGoOn() throws Exception {
        // The right button ignores the offered version. This is the first run, so start-up
        // continues to the welcome pages.
        updateDialogOfNewerVersion().doubleRightButton.performClick();
        startNext(GuidanceActivity.class);
        // not offered again
        launch();
        // On the second launch neither the ignored version nor the welcome pages, already shown
        // once, come back, so the login screen follows.
        startNext(LoginActivity.class);

        // With the server stopped, the version check fails, and start-up still reaches the login
        // screen instead of stopping there.
        BackendServer.stop();
        launch();
        startNext(LoginActivity.class);
    }

    @Test
    public void welcomePagesShowOncePerVersion() throws Exception {
        launch();
        GuidanceActivity welcome = startNext(GuidanceActivity.class);
        // The welcome pager holds three pages. The skip button leaves it for the login screen, and
        // the next launch of the same version goes to login directly.
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.vp_guide)).getAdapter().getCount());
        welcome.findViewById(R.id.btn_guide_skip).performClick();
        startNext(LoginActivity.class);

        launch();
        startNext(LoginActivity.class);
    }

    @Test
    public void storedLoginOpensTheHomeOfTheDriversRole() throws Exception {
        AppTestSupport.logIn(AppTestSupport.LINE_DRIVER);

        launch();
        Intent main = nextStarted();
        // The role value in the intent, 2 for this account, decides which home fragment
        // MainActivity shows; here that is LineHomeFragment.
        assertEquals(2, main.getIntExtra(MainActivity.DRIVER_ROLE_TYPE_KEY, 0));
        MainActivity home = AppTestSupport.start(main);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_main_content)
                instanceof LineHomeFragment);

        // a session the server no longer knows (it restarted) leads to the login screen
        BackendServer.stop();
        BackendServer.start();
        launch();
        startNext(LoginActivity.class);
    }
}
