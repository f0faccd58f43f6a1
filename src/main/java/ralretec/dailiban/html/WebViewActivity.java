/*
 * Shows a web page in a WebView, taking the URL and screen title from the launching Intent's
 * Constant.URL and Constant.TITLE extras. onCreate configures storage, JavaScript, zoom and
 * geolocation, starts loading, shows a progress dialog, and installs a client that hides the
 * dialog when a page finishes and sends tel: links to the dialer. The back key walks the WebView's
 * history before leaving the screen, and onDestroy clears and destroys the WebView.
 */
package ralretec.dailiban.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import ralretec.dailiban.R;
import ralretec.dailiban.base.BaseActivity;
import ralretec.dailiban.common.Constant;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webview;

    String url;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMyView(R.layout.activity_web_view);

        ButterKnife.bind(this);
        intent = getIntent();

        showLeftNavaBtn(R.mipmap.nav_ic_back);
        mTitleTextView.setText(intent.getStringExtra(Constant.TITLE));
        // The page address is read once here and loaded only in onCreate, so later changes to the
        // field do not reload anything.
        url = getIntent().getStringExtra(Constant.URL);

        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        // The app cache directory also serves as the geolocation database path below, so both
        // share one location.
        String appCachePath = getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationDatabasePath(appCachePath);

        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);

        // Set the layout style
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setGeolocationEnabled(true);
        webSettings.setBlockNetworkImage(false);

        // setMixedContentMode exists only from Lollipop on, hence the guard; compatibility mode
        // lets a secure page load some insecure resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webview.loadUrl(url);
        // The dialog opened here is closed by onPageFinished below, once a page finishes loading.
        loadProgressDialog();
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links open the dialer instead of loading in the WebView
                boolean handled = false;
                // The whole URL, scheme included, is passed on because Uri.parse reads tel: as the
                // dial scheme; ACTION_DIAL only opens the dialer with the number filled in and
                // places no call.
                if (url.startsWith("tel:")) {
                    callPhone(url);
                    handled = true;
                } else {
                    // For every other link the default result applies, so the WebView loads the
                    // page itself.
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }
        });
    }

    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse(phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back first steps through the page history; only when there is no earlier page does the
        // default key handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack(); // goBack()表示返回webView的上一页面
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (webview != null) {
                webview.clearSslPreferences();
                webview.clearFormData();
                webview.clearHistory();
                webview.clearCache(true);
                webview.clearMatches();
                webview.destroy();

                // These database names are deleted through the app context after destroy; the
                // surrounding try means any exception in this teardown is printed and does not
                // escape onDestroy.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    mContext.deleteDatabase("webview.db");
                    mContext.deleteDatabase("webviewCache.db");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
