/*
 * Robolectric tests of the settings page reached from the Mine page's title bar. They read the two
 * print-prompt check boxes, flip the waybill box, and check that the waybill print screen then
 * shows or skips its prompt. They also run the update check against the fake server's version
 * data, first as served and then with a newer version. settings() opens the page and returns only
 * after the page's own update request has answered. waybillPrintPrompts() clears the recorded
 * dialogs before starting the print screen, so it judges only that screen's dialog.
 */
package com.zd.driver.modules.mine.ui;

import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.driver.modules.shorthome.ui.EPSWifiPrintActivity;
import com.zd.driver.modules.version.ui.VersionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: the print prompts the print screens follow, and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingActivityTest {
    /**
     * The application returned by AppTestSupport.setUp, used to look up the string resources the
     * screens are expected to show.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** The settings page opened from the Mine page's title bar, once its update check answered. */
    private MineSettingActivity settings(MainActivity main, int versionText) throws Exception {
        // Walks every fragment of the main screen and clicks the right title button only inside
        // the MineFragment's view, so another page holding a view with that id is not tapped.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MineFragment) {
                page.getView().findViewById(R.id.common_btn_right).performClick();
            }
        }
        MineSettingActivity settings = AppTestSupport.startNext(MineSettingActivity.class);
        TextView version = settings.findViewById(R.id.tv_version_desc);
        // The page starts an update check as it opens; waiting until the version line shows the
        // expected text makes every later step run after that answer, whether it is the up-to-date
        // or the new-version text.
        waitUntil("the update check", () -> app.getString(versionText).equals(version.getText().toString()));
        return settings;
    }

    /** Whether the waybill print screen greets with its print prompt. */
    private boolean waybillPrintPrompts() throws Exception {
        // With the recorded dialogs cleared first, getLatestDialog below can only return a dialog
        // raised by this print screen, not one left over from the settings page.
        ShadowDialog.reset();
        AppTestSupport.start(new Intent(app, EPSWifiPrintActivity.class).putExtra("order_number", "DD1003")
                .putExtra("shipment_number", "PC2003"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // False when no dialog was shown, when it is no longer showing, or when its message is
        // another text, so each of these counts as no prompt.
        return prompt != null && prompt.isShowing() && ((TextView) prompt.findViewById(R.id.tv_msg_content))
                .getText().toString().equals(app.getString(R.string.str_bill_print_prompt));
    }

    @Test
    public void printPromptSwitchesAreKeptAndTheUpdateCheckAnswers() throws Exception {
        AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER);
        MainActivity main = MineFragmentTest.minePage();
        // On this first visit the fake server's version data is untouched, so the page must answer
        // that the app is up to date.
        MineSettingActivity settings = settings(main, R.string.str_is_new_version);
        CheckBox bill = settings.findViewById(R.id.ck_bill_dialog_show);
        CheckBox label = settings.findViewById(R.id.ck_label_dialog_show);
        assertTrue(bill.isChecked());
        assertTrue(label.isChecked());
        // no newer version: the check only says so
        settings.findViewById(R.id.ll_version_check).performClick();
        assertEquals(app.getString(R.string.str_is_new_version), ShadowToast.getTextOfLatestToast());

        bill.performClick();
        // Unchecking the waybill box must reach the separately started print screen, which then
        // opens without its prompt.
        assertFalse(waybillPrintPrompts());

        // serverData hands back the object the fake server answers from, so raising lastAppVersion
        // here changes the answer to the next update check, awaited by the reopening below.
        JSONObject version = AppTestSupport.serverData("version");
        version.put("lastAppVersion", "4.1.0");
        settings = settings(main, R.string.str_new_version_name);
        bill = settings.findViewById(R.id.ck_bill_dialog_show);
        // The unchecked waybill box survives reopening the page, while the label box keeps its
        // checked state.
        assertFalse(bill.isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.ck_label_dialog_show)).isChecked());
        settings.findViewById(R.id.ll_version_check).performClick();
        // With a newer version on the server, the same tap opens a VersionDialog instead of only
        // showing a toast.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VersionDialog);

        bill.performClick();
        // Checking the box again brings the prompt back on the print screen.
        assertTrue(waybillPrintPrompts());
    }
}
