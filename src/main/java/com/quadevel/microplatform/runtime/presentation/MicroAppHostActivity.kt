/*
 * Runs one micro app screen. onCreate reads the app id and launch parameters from the intent, gets
 * the view model and the context flow, then starts the observer coroutines and the Compose screen
 * that creates the WebView. createWebViewHost builds the WebView host once the screen has a
 * WebView, and from then on back presses, web events and action navigation go through it. Native
 * modules reach back into the activity through the delegate interfaces it implements, which
 * forward toolbar and share changes to the view model. The top-level functions below let view
 * model flows and events update hostUiState or launch login and profile screens.
 */
package com.quadevel.microplatform.runtime.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quadevel.flores.Flores
import com.quadevel.location.domain.HDUserLocation
import com.quadevel.microplatform.Injection
import com.quadevel.microplatform.analytics.MicroPlatformAnalyticsLogger
import com.quadevel.microplatform.digitalclinic.PresentationMode
import com.quadevel.microplatform.nativemodule.NativeModuleProvider
import com.quadevel.microplatform.nativemodule.navigation.NavigationUiDelegate
import com.quadevel.microplatform.nativemodule.share.ShareData
import com.quadevel.microplatform.nativemodule.share.ShareImage
import com.quadevel.microplatform.nativemodule.share.ShareUiDelegate
import com.quadevel.microplatform.nativemodule.share.SharedImageStore
import com.quadevel.microplatform.runtime.EditProfileResultCallback
import com.quadevel.microplatform.runtime.FileChooserDelegate
import com.quadevel.microplatform.runtime.LoginResultCallback
import com.quadevel.microplatform.runtime.MicroAppCategoryHost
import com.quadevel.microplatform.runtime.MicroAppContext
import com.quadevel.microplatform.runtime.MicroAppWebViewHost
import com.quadevel.microplatform.runtime.NativeModuleUiDelegate
import com.quadevel.microplatform.runtime.presentation.compose.MicroAppHostScreen
import com.quadevel.microplatform.runtime.presentation.compose.MicroAppHostUiState
import com.quadevel.microplatform.utils.MicroAppInteractionManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import quadevel.patientmanagement.PatientManagement
import timber.log.Timber

/**
 * Hosts one micro app: its toolbar, loader and WebView (through [MicroAppHostScreen]), the
 * native modules its manifest grants, and the native screens those modules open.
 */
