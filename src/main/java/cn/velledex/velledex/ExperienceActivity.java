/*
 * Shows in a WebView the URL carried in the Intent extra named experience.
 */
package cn.velledex.velledex;

/**
 * 体验分享
 */
public class ExperienceActivity extends WebPageActivity {
    public ExperienceActivity() {
        super("experience");
    }
}
