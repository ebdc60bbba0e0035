/*
 * Shows a web page whose URL arrives in the intent extras, with an optional toolbar title, a zoom
 * switch and an error panel with a retry button. onCreate reads the extras into fields, binds the
 * views, sets up the toolbar and calls loadContent, and the retry button calls loadContent again.
 * loadContent shows the error panel when the device is offline or the URL is empty; otherwise it
 * loads the page in the WebView. The inner client shows or hides the loading indicator and decides
 * which links leave the WebView. Deep-link dispatchers, onelink hosts, the GOJEK_DEEPLINK_SCHEME
 * prefix and the store URL go to other handlers, and all other links load in place.
 */
package com.quadevel.androidcommons.webView;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appsflyer.AppsFlyerLib;
import com.quadevel.androidcommons.R;
import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.androidcommons.deeplink.DeepLinkDispatcher;
import com.quadevel.androidcommons.deeplink.InternalDeepLinkDispatcher;
import com.quadevel.androidcommons.network.ConnectivityUtils;
import com.quadevel.androidcommons.utils.WindowUtilsKt;

import timber.log.Timber;

/**
 * This class provide support for CommonWebViewActivity. Use this activity to view any URL.
 */
public class CommonWebViewActivity extends AppCompatActivity {

    /**
     * Links with this prefix go to Android as an ACTION_VIEW intent and are not loaded in the
     * WebView.
     */
    public static final String GOJEK_DEEPLINK_SCHEME = "gojek://";

    public static final String QUADEVEL_PLAYSTORE_PACKAGE = "com.example.healthapp";
    /**
     * Must match a clicked link exactly, ignoring case; a longer URL with extra query parameters
     * loads in the WebView instead.
     */
    public static final String QUADEVEL_PLAYSTORE_URL =
            "https://play.google.com/store/apps/details?id=com.example.healthapp";
    public static final String TAG = "CommonWebViewActivity";
    /**
     * Keys for the intent extras read in onCreate. A key is read only when it is present, so a
     * missing key keeps the field's default.
     */
    public static final String CONTENT_URL = "content_url";
    private static final String CONTENT_TITLE = "content_title";
    private static final String CONTENT_BASE_URL = "content_base_url";
    public static final String WEBVIEW_TITLE = "webview_title";
    public static final String SUPPORT_ZOOM = "support_zoom";
    /**
     * Matched with endsWith, so a host such as "go.onelink.me" counts as a onelink host.
     */
    private static final String ONELINK_HOST_SUFFIX = "onelink.me";

    /**
     * Defaults to empty, so a missing CONTENT_URL extra makes loadContent show the error panel.
     */
    protected String url = "";
    protected String mToolBarText;
    protected String mContentTitle = "";
    protected String mContentBaseUrl = "";
    /**
     * Wall-clock milliseconds, set each time loadContent starts a load.
     */
    protected long startTime;
    protected long totalTime;
    protected WebView webView;
    protected AVLoadingIndicatorView loadingIndicator;
    private Toolbar toolbar;
    private TextView errorMsgTv;
    private Button tryAgainBtn;
    private LinearLayout errorContainer;
    private RelativeLayout webViewContainer;
    /**
     * Defaults to true, so zoom stays on unless the SUPPORT_ZOOM extra turns it off.
     */
    private boolean zoomSupport = true;

