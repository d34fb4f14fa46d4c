package com.zd.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AutoCompleteTextView;

import com.alibaba.fastjson.JSONObject;
import com.iss.ua.common.component.dialog.DialogHelper;
import com.zd.backend.BackendServer;
import com.zd.driver.common.component.edittext.CustomEditText;
import com.zd.driver.modules.account.ui.GuidanceActivity;
import com.zd.driver.modules.account.ui.LoginActivity;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.zdsdk.request.RequestDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
/**
 * Runs the app's screens in Robolectric against the company-server stand-in, as Android would
 * (tests using it run under flock /tmp/driver-backend.lock).
 * <ul>
 * <li>{@link #setUp()} in @Before, {@link #tearDown()} in @After; {@link #dispatcher()} alone for
 * tests that only need the request dispatcher;</li>
 * <li>{@link #launch()} starts the manifest's launcher (GuideActivity), {@link #start(Intent)} any
 * screen; {@link #nextStarted()} waits for the next activity the app starts, {@link #startNext(Class)}
 * also shows it;</li>
 * <li>{@link #waitUntil(String, Callable)} lets the app run (requests on AsyncTask threads, the main
 * looper and its clock) until a condition holds, {@link #step()} for one step;</li>
 * <li>{@link #logIn(String)} logs a seed driver in from a fresh start, {@link #fillInAndLogIn} fills
 * in the login form;</li>
 * <li>{@link #serverData(String)} is the stand-in's data (a field of com.zd.backend.DriverApi).</li>
 * </ul>
 */
public final class AppTestSupport {
    /** Seed drivers (stubs/backend/seed.json), all with {@link #PASSWORD}, company {@link #COMPANY}. */
    public static final String SHORT_HAUL_DRIVER = "13800000001";
    public static final String LINE_DRIVER = "13800000002";
    public static final String PASSWORD = "abc123";
    public static final String COMPANY = "示例物流";

    private static final long TIMEOUT_MS = 20000;
    private static final Duration STEP = Duration.ofMillis(100);

    private static volatile Throwable crash;
    private static final Thread.UncaughtExceptionHandler RECORD_CRASH = (thread, e) -> crash = e;
    private static ActivityController<? extends Activity> shown;

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in with fresh seed data, rebuilds the request {@link #dispatcher()}, sets the
     * device's ANDROID_ID, grants the manifest's permissions and drops a dialog an earlier test left.
     */
    public static Application setUp() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        dispatcher();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        crash = null;
        shown = null;
        forgetSharedDialog();
        return app;
    }

