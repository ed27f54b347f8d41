/*
 * Shows in a WebView the URL carried in the Intent extra named business.
 */
package cn.velledex.velledex;

/**
 * 商务合作
 */
public class BusinessActivity extends WebPageActivity {
    public BusinessActivity() {
        super("business");
    }
}
