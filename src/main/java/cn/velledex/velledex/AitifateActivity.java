/*
 * Shows in a WebView the URL carried in the Intent extra named aitifata.
 */
package cn.velledex.velledex;

/**
 * 识辨真假
 */
public class AitifateActivity extends WebPageActivity {
    public AitifateActivity() {
        super("aitifata");
    }
}
