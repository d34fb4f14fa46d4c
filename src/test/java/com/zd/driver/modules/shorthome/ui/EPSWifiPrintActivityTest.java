/*
 * Drives a line driver's waybill print end to end under Robolectric: from the home screen's print
 * button, through the waybill popup, into EPSWifiPrintActivity, then through the printer search,
 * the PDF download and the print itself. The system properties set before each test name one
 * printer and the folder that the assertions later read as the printer's output.
 * DownloadManager.Request is shadowed so that the download's destination is a real file under
 * external storage. The test then plays the download itself, copying the request's URI into that
 * file and broadcasting completion, before checking the single rendered page that reached the
 * output folder.
 */
package com.zd.driver.modules.shorthome.ui;

import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.epson.isv.eprinterdriver.Ctrl.EPSetting;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** A waybill's PDF on an Epson Wi-Fi printer, started from the line home's print-waybill list. */
@RunWith(RobolectricTestRunner.class)
public class EPSWifiPrintActivityTest {
    /**
     * A fresh folder for each test, passed through epson.output.dir and removed by JUnit
     * afterwards; the final assertions expect exactly one file in it.
     */
    @Rule
    public final TemporaryFolder printer = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Keeps the Application so later steps can read its popup windows, send the completion
        // broadcast and reach the download service.
        app = AppTestSupport.setUp();
        // The comma-separated triple names a single printer, so the search later lists exactly one
        // row and the sent file's name starts with 127.0.0.1.
        System.setProperty("epson.printers", "EP-879A,127.0.0.1,00:26:AB:00:00:01");
        System.setProperty("epson.output.dir", printer.getRoot().getPath());
    }

    @After
    public void tearDown() {
        // Cleared so the printer and the output folder do not carry over into other tests running
        // in the same JVM.
        System.clearProperty("epson.printers");
        System.clearProperty("epson.output.dir");
        AppTestSupport.tearDown();
    }

    /**
     * Legacy storage, which Android keeps for an app of target SDK 23: the download goes to the
     * app's own folder in external storage (Robolectric's allows the standard folders only).
     */
    @Implements(DownloadManager.Request.class)
    public static class ShadowLegacyStorageRequest extends ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Resolves the requested folder under the external storage root and creates it, so
            // that the later Files.copy into the destination has an existing parent.
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            // Returns the real request so that the app's chained builder calls keep working.
            return request;
        }
    }

    @Test
    @Config(shadows = ShadowLegacyStorageRequest.class)
    public void pagesOfTheWaybillPdfReachTheChosenPrinter() throws Exception {
        MainActivity home = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.LINE_DRIVER));
        home.findViewById(R.id.btn_print_waybill).performClick();
        // The waybill list is a PopupWindow, not an activity, so the test polls the application
        // shadow until one has been shown.
        waitUntil("the waybills of the shipment", () -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow waybills = shadowOf(app).getLatestPopupWindow();
        ((ListView) waybills.getContentView().findViewById(R.id.lv_bills)).performItemClick(null, 0, 0);

        // Tapping the first waybill starts the print screen; startNext launches that next started
        // intent.
        EPSWifiPrintActivity print = AppTestSupport.startNext(EPSWifiPrintActivity.class);
        TextView status = print.findViewById(R.id.tv_print_status);
        // the prompt of the settings' switch
        assertEquals("打印运单前请确认打印机已装好A4纸并连接同一WiFi。", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_msg_content)).getText().toString());
        // Dismissing the prompt is what lets the screen go on to the printer search.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_know_dialog).performClick();
        // the search lists the printer it finds while it goes on
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper once delivers the found printer to the list while the search is
        // still running, which is why the row count is already 1 here.
        ListView printers = print.findViewById(R.id.blue_lvDevices);
        assertEquals(1, printers.getAdapter().getCount());
        // A print tap during the search is refused with a toast rather than queued.
        print.findViewById(R.id.btn_order_print).performClick();
        assertEquals("正在搜索打印机，请稍候", ShadowToast.getTextOfLatestToast());
        waitUntil("the search to end", () -> "打印机搜索完成".equals(status.getText().toString()));
        // Once the search has ended but before a printer is picked, the print tap asks for a Wi-Fi
        // printer first.
        print.findViewById(R.id.btn_order_print).performClick();
        assertEquals("请先选择WiFi打印机", ShadowToast.getTextOfLatestToast());
        printers.performItemClick(null, 0, 0);
        // Black printing is chosen here, and after the print the EPSetting singleton's colorMode
        // field is expected to read 1.
        print.findViewById(R.id.ra_color_black).performClick();

        // the download manager fetches the exported PDF and reports it complete
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow only records the queued request and fetches nothing, so the test performs the
        // fetch and the completion itself.
        waitUntil("the PDF download", () -> shadowOf(downloads).getRequestCount() == 1);
        // The shadow gives out ids from its static queueCounter, so after this single enqueue the
        // counter holds that request's id.
        long id = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter");
        ShadowRequest download = shadowOf(shadowOf(downloads).getRequest(id));
        File pdf = new File(download.getDestination().getPath());
        // Copies whatever the request's URI serves into the destination set by
        // ShadowLegacyStorageRequest; Files.copy throws if that file already exists.
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            Files.copy(in, pdf.toPath());
        }
        // The broadcast carries the request id, so the screen can match it to its own download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitUntil("the download noticed", () -> "打印文件下载完成".equals(status.getText().toString()));

        // With the file in place, the third print tap is the one that goes through.
        print.findViewById(R.id.btn_order_print).performClick();
        waitUntil("the page printed", () -> "打印成功".equals(status.getText().toString()));
        assertEquals(1, ReflectionHelpers.<Integer>getField(EPSetting.instance(), "colorMode").intValue());
        // the one page, rendered next to the PDF, is what the printer got
        File[] pages = pdf.getParentFile().listFiles((folder, name) -> name.endsWith(".jpg"));
        File[] sent = printer.getRoot().listFiles();
        assertEquals(1, pages.length);
        assertEquals(1, sent.length);
        // The sent file is named after the printer's address, an underscore and a number.
        assertTrue(sent[0].getName(), sent[0].getName().matches("127\\.0\\.0\\.1_\\d+\\.jpg"));
        assertArrayEquals(Files.readAllBytes(pages[0].toPath()), Files.readAllBytes(sent[0].toPath()));
        BufferedImage page = ImageIO.read(sent[0]);
        // 595 by 842 is A4 in PDF points, so the page is rendered at one pixel per point.
        assertEquals(595, page.getWidth());
        assertEquals(842, page.getHeight());
        int dark = 0;
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                // The low byte of the packed RGB value is the blue channel; a value below 128
                // counts as dark, and more than 100 dark pixels shows text rather than a blank
                // page.
                dark += (page.getRGB(x, y) & 0xFF) < 128 ? 1 : 0;
            }
        }
        assertTrue("the text is on the page", dark > 100);
    }
}
