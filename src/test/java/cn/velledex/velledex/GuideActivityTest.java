/*
 * Robolectric tests of the first-run guide. Opening the guide stores false under flag; it has
 * three pages whose dot marks the current one as pressed. The enter button shows only on the last
 * page and opens the home page while finishing the guide, and tapping a dot turns to that dot's
 * page.
 */
package cn.velledex.velledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own fully set-up guide.
     */
    private final GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
    private final ViewPager pager = activity.findViewById(R.id.vp_guide_show);
    private final LinearLayout dots = activity.findViewById(R.id.ll_guide_tab);
    private final View button = activity.findViewById(R.id.bt_guide_jump);

    @Test
    public void pagesDotsAndEnterButton() {
        // The default of true makes this pass only if the guide itself stored false.
        assertFalse(activity.getSharedPreferences("flag", 0).getBoolean("flag", true));
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(dots.getChildAt(0).isPressed());
        assertEquals(View.GONE, button.getVisibility());
        // Without smooth scrolling the page-change callbacks run at once, so the dots and button
        // update before the next line.
        pager.setCurrentItem(2, false);
        assertTrue(dots.getChildAt(2).isPressed());
        assertFalse(dots.getChildAt(0).isPressed());
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnDotTurnsToItsPage() {
        pager.setCurrentItem(2, false);
        dots.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, button.getVisibility());
    }
}
