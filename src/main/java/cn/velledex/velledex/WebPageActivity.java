/*
 * Base for screens that only show a web page. Each subclass passes to the constructor the name of
 * the Intent extra that holds the URL, and onCreate loads that URL into the wv_web WebView.
 */
package cn.velledex.velledex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * 用WebView显示首页传来的链接，extra为链接在Intent里的名字
 */
public abstract class WebPageActivity extends AppCompatActivity {
    private final String mExtra;

    protected WebPageActivity(String extra) {
        mExtra = extra;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.wv_web);
        webView.loadUrl(getIntent().getStringExtra(mExtra));
    }
}