    /**
     * Starts the given intent only when this activity is the task root. Otherwise it just
     * finishes, which returns the user to the activity below it in the task.
     */
    protected void finishAndRelaunch(Intent intent) {
        if (isTaskRoot()) {
            finish();
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Subclasses may swap the layout. The new layout must still hold every id that bindViews and
     * applyStatusBarColor look up, or those fields end up null.
     */
    protected void setLayout() {
        setContentView(R.layout.activity_web_view);
    }

    private void bindViews() {
        webView = findViewById(R.id.webview);
        toolbar = findViewById(R.id.toolbar);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        errorMsgTv = findViewById(R.id.error_msg_tv);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        webViewContainer = findViewById(R.id.webview_container);
        errorContainer = findViewById(R.id.error_container);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The title is replaced only when a non-empty WEBVIEW_TITLE extra was given; otherwise the
        // default title stays.
        if (mToolBarText != null && !mToolBarText.isEmpty()) {
            getSupportActionBar().setTitle(mToolBarText);
        }
    }

    /**
     * Checks connectivity first, so an offline device never tries to load a page. Retry stays
     * visible in that case, because going back online can fix the problem.
     */
    private void loadContent() {
        if (!ConnectivityUtils.isNetworkAvailable(this)) {
            errorMsgTv.setText(getString(R.string.no_internet_connection));
            errorContainer.setVisibility(View.VISIBLE);
            webViewContainer.setVisibility(View.GONE);
            return;
        }

        if (url != null && !url.isEmpty()) {
            startTime = System.currentTimeMillis();
            webView.loadUrl(url);
            setWebClient();
            webView.getSettings().setBuiltInZoomControls(zoomSupport);
            // No cache is used and the cache is cleared on every call, so each load or retry
            // fetches the page again. JavaScript and DOM storage are turned on for the page.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);
            webView.clearHistory();
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(zoomSupport);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLoadWithOverviewMode(false);
        } else {
            // Retry is hidden here because calling loadContent again would meet the same empty
            // URL.
            errorMsgTv.setText(getString(R.string.something_went_wrong));
            tryAgainBtn.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            webViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the toolbar colour only when its background is a plain ColorDrawable. A gradient or
     * image background falls back to white. It looks up the toolbar, so it must run after
     * setLayout.
     */
    private void applyStatusBarColor() {
        Drawable background = findViewById(R.id.toolbar).getBackground();
        int colorId = Color.WHITE;
        if (background instanceof ColorDrawable) {
            colorId = ((ColorDrawable) background).getColor();
        }
        WindowUtilsKt.setStatusBarColor(this, colorId);
    }

    /**
     * A subclass that overrides this with its own client loses the link routing and
     * loading-indicator handling of CommonWebViewClient.
     */
    protected void setWebClient() {
        webView.setWebViewClient(new CommonWebViewClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: the layout must exist before the status bar colour and the views are
        // looked up. The extras must also be in the fields before setupToolbar and loadContent
        // read them.
        setLayout();
        applyStatusBarColor();
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(CONTENT_URL)) {
                url = getIntent().getExtras().getString(CONTENT_URL);
            }
            if (getIntent().getExtras().containsKey(WEBVIEW_TITLE)) {
                mToolBarText = getIntent().getExtras().getString(WEBVIEW_TITLE);
            }
            if (getIntent().getExtras().containsKey(CONTENT_TITLE)) {
                mContentTitle = getIntent().getExtras().getString(CONTENT_TITLE);
            }
            if (getIntent().getExtras().containsKey(CONTENT_BASE_URL)) {
                mContentBaseUrl = getIntent().getExtras().getString(CONTENT_BASE_URL);
            }
            if (getIntent().getExtras().containsKey(SUPPORT_ZOOM)) {
                zoomSupport = getIntent().getBooleanExtra(SUPPORT_ZOOM, true);
            }
        }

        bindViews();
        setupToolbar();
        loadContent();

        // Shows the WebView again before reloading. If the device is still offline, loadContent
        // puts the error panel back.
        tryAgainBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorContainer.setVisibility(View.GONE);
                        webViewContainer.setVisibility(View.VISIBLE);
                        loadContent();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the back dispatcher. The method returns true for every item,
        // so no item reaches super.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return true;
    }

    /**
     * WebViewClient sub class which handles the url.
     */
    private class CommonWebViewClient extends WebViewClient {

        /**
         * MATCH_DEFAULT_ONLY limits the match to activities that accept the default category, as
         * startActivity does for implicit intents. A null result means no app can handle the
         * intent.
         */
        private ResolveInfo resolveIntent(Intent intent, Context context) {
            return context.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }

        private Boolean handleOneLink(String url, Context context) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // A null host, as in a link with no authority, is treated as not a onelink link.
            if (host != null && host.endsWith(ONELINK_HOST_SUFFIX)) {
                AppsFlyerLib.getInstance().performOnDeepLinking(new Intent(Intent.ACTION_VIEW, uri), context);
                return true;
            }
            return false;
        }

        private Boolean openUrlIntent(String link, Context context) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            ResolveInfo resolveInfo = resolveIntent(intent, context);
            return startIfResolvable(context, intent, resolveInfo);
        }

        private Boolean openPlayStore(Context context) {
            Intent playStoreIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse(QUADEVEL_PLAYSTORE_URL));
            ResolveInfo playStoreResolveInfo = resolveIntent(playStoreIntent, context);
            if (playStoreResolveInfo != null) {
                context.startActivity(playStoreIntent);
                return true;
            }

            // Fall back to the market scheme when the web store link cannot be resolved
            Intent data = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + QUADEVEL_PLAYSTORE_PACKAGE));
            ResolveInfo info = resolveIntent(data, context);
            return startIfResolvable(context, data, info);
        }

        /**
         * Calls startActivity only when an activity resolved, so an intent with no handler is
         * never started. The false result tells shouldOverrideUrlLoading to keep the link in the
         * WebView.
         */
        private Boolean startIfResolvable(Context context, Intent intent, ResolveInfo resolveInfo) {
            if (resolveInfo != null) {
                Timber.d("shouldOverrideUrlLoading delegated to android %s", url);
                context.startActivity(intent);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Timber.d("onPageFinished  %s", url);
            loadingIndicator.hide();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            Timber.d("onPageStarted %s ", url);
            loadingIndicator.show();
        }

        /**
         * Only hides the indicator; the error panel is not shown for page load failures.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadingIndicator.hide();
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            loadingIndicator.hide();
            if (error != null) {
                Timber.d(" onReceivedSslError %s ", error.toString());
            }
            // The base WebViewClient cancels the request on an SSL error, so the page does not
            // load.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context context = view.getContext();
            if (DeepLinkDispatcher.getInstance().dispatch(url)) {
                return true;
            }

            if (InternalDeepLinkDispatcher.getInstance().handleDeepLinkWithContext(url, context)) {
                return true;
            }

            if (handleOneLink(url, context)) return true;

            if (url.startsWith(GOJEK_DEEPLINK_SCHEME)) return openUrlIntent(url, context);

            // For urls linked to Google Play Store
            if (url.equalsIgnoreCase(QUADEVEL_PLAYSTORE_URL)) return openPlayStore(context);

            return false;
        }
    }
}