class MicroAppHostActivity :
    AppCompatActivity(),
    NativeModuleUiDelegate,
    FileChooserDelegate,
    MicroAppCategoryHost,
    NavigationUiDelegate,
    ShareUiDelegate {

    /**
     * Assigned in onCreate before any observer or composable reads it.
     */
    internal lateinit var viewModel: MicroAppHostViewModel

    /**
     * Empty when the intent carries no app id.
     */
    lateinit var microAppId: String
        private set

    var launchParams: HashMap<String, String> = HashMap()
        private set

    /**
     * Set by the composable's onWebViewCreated. Until the screen creates its WebView it stays
     * null, and reloadMicroApp does nothing.
     */
    var webView: WebView? = null
        private set

    /** Set while a micro app waits for the login it asked for. */
    var loginResultCallback: LoginResultCallback? = null

    /**
     * Held from showEditProfile until the RC_EDIT_FAMILY result arrives.
     */
    private var editProfileResultCallback: EditProfileResultCallback? = null

    /**
     * Null until the screen asks createWebViewHost for one. While null, back finishes the
     * activity, and web events and action navigation are dropped.
     */
    internal var webViewHost: MicroAppWebViewHost? = null

    /**
     * Built by the view model; it holds null until the micro app context exists, which
     * observeContext mirrors as contextReady.
     */
    internal lateinit var microAppContext: StateFlow<MicroAppContext?>

    /**
     * The single state object MicroAppHostScreen renders. Each observe function below copies in
     * its own part of the state.
     */
    internal val hostUiState = MutableStateFlow(MicroAppHostUiState())

    /**
     * At most one WebView file request is pending at a time.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Registered as a property initializer because Activity Result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            filePathCallback?.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data),
            )
            // Cleared after delivery so a later result cannot reach a callback that was already
            // answered. A cancelled picker yields null from parseResult.
            filePathCallback = null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        microAppId = intent.getStringExtra(EXTRA_APP_ID).orEmpty()
        // An intent from createIntent always carries a HashMap; anything else falls back to an
        // empty map.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        launchParams = (intent.getSerializableExtra(EXTRA_LAUNCH_PARAMS) as? HashMap<String, String>) ?: HashMap()

        // The view model comes first because the toolbar update and buildContext below need it.
        // microAppContext must be set before setContent and the observers read it.
        viewModel = ViewModelProvider(this, MicroAppHostViewModelFactory(Injection))[MicroAppHostViewModel::class.java]
        viewModel.updateToolbar(microAppId, launchParams)
        microAppContext = viewModel.buildContext(applicationContext, microAppId)

        // Enabled for the whole lifetime, so every back press goes through onHostBackPressed
        // instead of closing the activity directly.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onHostBackPressed()
                }
            },
        )

        // All collectors live in lifecycleScope and stop when the activity is destroyed. Each
        // launch gives a collector its own coroutine, so one that never returns cannot hold up the
        // others.
        lifecycleScope.launch {
            // Called directly rather than launched, so it runs before the child launches below are
            // started.
            observeHostState(this@MicroAppHostActivity)
            launch { collectUiEvents(this@MicroAppHostActivity) }
            launch { WeightLogObserver(this@MicroAppHostActivity).observe() }
            launch { BundleEventObserver(this@MicroAppHostActivity).observe() }
            launch { WebViewBundleObserver(this@MicroAppHostActivity).observe() }
            launch { CloseAfterHandoffObserver(this@MicroAppHostActivity).observe() }
            launch {
                MicroAppInteractionManager.reloadMicroAppEvent
                    .collect(ReloadOnEventCollector(this@MicroAppHostActivity))
            }
            // Receives this coroutine's scope rather than being wrapped in launch.
            LoginStateObserver(this@MicroAppHostActivity).observe(this)
        }

        setContent {
            val uiState by hostUiState.collectAsState()
            val context = microAppContext.collectAsState()
            val toolbarState = viewModel.toolbarUiState.collectAsState()
            // Keyed on the context value, so the toolbar is updated whenever the context changes,
            // including its first switch from null to built.
            LaunchedEffect(context.value) {
                updateToolbarState(this@MicroAppHostActivity, context, toolbarState)
            }
            MicroAppHostScreen(
                uiState = uiState,
                uiEvent = viewModel.uiEvent,
                webViewHostFactory = ::createWebViewHost,
                onBackClick = ::onHostBackPressed,
                onWebViewCreated = { webView = it },
                onFirstAction = viewModel::performConfiguredAction,
                onSecondAction = viewModel::launchToolbarTextAction,
            )
        }
    }

    private fun createWebViewHost(view: WebView): MicroAppWebViewHost {
        // Throws IllegalArgumentException if called before the micro app context exists.
        val context = requireNotNull(microAppContext.value)
        val host = MicroAppWebViewHost(
            activity = this,
            microAppWebView = view,
            microAppContext = context,
            nativeModuleProvider = NativeModuleProvider(
                injection = Injection,
                activity = this,
                nativeModuleUiDelegate = this,
                hdUserLocation = HDUserLocation.requireInstance(),
                navigationUiDelegate = this,
                shareUiDelegate = this,
            ),
            gson = Injection.provideGson(),
            launchParams = launchParams,
            showLoaderCallback = LoaderVisibleFunction(viewModel),
        )
        // Stored so back handling, web events and action navigation can reach the page.
        webViewHost = host
        return host
    }

    private fun onHostBackPressed() {
        val host = webViewHost
        if (host == null) {
            finish()
            return
        }
        handleBackPress(
            webViewHost = host,
            appId = microAppId,
            onFinish = ::finish,
            trackFormRecapBackButtonClick = {
                MicroPlatformAnalyticsLogger.getOrCreateInstance().sendFormExitEvent()
            },
        )
    }

    /** Reloads the page the micro app shows. */
    fun reloadMicroApp() {
        webView?.reload()
    }

    /** Shows an alert a micro app raised through `alert.show`. */
    fun applyWebViewBundle(bundle: Bundle) {
        // A bundle without a message is ignored. A message shows as a toast only in snackbar
        // presentation mode; other modes show nothing here.
        val message = bundle.getString("message") ?: return
        @Suppress("DEPRECATION")
        val presentationMode = bundle.getSerializable("presentation_mode") as? PresentationMode
        if (viewModel.isSnackbarMode(presentationMode)) {
            viewModel.showToast(message)
        }
    }

    /** Hands the injection-log request of the page to the app, which shows the log sheet. */
    fun applyBundleEvent(bundle: Bundle) {
        // Runs synchronously through the platform config, passing the page's bundle on unchanged.
        com.quadevel.microplatform.MicroAppPlatform.config.executeSync<Any?>(
            com.quadevel.microplatform.deeplink.MicroPlatformActionTypes.LAUNCH_INJECTION_LOG_SHEET,
            bundle,
        )
    }

    override fun showLogin(callback: LoginResultCallback) {
        // The callback is stored before the sheet opens so that a cancelled login arriving in
        // onActivityResult finds it.
        loginResultCallback = callback
        viewModel.showLoginBottomSheet()
    }

    override fun showEditProfile(appId: String, callback: EditProfileResultCallback) {
        editProfileResultCallback = callback
        viewModel.openEditProfile(appId)
    }

    override fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams,
    ): Boolean {
        // Any request still pending is answered with null first, so the earlier request is
        // completed before the new one replaces it.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        fileChooserLauncher.launch(fileChooserParams.createIntent())
        // Returning true tells the WebView this activity will answer filePathCallback.
        return true
    }

    /**
     * A parent_category_name launch parameter takes precedence over the category in the context
     * info.
     */
    override fun getCategory(): String? =
        launchParams[KEY_PARENT_CATEGORY_NAME] ?: microAppContext.value?.info?.category

    override fun setTitle(title: String) {
        viewModel.setToolbarTitle(title)
    }

    override fun setSubtitle(subtitle: String) {
        viewModel.setToolbarSubtitle(subtitle)
    }

    override fun setToolbarVisible(visible: Boolean) {
        viewModel.setToolbarVisible(visible)
    }

    override fun setToolbarAction(iconUrl: String?, webEventName: String?) {
        viewModel.applyConfiguredAction(iconUrl, webEventName)
    }

    override fun onShareRequested(data: ShareData) {
        viewModel.openNativeShare(data)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the two request codes below are handled here; the file chooser result goes through
        // fileChooserLauncher instead.
        when (requestCode) {
            RC_EDIT_FAMILY -> {
                val callback = editProfileResultCallback
                // Cleared before the call so a second result cannot reach the same callback.
                editProfileResultCallback = null
                if (resultCode == Activity.RESULT_OK) {
                    // A missing patient_id extra reaches the callback as an empty string.
                    callback?.onResult(data?.getStringExtra(KEY_PATIENT_ID).orEmpty())
                } else {
                    callback?.onCancel()
                }
            }
            // Only non-OK results are answered here; on RESULT_OK the callback is left set.
            RC_LOGIN -> if (resultCode != Activity.RESULT_OK) {
                // A login screen closed without logging in changes no login state.
                loginResultCallback?.onFailure()
                loginResultCallback = null
            }
        }
    }

    companion object {
        private const val EXTRA_APP_ID = "extra_micro_app_id"
        private const val EXTRA_LAUNCH_PARAMS = "extra_micro_app_launch_params"
        private const val KEY_PARENT_CATEGORY_NAME = "parent_category_name"
        private const val KEY_PATIENT_ID = "patient_id"
        /**
         * Internal so openLoginBottomSheet starts the login with the same code onActivityResult
         * checks.
         */
        internal const val RC_LOGIN = 112

        /**
         * A null launchParams is replaced by an empty map, so onCreate always finds a HashMap
         * extra.
         */
        fun createIntent(context: Context, appId: String, launchParams: HashMap<String, String>?): Intent =
            Intent(context, MicroAppHostActivity::class.java)
                .putExtra(EXTRA_APP_ID, appId)
                .putExtra(EXTRA_LAUNCH_PARAMS, launchParams ?: HashMap<String, String>())

        /**
         * Builds the same intent as createIntent.
         */
        fun getStartIntent(context: Context, appId: String, launchParams: HashMap<String, String>?): Intent =
            createIntent(context, appId, launchParams)
    }
}

