/*
 * Shows full-screen error states such as no internet, server failure and location problems as
 * Jetpack Compose content inside a host FrameLayout. It reports each display and each button tap
 * to analytics, and sends button presses back through an ErrorViewCallbacks. A public show call
 * first runs one of the with...Defaults builders, which fills any missing text, image or button
 * label from resources and records the screen kind in actionMode. showErrorContent then makes the
 * container visible and sets new content on the embedded ComposeView. The companion's
 * renderErrorContent draws the screen and sends the page-view event, and its click handlers read
 * actionMode at click time and pass it to the callbacks. context must be set by attachContainer,
 * initWithContext or updateContext before any show or render call, because every builder reads
 * string resources from it.
 */
package com.quadevel.androidcommons.compose.view

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.analytics.Attrs
import com.quadevel.androidcommons.application.AndroidCommons
import com.quadevel.androidcommons.compose.ErrorViewCallbacks
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * Holds one error-screen state per instance: the container it draws into, the callbacks, the
 * current screen kind and a count of shows, all mutable and updated by the calls below.
 */
@Suppress("LongParameterList", "ComplexMethod")
class ErrorView {
    /**
     * Every with...Defaults builder reads this through ContextCompat.getString. Reading it before
     * attachContainer, initWithContext or updateContext throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * showContainer and hideContainer toggle this layout's visibility; both do nothing while it is
     * null, which holds until attachContainer runs.
     */
    private var errorContainer: FrameLayout? = null
    /**
     * Looked up inside the container by R.id.errorComposeView. While it is null, showErrorContent
     * still bumps the count and shows the container but sets no content.
     */
    private var errorComposeView: ComposeView? = null
    // Which error screen is shown; reported to analytics and handed back on the primary action
    private var actionMode: Int = 0
    /**
     * Shared by the show calls and renderSomethingWentWrongView. Every click handler tolerates
     * null, so taps then only produce analytics events.
     */
    private var errorViewCallbacks: ErrorViewCallbacks? = null
    /**
     * Incremented on each showErrorContent and passed as the LaunchedEffect key, so showing the
     * same error again sends the page-view event again.
     */
    private var errorShowCount: Int = 0

