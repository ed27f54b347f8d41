/*
 * Robolectric tests of the splash screen started from the manifest's launcher intent. It hides the
 * action bar, goes full screen, and after two seconds starts the guide on first run, or the home
 * page once the flag preference is false, using fade transitions. Pressing back during the splash
 * closes it, and nothing starts afterwards.
 */
package cn.velledex.velledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {
    // 启动闪屏，2秒后返回它打开的页面
    private Intent startFromLauncher() {
        // Resolving the launch intent also checks the manifest: its launcher activity must be
        // StartUpActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.velledex.velledex");
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class, launch).setup().get();
        assertEquals(StartUpActivity.class.getName(), launch.getComponent().getClassName());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ShadowActivity shadow = shadowOf(activity);
        // 1900 ms then 100 ms brackets the two-second delay: nothing may start before 2000 ms, and
        // something must start at 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadow.getPendingTransitionExitAnimationResourceId());
        return shadow.getNextStartedActivity();
    }

    @Test
    public void firstRunOpensGuideAfterTwoSeconds() {
        assertEquals(GuideActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }

    @Test
    public void laterRunOpensHomePage() {
        // The same file and key the guide writes; false marks the guide as already seen.
        RuntimeEnvironment.getApplication().getSharedPreferences("flag", 0).edit().putBoolean("flag", false).commit();
        assertEquals(HomePageActivity.class.getName(), startFromLauncher().getComponent().getClassName());
    }

    @Test
    public void backDuringSplashOpensNothing() {
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // The full 2000 ms passes after destroy, so a start still queued from onCreate would show
        // up below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
