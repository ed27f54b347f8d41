/*
 * Shows in a WebView the URL carried in the Intent extra named good.
 */
package cn.velledex.velledex;

/**
 * 优质服务
 */
public class ServiceActivity extends WebPageActivity {
    public ServiceActivity() {
        super("good");
    }
}