    companion object {
        /**
         * Builds a one-entry map under Attrs.BUTTON_NAME and sends it as a BUTTON_CLICK event,
         * with a plugin list built from Plugins.CLEVERTAP. The handlers below pass back_button,
         * primary_button or secondary_button.
         */
        private fun ErrorView.trackButtonClick(buttonName: String) {
            val parameters = HashMap<String, Any>()
            parameters[Attrs.BUTTON_NAME] = buttonName
            Nias.trackNamedEvent(
                Attrs.BUTTON_CLICK,
                parameters,
                NiasUtils.toPluginList(Plugins.CLEVERTAP)
            )
        }

        /**
         * Reports the screen as a page view. It takes the screen type from actionMode as it stands
         * when the effect runs, and replaces each missing field with a fixed placeholder.
         */
        private fun ErrorView.trackErrorView(
            source: String?,
            errorCode: Int?,
            errorMessage: String?,
            errorCategory: ErrorCategory?
        ) {
            // A 401 code sends no event at all. A null code is not 401, so it is still tracked,
            // with the code "-1".
            if (errorCode != 401) {
                val parameters = HashMap<String, Any>()
                // Each listed mode maps to a lowercased label; for example, ACTION_NETWORK_RETRY
                // gives no_internet_view. Any other value falls back to common_error_screen.
                val errorScreen = when (this.actionMode) {
                    ACTION_REQUEST_ENABLE_LOCATION -> "ACTION_REQUEST_ENABLE_LOCATION".lowercase()
                    ACTION_REQUEST_PERMISSION -> "ACTION_REQUEST_PERMISSION".lowercase()
                    ACTION_GOTO_SETTINGS_PAGE -> "ACTION_GOTO_SETTINGS_PAGE".lowercase()
                    ACTION_TRY_ANOTHER_LOCATION -> "ACTION_TRY_ANOTHER_LOCATION".lowercase()
                    ACTION_NETWORK_RETRY -> "No_Internet_View".lowercase()
                    ACTION_SOMETHING_WENT_WRONG_RETRY -> "Something_Went_Wrong_View".lowercase()
                    ACTION_DETECT_CURRENT_LOCATION -> "Failed_To_Detect_Location_Error".lowercase()
                    ACTION_TRANSACTION_FAILED -> "Transaction_Failed".lowercase()
                    ACTION_TRANSACTION_VERIFICATION_FAILED -> "Transaction_Verification_Failed".lowercase()
                    ACTION_CONFIRM_TRANSACTION_FAILED -> "Confirm_Transaction_Failed".lowercase()
                    ACTION_MAX_ORDER_HELP -> "MAX_ORDER_ERROR".lowercase()
                    ACTION_ORDER_EXPIRY_RETRY -> "ORDER_EXPIRY_RETRY".lowercase()
                    ACTION_COURIER_UNAVAILABLE_RETRY -> "COURIER_UNAVAILABLE_RETRY".lowercase()
                    RECORD_NOT_FOUND -> "RECORD_NOT_FOUND".lowercase()
                    CLIENT_DERIVED_ERROR -> "CLIENT_DERIVED_ERROR".lowercase()
                    else -> "Common_Error_Screen".lowercase()
                }
                // Common properties
                parameters[Attrs.ERROR_CATEGORY] = errorCategory?.name ?: "NOT_SPECIFIED"
                parameters[Attrs.PAGESCREEN_NAME] = Attrs.ERROR_SCREEN
                // The defaults builders turn a null source into an empty string, so screens shown
                // through them record an empty source rather than not_specified.
                parameters[Attrs.SOURCE] = source ?: "not_specified"
                parameters[Attrs.ERRORSCREEN_TYPE] = errorScreen

                // Error-specific properties
                parameters[Attrs.ERROR_CODE] = errorCode?.toString() ?: "-1"
                // withNoInternetDefaults always replaces errorMessage with a fixed resource
                // string, so a caller's own message reaches this field only on the other screens.
                parameters[Attrs.ERRORSCREEN_MESSAGE] = errorMessage ?: "not_specified"
                // Sent as a PAGESCREEN_VIEW event. Every value above is stringified or given a
                // default, so no entry in the HashMap<String, Any> is null.
                Nias.trackNamedEvent(
                    Attrs.PAGESCREEN_VIEW,
                    parameters,
                    NiasUtils.toPluginList(Plugins.CLEVERTAP)
                )
            }
        }

        /**
         * Draws one error screen: an optional top bar, then a centred scrollable column with an
         * image, a title, an optional description and a button layout chosen from the attributes.
         * It runs both as the ComposeView content set by showErrorContent and inline through
         * renderSomethingWentWrongView.
         */
        @Composable
        private fun ErrorView.renderErrorContent(
            callbacks: ErrorViewCallbacks?,
            errorAttributes: ErrorViewAttributes,
            refreshKey: Int = 0
        ) {
            // Keyed on refreshKey and the four tracked fields, so the page view is sent once per
            // distinct show. For example, two showNoInternet calls with the same attributes give
            // keys 1 and 2 and so two events, while recompositions with unchanged keys send none.
            LaunchedEffect(
                refreshKey,
                errorAttributes.source,
                errorAttributes.errorCode,
                errorAttributes.errorMessage,
                errorAttributes.errorCategory
            ) {
                trackErrorView(
                    source = errorAttributes.source,
                    errorCode = errorAttributes.errorCode,
                    errorMessage = errorAttributes.errorMessage,
                    errorCategory = errorAttributes.errorCategory
                )
            }
            // This scope is cancelled when the composable leaves the composition, so work a tap
            // launches is dropped if that happens before it runs.
            val coroutineScope = rememberCoroutineScope()
            Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                // isToolBarNotRequired is inverted: the bar is drawn unless the flag is true. A
                // null header gives an empty title, and a back tap goes to onBackClicked.
                if (errorAttributes.isToolBarNotRequired.not()) {
                    renderTopBar(
                        title = errorAttributes.toolbarHeader ?: "",
                        onBack = { onBackClicked(this@renderErrorContent, callbacks) }
                    )
                }
                // fillMaxSize with Arrangement.Center centres short content, while verticalScroll
                // lets tall content, such as a large image with long text, scroll on small
                // screens.
                Column(
                    modifier = Modifier.fillMaxSize()
                        .padding(dimensionResource(id = R.dimen.margin_16dp))
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Every defaults builder falls back to a drawable, so through the show methods
                    // and renderSomethingWentWrongView an image is always drawn.
                    errorAttributes.drawable?.let {
                        Image(
                            painter = painterResource(id = it),
                            contentDescription = null,
                            modifier = Modifier.size(dimensionResource(id = R.dimen.margin_200dp)),
                            contentScale = ContentScale.Fit
                        )
                    }
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_40dp)))
                    // loadFontOrDefault may return null, and a null FontFamily leaves the Text on
                    // its default font. Each Text here also reuses the number of a Dp dimension
                    // resource as an sp size through .value.sp.
                    val fontBold = loadFontOrDefault(LocalContext.current, R.font.nunito_bold)
                    Text(
                        text = errorAttributes.msg ?: "",
                        modifier = Modifier.padding(
                            start = dimensionResource(id = R.dimen.margin_8dp),
                            end = dimensionResource(id = R.dimen.margin_8dp)
                        ),
                        color = colorResource(id = R.color.color_333333),
                        fontSize = dimensionResource(id = R.dimen.textsize_20sp).value.sp,
                        fontFamily = fontBold?.let { FontFamily(it) },
                        textAlign = TextAlign.Center
                    )
                    // The description appears when either source is non-empty. Only
                    // withServerErrorDefaults forwards annotatedString; on the other screens this
                    // test depends on descMsg and on whatever value annotatedString gets by
                    // default in ErrorViewAttributes.
                    if ((errorAttributes.annotatedString?.isNotEmpty() == true ||
                                errorAttributes.descMsg?.isNotEmpty() == true)
                    ) {
                        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))
                        // A non-null annotatedString is used even when it is empty. So an empty
                        // annotatedString paired with a non-empty descMsg passes the test above
                        // but renders a blank description.
                        val descAnnotated = errorAttributes.annotatedString ?: AnnotatedString(errorAttributes.descMsg ?: "")
                        val fontRegular = loadFontOrDefault(LocalContext.current, R.font.nunito)
                        Text(
                            text = descAnnotated,
                            modifier = Modifier.padding(
                                start = dimensionResource(id = R.dimen.margin_8dp),
                                end = dimensionResource(id = R.dimen.margin_8dp)
                            ),
                            color = colorResource(id = R.color.color_616161),
                            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                            fontFamily = fontRegular?.let { FontFamily(it) },
                            textAlign = TextAlign.Center
                        )
                    }
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_14dp)))
                    // A non-empty secondaryBtnText gives a primary button, an "or" label and a
                    // secondary button. Otherwise showPrimaryButton must be exactly true for a
                    // lone primary button, and any other value draws no button. For example,
                    // showNoInternet with null attributes sets secondaryBtnText to "" and does not
                    // forward showPrimaryButton, so the constructor's default for that field
                    // decides whether a button appears.
                    when {
                        errorAttributes.secondaryBtnText.isNullOrEmpty().not() -> {
                            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))
                            // In the two-button layout, the primary button hides the container and
                            // reports actionMode through onErrorCode.
                            PrimaryButtonCompose(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        horizontal = dimensionResource(id = R.dimen.margin_30dp),
                                        vertical = dimensionResource(id = R.dimen.margin_4dp)
                                    ),
                                buttonAttributes = ButtonAttributes(
                                    buttonHeight = ButtonHeight.MEDIUM,
                                    text = errorAttributes.btnText ?: "",
                                    isEnabled = true,
                                    onClick = { onPrimaryClicked(coroutineScope, this@renderErrorContent, callbacks) }
                                )
                            )
                            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_10dp)))
                            Text(
                                text = stringResource(id = R.string.or),
                                modifier = Modifier.padding(
                                    start = dimensionResource(id = R.dimen.margin_8dp),
                                    end = dimensionResource(id = R.dimen.margin_8dp)
                                ),
                                color = colorResource(id = R.color.color_616161),
                                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                                fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.let { FontFamily(it) },
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_10dp)))
                            // A secondary tap reports onItemSelected(0) and, unlike the primary
                            // path, leaves the container visible.
                            com.quadevel.designsystem.compose.atoms.secondaryButton(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        horizontal = dimensionResource(id = R.dimen.margin_30dp),
                                        vertical = dimensionResource(id = R.dimen.margin_4dp)
                                    ),
                                buttonAttributes = ButtonAttributes(
                                    buttonHeight = ButtonHeight.MEDIUM,
                                    text = errorAttributes.secondaryBtnText,
                                    isEnabled = true,
                                    onClick = { onSecondaryClicked(coroutineScope, this@renderErrorContent, callbacks) }
                                )
                            )
                        }
                        // Compared with == true because showPrimaryButton is nullable; null counts
                        // as no button.
                        errorAttributes.showPrimaryButton == true -> {
                            PrimaryButtonCompose(
                                modifier = Modifier.padding(dimensionResource(id = R.dimen.margin_4dp)),
                                buttonAttributes = ButtonAttributes(
                                    buttonHeight = ButtonHeight.MEDIUM,
                                    text = errorAttributes.btnText ?: "",
                                    isEnabled = true,
                                    onClick = { onPrimaryRetryClicked(coroutineScope, this@renderErrorContent, callbacks) }
                                )
                            )
                            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_12dp)))
                        }
                    }
                }
            }
        }

        /**
         * Tracks back_button and then calls onRetry. The container is not hidden here, so the
         * callback decides what happens to the screen. At its one call site, the receiver and the
         * context argument are the same instance.
         */
        private fun ErrorView.onBackClicked(context: ErrorView, callbacks: ErrorViewCallbacks?) {
            context.trackButtonClick("back_button")
            callbacks?.onRetry()
        }

        /**
         * Tracks the tap, hides the container, then passes actionMode to onErrorCode. actionMode
         * is read when the coroutine runs, not when the screen was drawn, so a show call made in
         * between changes the reported mode. After showNoInternet, for example, the value sent is
         * ACTION_NETWORK_RETRY.
         */
        private fun ErrorView.onPrimaryClicked(
            coroutineScope: CoroutineScope,
            context: ErrorView,
            callbacks: ErrorViewCallbacks?
        ) {
            coroutineScope.launch {
                context.trackButtonClick("primary_button")
                context.hideContainer()
                callbacks?.onErrorCode(context.actionMode)
            }
        }

        /**
         * Index 0 is passed whatever screen is showing, and the call runs in the composition's
         * scope like the primary handlers.
         */
        private fun ErrorView.onSecondaryClicked(
            coroutineScope: CoroutineScope,
            context: ErrorView,
            callbacks: ErrorViewCallbacks?
        ) {
            coroutineScope.launch {
                context.trackButtonClick("secondary_button")
                callbacks?.onItemSelected(0)
            }
        }

        /**
         * Same steps as onPrimaryClicked, reached from the lone-button layout. It uses the same
         * click name, so analytics events cannot tell the two layouts apart.
         */
        private fun ErrorView.onPrimaryRetryClicked(
            coroutineScope: CoroutineScope,
            context: ErrorView,
            callbacks: ErrorViewCallbacks?
        ) {
            coroutineScope.launch {
                context.trackButtonClick("primary_button")
                context.hideContainer()
                callbacks?.onErrorCode(context.actionMode)
            }
        }
    }

    /* Compose helper methods for branching rendering */
    @Suppress("FunctionMaxLength")
    @Composable
    fun renderSomethingWentWrongView(attributes: ErrorViewAttributes? = null) {
        // Lets a caller embed the server-error screen in its own composition without a container;
        // it needs only context and callbacks, as initWithContext sets. The builder runs on every
        // recomposition and sets actionMode each time. With refreshKey fixed at 0, the page view
        // is sent again only when a tracked attribute changes.
        renderErrorContent(
            callbacks = errorViewCallbacks,
            errorAttributes = withServerErrorDefaults(attributes),
            refreshKey = 0
        )
    }

    /**
     * The whole padded row, icon and title together, is the tap target that calls onBack.
     */
    @Composable
    private fun renderTopBar(
        title: String,
        onBack: () -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensionResource(id = R.dimen.margin_16dp))
                .clickable { onBack() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_back_black),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(dimensionResource(id = R.dimen.margin_24dp))
                    .padding(dimensionResource(id = R.dimen.margin_4dp))
            )
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_16dp)))
            val typeface = loadFontOrDefault(LocalContext.current, R.font.nunito)
            Text(
                text = title,
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.margin_8dp),
                    end = dimensionResource(id = R.dimen.margin_8dp)
                ),
                color = colorResource(id = R.color.color_424242),
                fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                fontFamily = typeface?.let { FontFamily(it) },
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * Each builder sets actionMode as a side effect before returning, so calling one changes what
     * later clicks and analytics report. Caller values win field by field, and missing ones come
     * from strings and drawables resolved with context.
     */
    private fun withLocationEnableDefaults(attributes: ErrorViewAttributes?): ErrorViewAttributes {
        actionMode = ACTION_REQUEST_ENABLE_LOCATION
        return ErrorViewAttributes(
            btnText = attributes?.btnText ?: ContextCompat.getString(context, R.string.enable_location_text),
            secondaryBtnText = attributes?.secondaryBtnText ?: ContextCompat.getString(context, R.string.choose_address),
            isToolBarNotRequired = attributes?.isToolBarNotRequired ?: false,
            toolbarHeader = attributes?.toolbarHeader
                ?: ContextCompat.getString(context, R.string.location_permission_header),
            msg = attributes?.msg
                ?: ContextCompat.getString(context, R.string.location_permission_msg),
            descMsg = attributes?.descMsg ?: "",
            drawable = attributes?.drawable ?: R.drawable.ic_enable_gps,
            source = attributes?.source ?: "",
            errorCode = attributes?.errorCode,
            errorMessage = attributes?.errorMessage,
            errorCategory = attributes?.errorCategory
        )
    }

    /**
     * Same texts and image as the location-enable screen; only actionMode differs, so the two
     * screens differ only in what analytics and onErrorCode receive.
     */
    private fun withLocationPermissionDefaults(attributes: ErrorViewAttributes?): ErrorViewAttributes {
        actionMode = ACTION_REQUEST_PERMISSION
        return ErrorViewAttributes(
            btnText = attributes?.btnText ?: ContextCompat.getString(context, R.string.enable_location_text),
            secondaryBtnText = attributes?.secondaryBtnText ?: ContextCompat.getString(context, R.string.choose_address),
            isToolBarNotRequired = attributes?.isToolBarNotRequired ?: false,
            toolbarHeader = attributes?.toolbarHeader
                ?: ContextCompat.getString(context, R.string.location_permission_header),
            msg = attributes?.msg
                ?: ContextCompat.getString(context, R.string.location_permission_msg),
            descMsg = attributes?.descMsg ?: "",
            drawable = attributes?.drawable ?: R.drawable.ic_enable_gps,
            source = attributes?.source ?: "",
            errorCode = attributes?.errorCode,
            errorMessage = attributes?.errorMessage,
            errorCategory = attributes?.errorCategory
        )
    }

    /**
     * Defaults to a try-again label with an address-not-found image. Like the other location
     * builders, it supplies a choose-address secondary label, so the two-button layout is used
     * unless the caller passes an empty secondaryBtnText.
     */
    private fun withLocationNotDetectedDefaults(attributes: ErrorViewAttributes?): ErrorViewAttributes {
        actionMode = ACTION_DETECT_CURRENT_LOCATION
        return ErrorViewAttributes(
            btnText = attributes?.btnText ?: ContextCompat.getString(context, R.string.try_again),
            secondaryBtnText = attributes?.secondaryBtnText ?: ContextCompat.getString(context, R.string.choose_address),
            isToolBarNotRequired = attributes?.isToolBarNotRequired ?: false,
            toolbarHeader = attributes?.toolbarHeader
                ?: ContextCompat.getString(context, R.string.location_not_detected_header),
            msg = attributes?.msg
                ?: ContextCompat.getString(context, R.string.location_not_detected_error_msg),
            descMsg = attributes?.descMsg ?: "",
            drawable = attributes?.drawable ?: R.drawable.ic_address_not_found,
            source = attributes?.source ?: "",
            errorCode = attributes?.errorCode,
            errorMessage = attributes?.errorMessage,
            errorCategory = attributes?.errorCategory
        )
    }

    /**
     * Matches the location-permission screen except for the go-to-settings button label and its
     * actionMode.
     */
    private fun withGoToSettingsDefaults(attributes: ErrorViewAttributes?): ErrorViewAttributes {
        actionMode = ACTION_GOTO_SETTINGS_PAGE
        return ErrorViewAttributes(
            btnText = attributes?.btnText ?: ContextCompat.getString(context, R.string.permission_go_to_settings),
            secondaryBtnText = attributes?.secondaryBtnText ?: ContextCompat.getString(context, R.string.choose_address),
            isToolBarNotRequired = attributes?.isToolBarNotRequired ?: false,
            toolbarHeader = attributes?.toolbarHeader
                ?: ContextCompat.getString(context, R.string.location_permission_header),
            msg = attributes?.msg
                ?: ContextCompat.getString(context, R.string.location_permission_msg),
            descMsg = attributes?.descMsg ?: "",
            drawable = attributes?.drawable ?: R.drawable.ic_enable_gps,
            source = attributes?.source ?: "",
            errorCode = attributes?.errorCode,
            errorMessage = attributes?.errorMessage,
            errorCategory = attributes?.errorCategory
        )
    }

    /**
     * errorMessage and errorCategory are always overwritten, ignoring the caller's values, and the
     * message is read through AndroidCommons' context rather than this instance's context. The
     * empty secondary label sends rendering to the lone-button branch, which depends on a
     * showPrimaryButton this builder does not forward.
     */
    private fun withNoInternetDefaults(attributes: ErrorViewAttributes?): ErrorViewAttributes {
        actionMode = ACTION_NETWORK_RETRY
        return ErrorViewAttributes(
            btnText = attributes?.btnText ?: ContextCompat.getString(context, R.string.btn_try_again),
            secondaryBtnText = attributes?.secondaryBtnText ?: "",
            isToolBarNotRequired = attributes?.isToolBarNotRequired ?: false,
            msg = attributes?.msg
                ?: ContextCompat.getString(context, R.string.no_internet_title),
            descMsg = attributes?.descMsg ?: ContextCompat.getString(context, R.string.no_internet_desc),
            drawable = attributes?.drawable ?: R.drawable.ic_no_internet_error,
            toolbarHeader = attributes?.toolbarHeader ?: "",
            source = attributes?.source ?: "",
            errorCode = attributes?.errorCode,
            errorMessage = ContextCompat.getString(
                AndroidCommons.getInstance().getContext(),
                R.string.error_message_no_internet_connection
            ),
            errorCategory = ErrorCategory.NO_INTERNET_ERROR
        )
    }

    /**
     * The only builder that forwards showPrimaryButton and annotatedString, so only this screen
     * lets a caller have the lone retry button and a styled description.
     */
    private fun withServerErrorDefaults(attributes: ErrorViewAttributes?): ErrorViewAttributes {
        actionMode = ACTION_SOMETHING_WENT_WRONG_RETRY
        return ErrorViewAttributes(
            btnText = attributes?.btnText ?: ContextCompat.getString(context, R.string.server_refresh),
            isToolBarNotRequired = attributes?.isToolBarNotRequired ?: false,
            msg = attributes?.msg
                ?: ContextCompat.getString(context, R.string.server_error),
            secondaryBtnText = attributes?.secondaryBtnText ?: "",
            descMsg = attributes?.descMsg ?: ContextCompat.getString(context, R.string.server_sub_error),
            drawable = attributes?.drawable ?: R.drawable.ic_server_error_new,
            toolbarHeader = attributes?.toolbarHeader ?: "",
            source = attributes?.source ?: "",
            showPrimaryButton = attributes?.showPrimaryButton,
            annotatedString = attributes?.annotatedString,
            errorCode = attributes?.errorCode,
            errorMessage = attributes?.errorMessage,
            errorCategory = attributes?.errorCategory
        )
    }

    /**
     * Order matters here: the container is made visible, the count is bumped, then the content is
     * replaced, so the new refreshKey makes the LaunchedEffect track this show. Without
     * attachContainer, the container and ComposeView are null and nothing appears, though the
     * count still rises.
     */
    private fun showErrorContent(errorViewAttributes: ErrorViewAttributes) {
        this.showContainer()
        errorShowCount += 1
        errorComposeView?.setContent {
            renderErrorContent(
                callbacks = errorViewCallbacks,
                errorAttributes = errorViewAttributes,
                refreshKey = errorShowCount
            )
        }
    }

    fun hideContainer() {
        errorContainer?.visibility = android.view.View.GONE
    }

    /**
     * The layout must contain a ComposeView with id errorComposeView. The layout's context
     * replaces any earlier one, and this call must come before the show calls for anything to
     * appear.
     */
    fun attachContainer(errorViewCallbacks: ErrorViewCallbacks?, frameLayout: FrameLayout) {
        this.errorViewCallbacks = errorViewCallbacks
        errorContainer = frameLayout
        context = frameLayout.context
        errorComposeView = errorContainer?.findViewById(R.id.errorComposeView)
    }

    /**
     * Sets only context and callbacks and leaves the container null. That is enough for
     * renderSomethingWentWrongView, but the show methods then draw nothing.
     */
    fun initWithContext(errorViewCallbacks: ErrorViewCallbacks?, context: Context) {
        this.context = context
        this.errorViewCallbacks = errorViewCallbacks
    }

    /**
     * True once attachContainer, initWithContext or updateContext has run, so callers can check
     * before a show or render call.
     */
    fun isContextSet() = ::context.isInitialized

    /**
     * Swaps the context used for resource strings without touching the container or the callbacks.
     */
    fun updateContext(context: Context) {
        this.context = context
    }

    /**
     * Each public show method pairs one builder with showErrorContent. The builder runs first, so
     * actionMode is already set when the new content tracks its page view.
     */
    fun showLocationEnableError(errorViewAttributes: ErrorViewAttributes?) {
        showErrorContent(withLocationEnableDefaults(errorViewAttributes))
    }

    fun showContainer() {
        errorContainer?.visibility = android.view.View.VISIBLE
    }

    fun showLocationNotDetected(errorViewAttributes: ErrorViewAttributes?) {
        showErrorContent(withLocationNotDetectedDefaults(errorViewAttributes))
    }

    fun showGoToSettings(errorViewAttributes: ErrorViewAttributes?) {
        showErrorContent(withGoToSettingsDefaults(errorViewAttributes))
    }

    fun showLocationPermission(errorViewAttributes: ErrorViewAttributes?) {
        showErrorContent(withLocationPermissionDefaults(errorViewAttributes))
    }

    fun showNoInternet(errorViewAttributes: ErrorViewAttributes?) {
        showErrorContent(withNoInternetDefaults(errorViewAttributes))
    }

    @Suppress("FunctionMaxLength")
    fun showServerError(errorViewAttributes: ErrorViewAttributes?) {
        showErrorContent(withServerErrorDefaults(errorViewAttributes))
    }
}
