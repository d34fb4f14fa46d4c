/*
 * Saves an uncaught exception to CrashStore, shows a short toast, and on the first crash schedules
 * the app's launch activity to start again one second later before killing the process. init must
 * run before any crash, since it stores the context every later step uses and installs the single
 * instance as the default handler.
 */
package com.iss.ua.common.component.crash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.network.ResourceUtils;

class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Context context;

	static PendingIntent restart = null;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	private boolean handleException(Throwable ex) {

		if (ex == null) {
			return false;
		}
		CrashInfo info = new CrashInfo();
		info.time = System.currentTimeMillis();
		// The stored message is the exception message, a CRLF, then the full stack trace; a null
		// message is written as the text null.
		info.message = ex.getMessage() + "\r\n" + Log.getStackTraceString(ex);
		info.type = 1;
		new CrashStore().save(info, context);
		return true;
	}

	public void init(Context context) {
		this.context = context;
		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Logger.error(TAG, e, "程序崩溃了...");
		handleException(e);

		// 弹出Toast提示
		new Thread() {
			@Override
			public void run() {
				// The crashing thread may have no Looper, so this thread prepares its own and
				// loops so the Toast can display.
				Looper.prepare();

				Toast.makeText(
						context,
						context.getText(ResourceUtils
								.getStringId(context, "ua_crash_hint")), Toast.LENGTH_SHORT).show();

				Looper.loop();
			}
		}.start();

		// restart is static, so only the first crash in the process builds and schedules the
		// restart alarm.
		if (restart == null) {


			// 创建启动意图
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());

			restart = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

			// 等待1秒
			try {
				// The pause gives the toast thread time to draw before the process is killed.
				Thread.sleep(1000);
			} catch (InterruptedException _e) {
			}

			AlarmManager mgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
					restart);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}

	}
}
