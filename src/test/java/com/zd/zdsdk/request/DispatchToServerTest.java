/*
 * Calls RequestDispatcher directly, without any screen, to check the login, the token gate on
 * later requests and a paged task list. login() builds and dispatches an Account the way its
 * comment describes. A request that needs the token succeeds only after the login token has been
 * stored with SessionPrefs, which the first test shows by asking once without it and once with it.
 * Results carry returnTag "0" with data on success, and "1" with an errCode and no data on
 * refusal.
 */
package com.zd.zdsdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.iss.ua.common.crypto.Md5Digest;
import com.iss.ua.common.entity.PageBean;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.driver.AppTestSupport;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.entity.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Login and a paged task list through the dispatcher, against the company-server stand-in at the
 * manifest's root (run under flock /tmp/driver-backend.lock).
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchToServerTest {
    private Application app;
    private RequestDispatcher dispatcher;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        // The dispatcher is taken from getInstance with the test's fresh Application for each
        // test.
        dispatcher = RequestDispatcher.getInstance(app);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** As LoginActivity sends it: md5 of the typed password, company, userType 2. */
    private ResultEntity<Account> login(String user, String password) {
        Account account = new Account();
        account.userName = user;
        // The password goes out as the lowercase hex MD5 of the typed text, lowercased with the
        // default locale.
        account.password = Md5Digest.md5(password).toLowerCase(Locale.getDefault());
        account.comName = "示例物流";
        account.userType = 2;
        return dispatcher.dispatch(account, 401);
    }

    @Test
    public void loginGivesTokenThatOpensDriverDataWrongPasswordIsRefused() {
        // A wrong password is refused with errCode 90001 and no data.
        ResultEntity<Account> wrong = login("13800000001", "abc124");
        assertEquals("1", wrong.returnTag);
        assertEquals("90001", wrong.returnMsg.errCode);
        assertNull(wrong.returnData);

        ResultEntity<Account> result = login("13800000001", "abc123");
        assertEquals("0", result.returnTag);
        assertEquals(Integer.valueOf(1), result.returnData.id);
        assertEquals("C001", result.returnData.belong);
        assertFalse(result.returnData.loginToken.isEmpty());

        // without the token the server refuses; with it the driver's data comes back
        assertEquals("10001", dispatcher.dispatch(new Account(), 501).returnMsg.errCode);
        // Storing the token is what turns the same request from a refusal into the driver's data,
        // so the call without it has to come first.
        SessionPrefs.saveToken(app, result.returnData.loginToken);
        ResultEntity<Account> info = dispatcher.dispatch(new Account(), 501);
        assertEquals("张师傅", info.returnData.name);
        assertEquals("示例物流", info.returnData.enterprise);
        assertEquals("晋A12345", info.returnData.vehicle);
    }

    @Test
    public void tasksInProgressArePagedWithTheirWarehousesAndGoods() {
        // The token is stored before the task query, which would otherwise be refused.
        SessionPrefs.saveToken(app, login("13800000001", "abc123").returnData.loginToken);
        Order query = new Order();
        query.taskType = 1;
        query.dispatchType = "";
        query.pageBean = new PageBean();
        // initPageMyTaskParam sets the default paging, and setting page afterwards overrides only
        // the page number.
        query.pageBean.initPageMyTaskParam();
        query.pageBean.page = 2;
        ResultEntity<Order> result = dispatcher.dispatch(query, 105);

        assertEquals("0", result.returnTag);
        assertEquals(Integer.valueOf(2), result.returnData.pageBean.page);
        // With 3 rows per page and 4 tasks in total, page 2 holds 4 - 3 = 1 task, hence one entry
        // in datas.
        assertEquals(Integer.valueOf(3), result.returnData.pageBean.rows);
        assertEquals(Integer.valueOf(4), result.returnData.pageBean.total);
        assertEquals(1, result.returnData.datas.size());
        Order order = result.returnData.datas.get(0);
        assertEquals("04", order.dispatchType);
        assertEquals("YD3003", order.waybillNo);
        // Each task comes back with its warehouse items, goods and address filled in, not just its
        // numbers.
        assertEquals("太原一号仓", order.items.get(0).whName);
        assertEquals("4", order.goods.get(0).number);
        assertEquals("营盘街道", order.address.townName);
    }
}