/** Keeps the host's UI state in step with the micro app context. */
internal suspend fun observeContext(activity: MicroAppHostActivity) {
    // Collecting a StateFlow never completes, so this must run in a coroutine of its own. For
    // example, a built context gives contextReady true and its appIcon as iconUrl, while null
    // gives false and no icon.
    activity.microAppContext.collect { context ->
        activity.hostUiState.update {
            it.copy(contextReady = context != null, iconUrl = context?.info?.appIcon)
        }
    }
}

internal suspend fun observeUiState(activity: MicroAppHostActivity) {
    activity.viewModel.toolbarUiState.collect { toolbarState ->
        activity.hostUiState.update { it.copy(toolbarState = toolbarState) }
    }
}

internal suspend fun observeLoadingState(activity: MicroAppHostActivity) {
    activity.viewModel.loaderVisible.collect { visible ->
        activity.hostUiState.update { it.copy(loaderVisible = visible) }
    }
}

/** A context that could not be built stops the loader while the host closes. */
internal suspend fun observeErrorState(activity: MicroAppHostActivity) {
    // Only MicroAppContextBuildFailed events pass the filter, and each one hides the loader.
    activity.viewModel.uiEvent.filterIsInstance<UiEvent.MicroAppContextBuildFailed>().collect {
        activity.hostUiState.update { it.copy(loaderVisible = false) }
    }
}

