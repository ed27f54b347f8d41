package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: runs the app under Robolectric from the manifest's launcher activity with
 * the stand-in shop server up, follows each activity that the app starts, prints each screen's
 * class and the texts it shows, and stops after 12 s of app time. JUnit only boots Robolectric.
 * mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) throws Exception {
		HttpServer server = ShopServer.start();
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop(0);
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		Activity activity = show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		String shown = texts(activity.getWindow().getDecorView());
		for (int ms = 0; ms < 12000; ms += 100) {
			// 网络请求在后台线程，给它一点真实时间
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = show(next);
				shown = texts(activity.getWindow().getDecorView());
			} else if (next != null) {
				System.out.println("opens: " + next);
			}
			String texts = texts(activity.getWindow().getDecorView());
			if (!texts.equals(shown)) {
				System.out.println("  texts: " + texts);
				shown = texts;
			}
		}
	}

	private static Activity show(Intent intent) {
		Activity activity;
		try {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("screen: " + activity.getClass().getName());
		System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
		return activity;
	}

	// 屏幕上显示的文字
	private static String texts(View view) {
		if (!view.isShown()) {
			return "";
		}
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
