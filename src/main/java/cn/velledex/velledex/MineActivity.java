/*
 * Shows in a WebView the URL carried in the Intent extra named mine.
 */
package cn.velledex.velledex;

/**
 * 关于我们
 */
public class MineActivity extends WebPageActivity {
    public MineActivity() {
        super("mine");
    }
}