internal fun dispatchWebEvent(activity: MicroAppHostActivity, eventName: String) {
    // Does nothing while no WebView host exists.
    activity.webViewHost?.dispatchNativeEvent(eventName)
}

internal fun navigateToActionTarget(activity: MicroAppHostActivity, targetUrl: String) {
    // Does nothing while no WebView host exists.
    activity.webViewHost?.loadTrustedUrl(targetUrl)
}

/** Opens the login screen; its outcome reaches the micro app through the login state. */
internal fun openLoginBottomSheet(activity: MicroAppHostActivity) {
    // Uses RC_LOGIN, so a login screen closed without success reaches onActivityResult and fails
    // loginResultCallback.
    Flores.startOtpLogin(activity, MicroAppHostActivity.RC_LOGIN)
}

@Suppress("DEPRECATION")
internal fun launchEditProfile(activity: MicroAppHostActivity, patientId: String) {
    val intent = PatientManagement.getEditPatientsIntent(activity).putExtra("patient_id", patientId)
    // The result returns to onActivityResult under RC_EDIT_FAMILY, where editProfileResultCallback
    // receives the patient id.
    activity.startActivityForResult(intent, RC_EDIT_FAMILY)
}

/**
 * Saves the share image in the cache's share directory and returns its content uri, or null when
 * it cannot be written.
 */
internal suspend fun prepareShareImageUri(activity: MicroAppHostActivity, image: ShareImage): Uri? =
    withContext(Dispatchers.IO) {
        try {
            // Runs on the IO dispatcher, and the image data is Base64-decoded as it is saved.
            val store = SharedImageStore(File(activity.cacheDir, SharedImageStore.DIRECTORY_NAME))
            val file = store.saveImage(image) { Base64.decode(it, Base64.DEFAULT) }
            // The authority must match a FileProvider the app declares; otherwise getUriForFile
            // throws and the catch below returns null.
            FileProvider.getUriForFile(activity, activity.packageName + ".microplatform.fileprovider", file)
        } catch (e: Exception) {
            Timber.e(e, "Unable to prepare the share image")
            null
        }
    }

/**
 * The drawable the app bundles for the toolbar action icon, named like the icon url's file, or
 * null when it bundles none.
 */
internal fun resolveActionIconResId(activity: MicroAppHostActivity, iconUrl: String?): Int? {
    // Example: an url ending in icons/ic_share.png gives the name ic_share. A null url, or one
    // ending in a slash, yields a null or empty name and so null.
    val name = iconUrl?.substringAfterLast('/')?.substringBeforeLast('.')
    if (name.isNullOrEmpty()) return null
    // getIdentifier returns 0 when no drawable has that name, which maps to null.
    return activity.resources.getIdentifier(name, "drawable", activity.packageName).takeIf { it != 0 }
}

/** The packed colour value of a hex colour; a null or unparseable value gives Color.Unspecified's. */
internal fun String?.parseHexColorToLong(): Long = parseHexColorToLong(this).value.toLong()