    /**
     * The request dispatcher, rebuilt for this test's Application: it is a process singleton whose
     * handlers keep the first Application it was given, and Robolectric gives each test a new one.
     */
    public static RequestDispatcher dispatcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RequestDispatcher.getInstance(app);
        Constructor<RequestDispatcher> constructor = RequestDispatcher.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = Class.forName(RequestDispatcher.class.getName() + "$InstanceHolder")
                .getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        return RequestDispatcher.getInstance(app);
    }

    /** Stops the stand-in; fails if another thread crashed since the last wait. */
    public static void tearDown() {
        BackendServer.stop();
        if (crash != null) {
            throw new AssertionError("another thread crashed", crash);
        }
    }

    /**
     * Lets the app run until the condition holds: background threads work in real time, the main
     * looper runs what they post and its clock moves on (delayed posts such as the splash delay
     * come due). Fails after 20 s, or when another thread crashed: the screens install the app's
     * CrashHandler, which would end the JVM, so the wait puts a recorder in its place.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what + " (last toast: "
                        + ShadowToast.getTextOfLatestToast() + ")");
            }
            step();
        }
    }

    /** One step of {@link #waitUntil}: 10 ms for other threads, then 100 ms of the main looper. */
    public static void step() throws InterruptedException {
        Thread.setDefaultUncaughtExceptionHandler(RECORD_CRASH);
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(STEP);
        if (crash != null) {
            throw new AssertionError("another thread crashed", crash);
        }
    }

    /** Starts the manifest's launcher activity. */
    public static <T extends Activity> T launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Shows the intent's activity as Android would: the one shown before is paused (stopped and
     * destroyed once it finished), the new one created, started and resumed.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        if (shown != null) {
            shown.pause();
            if (shown.get().isFinishing()) {
                shown.stop().destroy();
            }
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        shown = Robolectric.buildActivity(type, intent).setup();
        Thread.setDefaultUncaughtExceptionHandler(RECORD_CRASH);
        return (T) shown.get();
    }

    /** Waits for the app to start an activity, checks it is of this class and shows it. */
    public static <T extends Activity> T startNext(Class<T> type) throws Exception {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /** Waits for the app to start an activity and returns its intent (the activity isn't shown). */
    public static Intent nextStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitUntil("an activity to be started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Fills in the login form and taps the login button. */
    public static void fillInAndLogIn(LoginActivity screen, String account, String password, String company) {
        ((CustomEditText) screen.findViewById(R.id.cet_login_account)).setText(account);
        ((CustomEditText) screen.findViewById(R.id.cet_login_pwd)).setText(password);
        ((AutoCompleteTextView) screen.findViewById(R.id.cet_login_com)).setText(company);
        screen.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Starts the app on a fresh install and logs a seed driver (of {@link #COMPANY}) in as a user
     * would: splash, welcome pages skipped, the login form. The session is stored as the app stores
     * it and a later {@link #launch()} logs in automatically. Returns the MainActivity intent the
     * login started (not shown).
     */
    public static Intent logIn(String driver) throws Exception {
        launch();
        startNext(GuidanceActivity.class).findViewById(R.id.btn_guide_skip).performClick();
        fillInAndLogIn(startNext(LoginActivity.class), driver, PASSWORD, COMPANY);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        shown.pause().stop().destroy();
        shown = null;
        return main;
    }

    /** The stand-in's data in memory, by field name of com.zd.backend.DriverApi (e.g. "version"). */
    @SuppressWarnings("unchecked")
    public static <T> T serverData(String field) throws Exception {
        BackendServer server = BackendServer.start();
        Field api = BackendServer.class.getDeclaredField("api");
        api.setAccessible(true);
        Field data = api.getType().getDeclaredField(field);
        data.setAccessible(true);
        T value = (T) data.get(api.get(server));
        assertNotNull(field, value);
        return value;
    }

    /** The stand-in's order with this order number (its "status" etc., see DriverApi), or null. */
    public static JSONObject serverOrder(String orderNo) throws Exception {
        List<JSONObject> orders = serverData("orders");
        for (JSONObject order : orders) {
            if (orderNo.equals(order.getString("orderNo"))) {
                return order;
            }
        }
        return null;
    }

    /**
     * Drops the message dialog that DialogHelper, an app-wide singleton, keeps from an earlier
     * test's screen: dismissing it (as the next message does) fails once that test is torn down.
     */
    private static void forgetSharedDialog() {
        ReflectionHelpers.setField(DialogHelper.getInstance(), "dialog", null);
    }

    /** The window shown last (a popup such as the photo chooser or a date picker, a dialog, a screen). */
    public static View latestWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    /**
     * Taps "take a photo" in the photo chooser shown last and plays the camera app: it writes a
     * picture into the file the request offers and answers the host screen RESULT_OK (needs
     * {@link MediaScanner}).
     */
    public static void takePhoto(Activity host) throws Exception {
        latestWindow().findViewById(R.id.tv_bitmap_shoot).performClick();
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Android's media scanner, which the file URI of a camera request passes as the app targets
     * API 23 (tests that take photos name it in @Config(shadows = ...)): it hands the file on.
     */
    @Implements(MediaStore.class)
    public static class MediaScanner {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    /**
     * A bonded imaging-class Bluetooth device (a label printer) with this name; what the app writes
     * to its SPP socket lands in {@code printed}.
     */
    public static BluetoothDevice bondedPrinter(String name, ByteArrayOutputStream printed) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                printed.write(b, off, len);
            }
        });
        return device;
    }
}
