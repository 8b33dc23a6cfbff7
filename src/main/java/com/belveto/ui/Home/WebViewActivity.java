/*
 * Shows the page named by the "webUrl" extra under the "title" extra, with JavaScript on and links
 * kept inside the WebView. The back arrow and the hardware back key first step back through the
 * page history, and only leave the screen once there is none.
 */
package com.belveto.ui.Home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;
import com.belveto.utils.Utils;

/**
 * 网页界面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private WebView webView;

    // The link may be null: banner and notice links are passed on unchecked.
    private String webUrl;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webUrl = getIntent().getStringExtra("webUrl");
        title = getIntent().getStringExtra("title");
        initView();
        initData();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webView);
        ivBack.setOnClickListener(this);

        // JavaScript is on for every page this screen opens.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the page open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // The page's own title is shown only when the caller gave none.
                if (Utils.isNull(title)) {
                    setTextView(tvTitle, pageTitle, null, null);
                }
            }
        });
    }

    private void initData() {
        setTextView(tvTitle, title, null, null);
        // A null or empty link loads nothing, leaving a blank WebView under the title.
        if (!Utils.isNull(webUrl)) {
            webView.loadUrl(webUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                goBack();
                break;
            default:
                break;
        }
    }

    // 网页内可以后退时先后退，否则关闭界面
    private void goBack() {
        // After following two links, two taps step back to the first page and a third calls
        // clickBack.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            clickBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays while history remains; other
        // keys, and back with no history, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
