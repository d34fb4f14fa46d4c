/*
 * Exercises LoginActivity through AppTestSupport.fillInAndLogIn. The form's own checks refuse an
 * empty account, an empty or short password and an empty company, each with its toast. The company
 * field is filled with suggestions fetched for the typed account. A wrong password is refused by
 * the server. A correct login starts MainActivity with the driver's role and puts the push client
 * id on the driver's record on the server.
 */
package com.zd.driver.modules.account.ui;

import static com.zd.driver.AppTestSupport.COMPANY;
import static com.zd.driver.AppTestSupport.PASSWORD;
import static com.zd.driver.AppTestSupport.SHORT_HAUL_DRIVER;
import static com.zd.driver.AppTestSupport.fillInAndLogIn;
import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.common.component.edittext.CustomEditText;
import com.zd.driver.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Logging in: the form's own checks, company suggestions and the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private void assertLoginRefused(LoginActivity screen, String account, String password, String company,
            String message) throws Exception {
        // The toast record is cleared first, so the wait can only end on a toast raised by this
        // attempt, not on one left from the previous refusal.
        ShadowToast.reset();
        fillInAndLogIn(screen, account, password, company);
        waitUntil(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void formIsCheckedCompaniesSuggestedAndTheServerDecides() throws Exception {
        LoginActivity screen = AppTestSupport.start(new Intent(app, LoginActivity.class));
        // A lone space gets the empty-account message, so whitespace alone does not count as an
        // account.
        assertLoginRefused(screen, " ", PASSWORD, COMPANY, app.getString(R.string.login_empty_mobile));
        assertLoginRefused(screen, SHORT_HAUL_DRIVER, "", COMPANY, app.getString(R.string.login_empty_password));
        // Five characters are below the length the password rule accepts, so the form refuses this
        // with the invalid-password message.
        assertLoginRefused(screen, SHORT_HAUL_DRIVER, "abc12", COMPANY, app.getString(R.string.login_invalidate_password));
        assertLoginRefused(screen, SHORT_HAUL_DRIVER, PASSWORD, "", app.getString(R.string.login_empty_com));

        AutoCompleteTextView company = (AutoCompleteTextView) screen.findViewById(R.id.cet_login_com);
        company.requestFocus();
        // Focusing the company field loads suggestions for the account already entered. The
        // adapter is null until they arrive, hence the null check before the count.
        waitUntil("company suggestions", () -> company.getAdapter() != null && company.getAdapter().getCount() == 1);
        assertEquals(COMPANY, company.getAdapter().getItem(0));
        // another account's companies, loaded after the field has filtered, reach the drop-down
        ((CustomEditText) screen.findViewById(R.id.cet_login_account)).setText("13900000003");
        company.setText("示");
        company.setText("");
        waitUntil("the other company suggested", () -> "示例快运".equals(company.getAdapter().getItem(0)));

        // Six characters pass the form's check, so this refusal is the server's answer to a wrong
        // password.
        assertLoginRefused(screen, SHORT_HAUL_DRIVER, "abc124", COMPANY, "用户名或密码错误");

        fillInAndLogIn(screen, SHORT_HAUL_DRIVER, PASSWORD, COMPANY);
        Intent main = AppTestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The short-haul driver's login passes role 1 to MainActivity, where the line driver's
        // passes 2.
        assertEquals(1, main.getIntExtra(MainActivity.DRIVER_ROLE_TYPE_KEY, 0));
        // the logged-in app sent its push client id with the new session
        List<JSONObject> drivers = AppTestSupport.serverData("drivers");
        // The driver record is found by userName. The wait is needed because the client id reaches
        // the server's appId field after MainActivity has already been started.
        JSONObject driver = drivers.stream().filter(d -> SHORT_HAUL_DRIVER.equals(d.getString("userName")))
                .findFirst().get();
        waitUntil("the push client id on the server", () ->
                PushManager.getInstance().getClientid(app).equals(driver.getString("appId")));
    }
}
