/*
 * Checks what the short-haul home does with a scanner's answer. scan() taps the left title button,
 * takes the CaptureActivity intent that this starts, and replies to main through the Robolectric
 * shadow with the code's text and type. An order barcode opens its task detail flagged as scanned,
 * while an unhandled type or an unknown voucher code only shows a toast. A known voucher QR code
 * opens the voucher page; the test then finishes that page's PDF download by hand and waits for
 * the rendered page. The test assigns main and home before scan() is first called, because scan()
 * uses both of them.
 */
package com.zd.driver.modules.shorthome.ui;

import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.iss.ua.common.component.quickmark.ui.CaptureActivity;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.driver.modules.proxybook.launcher.ProxyBookLauncher;
import com.zd.driver.modules.proxybook.ui.ProxyBookAuthResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Scanning from the short-haul home: an order's barcode, a proxy-collection voucher's QR code. */
@RunWith(RobolectricTestRunner.class)
public class ShortHomeScanTest {
    private Application app;
    /**
     * main receives the scanner's results and home holds the buttons that scan() taps; both stay
     * null until the test assigns them.
     */
    private MainActivity main;
    private View home;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** Taps the scan button; the scanner answers with the code's text and type. */
    private void scan(String text, int type) throws Exception {
        home.findViewById(R.id.common_btn_left).performClick();
        Intent scanner = AppTestSupport.nextStarted();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The answer goes to main, the activity that the scanner intent was taken from, with
        // RESULT_OK and the two capture extras.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent()
                .putExtra(CaptureActivity.EXTRA_RESULT_TEXT, text).putExtra(CaptureActivity.EXTRA_BARCODE_TYPE, type));
    }

    @Test
    public void orderCodeOpensItsTaskAndVoucherCodeItsPages() throws Exception {
        main = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER));
        // The home page is found as the fragment in the fl_main_content container.
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        home = fragment.getView();

        // An order barcode opens the task detail for that number, with scan_code set to true.
        scan("DD1001", CaptureActivity.TYPE_BARCODE);
        Intent task = AppTestSupport.nextStarted();
        assertEquals(DoingTaskDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("DD1001", task.getStringExtra("order_number"));
        assertTrue(task.getBooleanExtra("scan_code", false));

        // An unhandled type is refused at once, so its toast is read without waiting, unlike the
        // refused voucher below, whose toast comes only after the server lookup.
        scan("DD1001", 3);
        assertEquals("未知条码类型", ShadowToast.getTextOfLatestToast());
        String refused = app.getString(R.string.str_scan_proxy_error);
        scan("PB99999999", CaptureActivity.TYPE_QR_CODE);
        waitUntil(refused, () -> refused.equals(ShadowToast.getTextOfLatestToast()));

        // A known voucher starts the voucher page with its PDF address, and the progress view has
        // already been hidden by the time that intent is taken.
        scan("PB30010001", CaptureActivity.TYPE_QR_CODE);
        Intent voucher = AppTestSupport.nextStarted();
        assertEquals(View.GONE, home.findViewById(R.id.progress_container).getVisibility());
        String pdfUrl = voucher.getStringExtra(ProxyBookLauncher.PROXY_PDF_PATH);
        assertTrue(pdfUrl.startsWith("http://127.0.0.1:18080/"));

        // the PDF is downloaded, then its pages are shown
        ProxyBookAuthResultActivity pages = AppTestSupport.start(voucher);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is the newest request, the one the voucher page has just enqueued.
        long id = shadowOf(downloads).getRequestCount() - 1; // the shadow counts from 0
        ShadowRequest download = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(pdfUrl, download.getUri().toString());
        // Stands in for the download itself by copying the PDF from the server to the destination
        // that the request names, overwriting any earlier file.
        try (InputStream pdf = new URL(pdfUrl).openStream()) {
            Files.copy(pdf, Paths.get(download.getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING);
        }
        // Broadcasting completion for that id lets the page open the file; one rendered page is
        // expected.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ViewPager pager = (ViewPager) pages.findViewById(R.id.ua_imageviewer_pagerviewer);
        waitUntil("the voucher's pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
    }
}
