package com.quadevel.microplatform.runtime

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.quadevel.androidcommons.webView.WebViewUrlGuard
import com.quadevel.microplatform.nativemodule.NativeModule
import com.quadevel.microplatform.nativemodule.NativeModuleProvider
import com.quadevel.microplatform.runtime.bridge.BridgeInternal
import com.quadevel.microplatform.runtime.bridge.JavascriptEvaluator
import com.quadevel.microplatform.runtime.bridge.JsToNativeBridge
import com.quadevel.microplatform.utils.MicroAppPlatformWrapper
import com.quadevel.microplatform.utils.UriWrapper
import com.quadevel.microplatform.utils.UtilsWrapper
import timber.log.Timber

/**
 * Owns and configures a `WebView` for a loaded micro app.
 *
 * Centralises the `WebView` setup: JS bridge registration, client wiring and
 * the initial trusted load.
 */
internal class MicroAppWebViewHost(
    private val activity: Context,
    private val microAppWebView: WebView,
    private val microAppContext: MicroAppContext,
    private val nativeModuleProvider: NativeModuleProvider,
    private val gson: Gson,
    private val launchParams: HashMap<String, String>?,
    private val showLoaderCallback: (Boolean) -> Unit,
    private val microAppPlatformWrapper: MicroAppPlatformWrapper = MicroAppPlatformWrapper(),
    private val uriWrapper: UriWrapper = UriWrapper(),
    private val utilsWrapper: UtilsWrapper = UtilsWrapper(),
    private val appSourceUrl: String? = null
) : JavascriptEvaluator {

    /**
     * Assigned in initialize(); bridgeInternal must exist before setPlatformBridge() runs.
     */
    private lateinit var bridgeInternal: BridgeInternal
    /**
     * Assigned in initialize() before initWebViewContainer(), which hands it to the WebView
     * client.
     */
    private lateinit var urlHandler: OverrideUrlHandler
    /**
     * The client copies this value when it is built, so a later reassignment never reaches it.
     */
    private var isCompleted: (Boolean) -> Unit = { }

    /**
     * Only a value set before initialize() reaches the client, which stores the callback when it
     * is constructed.
     */
    private var onPageFinishedCallback: (() -> Unit)? = null

    // trusted domains from the manifest whitelist, resolved once per app
    private val extraTrustedDomains: List<String> by lazy {
        // Read on the first trust check and kept for the life of this host.
        microAppContext.domains
    }

    // The url that was committed for the page currently in this WebView. Updated
    // from onPageStarted / doUpdateVisitedHistory.
    @Volatile
    private var committedUrl: String? = null

    // test-only override; production uses the WebViewUrlGuard default
    private var trustOverrideForTest: ((String?) -> Boolean)? = null

    /** Predicate: is this url trusted? Uses [trustOverrideForTest] when set. */
    fun isTrustedUrl(url: String?): Boolean {
        // When the override is set, it alone decides and the guard is never consulted.
        trustOverrideForTest?.let { return it(url) }
        return com.quadevel.androidcommons.webView.WebViewUrlGuard
            .isTrustedUrl(url, extraTrustedDomains)
    }

    /** Whether the url committed for the current page is trusted. */
    fun isCurrentPageTrusted(): Boolean = isTrustedUrl(committedUrl)

    /**
     * Load [url] in the micro app WebView only if it's trusted; otherwise hand
     * it to [utilsWrapper].
     */
    fun loadTrustedUrl(url: String) {
        // Untrusted urls never reach the micro app WebView.
        if (isTrustedUrl(url)) {
            microAppWebView.loadUrl(url)
        } else {
            timber.log.Timber.w("Blocked in-app load of untrusted url")  // fixed string, no app-controlled url
            utilsWrapper.isUrlAllowed(activity, url)
        }
    }

    // one native module per granted permission
    private fun buildNativeModules(): List<NativeModule> {
        return microAppContext.permissions.map { permission ->
            nativeModuleProvider.createModule(
                permission,
                microAppContext.info
            )
        }
    }

    fun initialize() {
        // One module per granted permission, built before the bridge that exposes them.
        val nativeModules = buildNativeModules()
        bridgeInternal = BridgeInternal(
            gsonInstance = gson,
            nativeModules = nativeModules,
            evaluator = this
        )

        urlHandler = OverrideUrlHandler(
            microAppContext = microAppContext,
            activityContext = activity
        )

        // Order matters: the client and chrome setup need urlHandler, and the load needs both
        // clients and the bridge in place.
        initWebViewContainer()
        setPlatformBridge()

        loadAppSourceUrl()
    }

    override fun evaluate(callback: String, response: String) {
        // Produces "callback(response)", so response must already be a valid JS expression:
        // callback "cb" with response {"a":1} runs cb({"a":1}).
        microAppWebView.evaluateJavascript("$callback($response)", null)
    }

    fun dispatchNativeEvent(eventName: String) {
        // eventName goes inside single quotes unescaped: "resume" gives window.dispatchEvent(new
        // CustomEvent('resume')).
        val script = "window.dispatchEvent(new CustomEvent('$eventName'))"
        microAppWebView.evaluateJavascript(script) { result ->
            // onReceiveValue fires with "null" when the event did not complete.
            if (result == "null") {
                Timber.w("dispatchNativeEvent: '$eventName' did not complete (evaluateJavascript returned null)")
            } else {
                Timber.d("dispatchNativeEvent: '$eventName' dispatched, result=$result")
            }
        }
    }

    fun goBack(): Boolean {
        // Returns true when the WebView consumed back navigation, and false so the caller can
        // handle it.
        return if (microAppWebView.canGoBack()) {
            microAppWebView.goBack()
            true
        } else {
            false
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private fun initWebViewContainer() {
        // Start with no history, so canGoBack() is false until the micro app navigates.
        microAppWebView.clearHistory()
        microAppWebView.clearFormData()

        microAppWebView.settings.run {
            // Keep file access off.
            allowFileAccess = false
        }

        microAppWebView.settings.javaScriptEnabled = true
        microAppWebView.settings.domStorageEnabled = true
        microAppWebView.settings.loadWithOverviewMode = true
        microAppWebView.settings.useWideViewPort = true

        microAppWebView.settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        microAppWebView.settings.setSupportMultipleWindows(true)
        microAppWebView.settings.javaScriptCanOpenWindowsAutomatically = true

        microAppWebView.settings.builtInZoomControls = microAppContext.webViewSettings?.enableZoomControl ?: false

        microAppWebView.settings.displayZoomControls = microAppContext.webViewSettings?.showZoomControl ?: false

        // WebView debugging is switched on only when the platform wrapper reports it is
        // initialized.
        if (microAppPlatformWrapper.isInitialized()) {
            utilsWrapper.enableWebViewDebugging()
        }

        // The cache is cleared unless localStorageEnabled is exactly true, so missing settings
        // also clear it.
        if (microAppContext.webViewSettings?.localStorageEnabled != true) {
            microAppWebView.clearCache(true)
        }

        microAppWebView.setInitialScale(1)

        // onUrlCommitted keeps committedUrl current for the bridge's trust gate.
        microAppWebView.webViewClient = MicroAppWebViewClient(
            microAppContext,
            urlHandler,
            showLoaderCallback,
            isCompleted,
            onPageFinishedCallback,
            onUrlCommitted = { committedUrl = it }
        )

        microAppWebView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                Timber.d(consoleMessage.message())
                return true
            }

            /**
             * Called when a new WebView should be created for target="_blank" links or
             * window.open() calls.
             *
             * We create a temporary WebView (NOT the micro app's WebView) purely as a
             * transport vehicle. Every url it is asked to load is handed to
             * WebViewUrlGuard.openExternally.
             */
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // Without a transport no window can be handed back, so returning false declines
                // the popup.
                val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
                // tempWebView never surfaces content, so borrow the host WebView's
                // Context if present, else fall back to our `activity`.
                val webViewContext: Context = view?.context ?: activity
                // Never attached to a layout, so its only job is to receive the new window's first
                // navigation.
                val tempWebView = WebView(webViewContext)

                tempWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        WebViewUrlGuard.openExternally(webViewContext, request.url?.toString())
                        Handler(Looper.getMainLooper()).post { view.destroy() }
                        return true
                    }

                    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                        WebViewUrlGuard.openExternally(webViewContext, url)
                        Handler(Looper.getMainLooper()).post { view.destroy() }
                        return true
                    }
                }

                transport.webView = tempWebView
                // Delivering the transport makes the new window's navigation hit tempWebView's
                // client, which opens it externally.
                resultMsg?.sendToTarget()
                return true
            }

            // Delegate file selection to the host when it implements FileChooserDelegate;
            // otherwise cancel the request.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                val delegate = activity as? FileChooserDelegate
                // All three must be non-null before the request can be delegated.
                return if (delegate != null && filePathCallback != null && fileChooserParams != null) {
                    delegate.onShowFileChooser(filePathCallback, fileChooserParams)
                } else {
                    // Answering with null ends the page's pending request so a later chooser can
                    // open.
                    filePathCallback?.onReceiveValue(null)
                    true
                }
            }
        }
    }

    fun setOnPageFinishedCallback(callback: () -> Unit) {
        onPageFinishedCallback = callback
    }

    private fun setPlatformBridge() {
        // The lambda runs per bridge call, so trust follows whichever page is committed at that
        // moment.
        microAppWebView.addJavascriptInterface(
            JsToNativeBridge(bridgeInternal) { isCurrentPageTrusted() },
            "JSToNativeBridge"
        )
    }

    private fun loadAppSourceUrl() {
        // An explicit appSourceUrl wins over the context's appId.
        var appUrl = appSourceUrl ?: microAppContext.appId
        
        // Nothing is loaded for an empty url.
        if (appUrl.isEmpty()) {
            Timber.e("appSourceUrl is empty. No URL available to load webview with")
            return
        }
        
        // URL substitution from launch parameters
        if (!launchParams.isNullOrEmpty()) {
            val dynamicAttributeForUrlValue = launchParams["dynamic_attribute_for_url"]
            // A missing key yields an empty list; values are comma-separated and trimmed, so "abc"
            // fills ".../%s" to give ".../abc".
            val dynamicAttributeForUrl = dynamicAttributeForUrlValue?.split(",")?.map { it.trim() } ?: emptyList()
            
            for (param in dynamicAttributeForUrl) {
                if (appUrl.contains("%s")) {
                    appUrl = appUrl.replaceFirst("%s", param)
                }
            }
            
            // These removals mutate the caller's map, because launchParams is the same HashMap
            // instance.
            launchParams.remove("dynamic_attribute_for_url")
            launchParams.remove("sub_title")
            
            // Handle screen_id by appending path segments to the URL
            val screenId = launchParams["screen_id"]
            
            // Parse URL and build new URL with screen_id appended
            var uri = uriWrapper.parseUri(appUrl)
            val uriBuilder = uri.buildUpon()
            
            if (!screenId.isNullOrEmpty()) {
                // screen_id can contain "/"
                if (screenId.contains('/')) {
                    // appendPath encodes "/" inside a segment, so "a/b" is split and appended as
                    // two segments giving .../a/b instead of .../a%2Fb.
                    screenId.split('/').forEach { segment ->
                        uriBuilder.appendPath(segment)
                    }
                } else {
                    uriBuilder.appendPath(screenId)
                }
                // Remove screen_id so it's not added as a query parameter
                launchParams.remove("screen_id")
            }
            
            // Add remaining params as query parameters
            for ((key, value) in launchParams) {
                // Every other remaining key becomes a query parameter: {foo=1, title=T} adds
                // ?foo=1.
                if (key != "title") {
                    uriBuilder.appendQueryParameter(key, value)
                }
            }
            
            appUrl = uriBuilder.build().toString()
        }
        
        Timber.d("appSourceUrl: $appUrl")
        // Route through the trusted gate so an untrusted url is not loaded in-app.
        loadTrustedUrl(appUrl)
    }

    class MicroAppWebViewClient(
        private val microAppContext: MicroAppContext,
        private val urlHandler: OverrideUrlHandler,
        private val showLoader: (Boolean) -> Unit,
        private val isCompleted: (Boolean) -> Unit,
        private val onPageFinishedCallback: (() -> Unit)?,
        private val onUrlCommitted: (String?) -> Unit
    ) : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Recorded before the page runs any script, so bridge calls are checked against the
            // new url.
            onUrlCommitted(url)   // record the committed url for the trust gate
            super.onPageStarted(view, url, favicon)
        }

        fun notifyCompletion(view: WebView?) {
            // Reports true only once the WebView's progress is 100.
            isCompleted(view?.progress == 100)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            showLoader(false)
            onPageFinishedCallback?.invoke()
            super.onPageFinished(view, url)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            notifyCompletion(view)
            super.onLoadResource(view, url)
        }

        // Also records the committed url whenever the visited history is updated.
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            // Also covers history changes such as back navigation and in-page url updates, which
            // keeps committedUrl in step.
            onUrlCommitted(url)
            super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return shouldOverrideWebUrl(view, request.url?.toString())
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            return shouldOverrideWebUrl(view, url)
        }

        /**
         * Called when the WebView is about to load a new URL. Hands the decision to
         * [OverrideUrlHandler], parsing intent urls with [Intent.URI_INTENT_SCHEME].
         *
         * Returning true tells Android "I handled it, don't load the URL in the WebView."
         * Returning false tells Android "load it normally in the WebView."
         */
        private fun shouldOverrideWebUrl(view: WebView, url: String?): Boolean {
            // URI_INTENT_SCHEME lets "intent:" urls be parsed into an Intent for the handler.
            return urlHandler.shouldOverrideUrl(view, url) { Intent.parseUri(it, Intent.URI_INTENT_SCHEME) }
        }
    }
}
