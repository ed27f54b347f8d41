/*
 * Robolectric tests of the home screen against the loopback shop server; a test can switch the
 * server's data folder through shop.data. They cover the button titles taken from home data, the
 * no-data toast, the timed reveal and ring placement of the buttons, their float animators, and
 * the screen each button opens. They also cover the update dialog, the download or install it
 * leads to on Wi-Fi or mobile data, the storage permission request, and exiting on a double back
 * press. Replies come on background threads, so tests poll with real sleeps while idling the main
 * looper.
 */
package cn.velledex.velledex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velledex.velledex.service.DownloadService;
import cn.velledex.velledex.utils.SharepreferenceUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    /**
     * Index i is checked against the i-th expected title and section, and against ring angle
     * 2π·i/6, so the order matters.
     */
    private static final int[] BUTTONS = {R.id.tv_homepage_brand, R.id.tv_homepage_business,
            R.id.tv_homepage_experience, R.id.tv_homepage_aboutUs, R.id.tv_homepage_integral,
            R.id.tv_homepage_aitifake};
    /**
     * One server serves the whole class; ShopServer.start also points the JVM's HTTP proxy at it,
     * so the app's own host names are answered locally.
     */
    private static HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<HomePageActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @After
    public void defaultData() {
        // Without this, a test that switches the data folder would leave it set for the next test.
        System.clearProperty("shop.data");
    }

    // 等网络请求的回调到主线程; 时钟也走一点，暂停的动画帧才会放行排在后面的回调
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms sleep plus 20 ms of looper time, about 10 s. On timeout it
        // returns quietly, and the caller's asserts report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    // 时钟按100ms一步走，倒计时的每一步都执行
    private void advance(int millis) {
        // Rounds up to whole steps: advance(150) idles 200 ms, and advance(1500) idles fifteen
        // steps.
        for (int i = 0; i < millis; i += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private HomePageActivity open() {
        // setup() runs create, start, postCreate, resume and visible; the controller is kept so a
        // test can close the page later.
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        return controller.get();
    }

    // 打开首页，等首页数据和升级对话框
    private HomePageActivity openWithData() throws InterruptedException {
        HomePageActivity activity = open();
        // Both must hold: the update dialog is shown, and the brand button no longer has its
        // layout text, which the home data replaces.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !text(activity, R.id.tv_homepage_brand).equals("品牌介绍"));
        return activity;
    }

    private View content(Activity activity) {
        // The first child of the content frame is the root view inflated by setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes a connected active network of the given type; the arguments are detailed state,
        // type, subtype 0, available, and state.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void confirmLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog passes button clicks to its listener through a handler message, so the
        // looper must run before the click has any effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertInstallsApk(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Only the file name of the APK handed to the installer is checked, not its folder.
        assertEquals("folife.apk", intent.getData().getLastPathSegment());
    }

    @Test
    public void homeDataFillsTheSixButtons() throws Exception {
        HomePageActivity activity = openWithData();
        String[] titles = new String[BUTTONS.length];
        for (int i = 0; i < BUTTONS.length; i++) {
            titles[i] = text(activity, BUTTONS[i]);
        }
        assertArrayEquals(new String[]{"品牌故事", "招商合作", "买家体验", "公司简介", "积分服务", "真假鉴定"}, titles);
    }

    @Test
    public void noAnswerShowsToast() throws Exception {
        // ShopServer answers 404 for any request whose file is not in the chosen folder, so the
        // page gets no data.
        System.setProperty("shop.data", "src/test/data/missing");
        HomePageActivity activity = open();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络没有连接!", ShadowToast.getTextOfLatestToast());
        // With no data, the brand button keeps its layout text.
        assertEquals("品牌介绍", text(activity, R.id.tv_homepage_brand));
    }

    @Test
    public void buttonsShowOneAfterAnotherOnTheCircle() throws Exception {
        // 动画帧只随时钟走，不自己拨快时钟
        ShadowChoreographer.setPaused(true);
        HomePageActivity activity = openWithData();
        View group = content(activity);
        for (int id : BUTTONS) {
            // Right after the data arrives, no button is showing yet.
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        advance(1500);
        // After 1.5 s the fourth button shows but the first does not, so the buttons appear in an
        // order other than the BUTTONS order.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_homepage_aboutUs).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_homepage_brand).getVisibility());
        // 8.5 s in total is enough for every button to be showing.
        advance(7000);
        // 120 dp in pixels, for example 120 px at density 1.
        float radius = 120 * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < BUTTONS.length; i++) {
            View button = activity.findViewById(BUTTONS[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            // Angles step by 60° starting right of the centre; with y growing downward, i = 1 sits
            // below and to the right, offset (60, 103.9) for a 120 px radius.
            double angle = 2 * Math.PI / BUTTONS.length * i;
            // Button centres are compared with 1.5 px of slack, since layout bounds are whole
            // pixels.
            assertEquals(group.getWidth() / 2 + radius * Math.cos(angle), (button.getLeft() + button.getRight()) / 2.0, 1.5);
            assertEquals(group.getHeight() / 2 + radius * Math.sin(angle), (button.getTop() + button.getBottom()) / 2.0, 1.5);
        }
    }

    @Test
    public void eachButtonFloatsOnceUntilThePageCloses() throws Exception {
        ShadowChoreographer.setPaused(true);
        openWithData();
        advance(3500);
        // At 3.5 s three float animators are running; closing the page must cancel them, and none
        // may start over the next 5 s.
        assertEquals(3, ValueAnimator.getCurrentAnimationsCount());
        controller.pause().stop().destroy();
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
        advance(5000);
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void buttonsOpenTheirSections() throws Exception {
        HomePageActivity activity = openWithData();
        Class<?>[] screens = {MainActivity.class, BusinessActivity.class, ExperienceActivity.class,
                MineActivity.class, ServiceActivity.class, AitifateActivity.class};
        // The last path part of each section's URL; null marks the brand screen, which shows local
        // text instead of a web page.
        String[] pages = {null, "business", "experience", "about", "service", "verify"};
        for (int i = 0; i < BUTTONS.length; i++) {
            activity.findViewById(BUTTONS[i]).performClick();
            // Taking the next started activity also removes it, so each round sees only the intent
            // from its own click.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The target screen is built with the very intent the click produced, so the URL must
            // travel in that intent.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            if (pages[i] == null) {
                assertEquals(context.getString(R.string.brand_text), ((TextView) content(screen)).getText().toString());
            } else {
                assertEquals("http://www.appserver.example/app/" + pages[i] + ".html",
                        shadowOf((WebView) screen.findViewById(R.id.wv_web)).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void newerVersionOpensUpdateDialog() throws Exception {
        // 版本信息比首页数据晚到
        server.createContext("/app/index.php", exchange -> {
            // Only requests whose query ends with androidselect wait 1 s. The sleep runs on a
            // pooled server thread, so the home-data request is not held up.
            if (exchange.getRequestURI().getQuery().endsWith("androidselect")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            ShopServer.answer(exchange);
        });
        // While this context exists, HttpServer routes index.php requests here, as the longest
        // matching path, instead of to "/".
        try {
            openWithData();
        } finally {
            // The server is shared by every test, so the default handler is restored even if the
            // wait fails.
            server.removeContext("/app/index.php");
        }
        assertEquals("发现新版本！请及时更新",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void sameVersionOpensNoDialog() throws Exception {
        // This folder has a version answer but no home data, so the no-data toast appears first.
        System.setProperty("shop.data", "src/test/data/same-version");
        open();
        // 这里没有首页数据: 吐司出来后再给版本请求一点时间
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A fixed 1 s of real time, then one idle, lets the version reply come back and be
        // handled; any dialog would exist by then.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateOnWifiDownloadsThenInstalls() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        openWithData();
        confirmLatestDialog();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric records started services instead of running them, so the test creates and
        // starts the service with the same intent.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The service stored its download id in preferences; reading it back finds the recorded
        // request in the shadow DownloadManager.
        long id = SharepreferenceUtils.getDownloadId(context);
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("http://www.appserver.example/app/folife.apk", shadowOf(request).getUri().toString());
        assertEquals("folife.apk", shadowOf(request).getDestination().getLastPathSegment());
        // Stands in for the system's completion broadcast; idling delivers it to the receiver the
        // service registered, which starts the installer.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertInstallsApk(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void updateOnMobileDataAsksFirst() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        openWithData();
        confirmLatestDialog();
        // On mobile data the first confirm starts nothing; it opens a second dialog asking whether
        // to use mobile data.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("正在使用移动数据,确定要下载?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmLatestDialog();
        assertEquals(DownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void recordedDownloadInstallsInsteadOfDownloading() throws Exception {
        // A download id is already stored before the page opens.
        SharepreferenceUtils.putDownloadId(context, 7);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        openWithData();
        confirmLatestDialog();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertInstallsApk(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The install path also clears the stored id, leaving -1.
        assertEquals(-1, SharepreferenceUtils.getDownloadId(context));
    }

    @Test
    public void asksForStoragePermissions() {
        HomePageActivity activity = open();
        // Robolectric grants no runtime permission by default, so opening the page requests both
        // storage permissions together.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void secondBackPressWithinTwoSecondsCloses() throws InterruptedException {
        HomePageActivity activity = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press returns false and leaves the page open, showing the exit hint toast.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出示例商城", ShadowToast.getTextOfLatestToast());
        // 退出计时用的是真实时间
        Thread.sleep(2100);
        // After 2.1 s the earlier press no longer counts, so this acts as a first press again.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(activity.isFinishing());
        // Turns System.exit into a SecurityException so the test JVM survives the exit that the
        // third press triggers.
        System.setSecurityManager(new SecurityManager() {
            // An empty check allows everything else, including the setSecurityManager(null) in
            // finally.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if onKeyDown returned without calling System.exit.
            fail("System.exit was not called");
        } catch (SecurityException e) {
            // The page must already be finishing when the exit is attempted.
            assertTrue(activity.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }
}
