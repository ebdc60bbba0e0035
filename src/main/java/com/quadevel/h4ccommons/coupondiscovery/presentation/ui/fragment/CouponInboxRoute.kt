package com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.h4ccommons.R
import com.quadevel.h4ccommons.compose.CouponInboxScreen
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.CouponInboxUiParams
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.TermsAndConditionsDataObject
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment.viewmodel.CouponInboxViewModel
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment.viewmodel.SharedCouponsViewModel
import com.quadevel.h4ccommons.inbox.domain.InboxMessage

private const val TAG = "CouponInboxFragment"

/**
 * Route composable for the coupon inbox Compose screen.
 *
 * Resolves [CouponInboxViewModel] from the current [LocalViewModelStoreOwner] and
 * [SharedCouponsViewModel] from the host [ComponentActivity].
 *
 * [CouponInboxController] owns the screen's behavior (fetching, TnC web view,
 * impression tracking, manual coupon application, back-press and lifecycle
 * handling); the route only wires Compose events to it and supplies UI params.
 *
 * [onBackPress] — navigation callback.
 * When TnC screen is visible the inner back callback intercepts and calls onShowTncClosed();
 * otherwise this callback fires directly.
 *
 * [CouponInboxController.fetchCouponInbox] is called automatically
 * inside a [LaunchedEffect] keyed on [serviceName] + [category]. A different
 * category (or serviceName) re-triggers the fetch without disposing the composable or ViewModel.
 */
@Composable
fun CouponInboxRoute(
    serviceName: String,
    category: List<String>,
    serviceType: String,
    source: String,
    onBackPress: () -> Unit,
) {
    val context = LocalContext.current

    val viewModelOwner = LocalViewModelStoreOwner.current
        ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    // Without default extras from the owner, creation falls back to empty extras.
    val ownerExtras =
        (viewModelOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    val couponInboxViewModel: CouponInboxViewModel = viewModel(
        viewModelStoreOwner = viewModelOwner,
        extras = ownerExtras,
    )

    // Activity scope makes every screen in the same activity share one SharedCouponsViewModel.
    val activity = findComponentActivity(context)
    val activityExtras = activity.defaultViewModelCreationExtras
    val sharedCouponsViewModel: SharedCouponsViewModel = viewModel(
        viewModelStoreOwner = activity,
        extras = activityExtras,
    )

    // One controller per ViewModel pair; reused across recompositions.
    val controller = remember(couponInboxViewModel, sharedCouponsViewModel) {
        // serviceType, context and onBackPress are taken from the first composition. Later values
        // only reach the controller if either ViewModel instance changes.
        CouponInboxController(context, serviceType, couponInboxViewModel, sharedCouponsViewModel, onBackPress)
    }

    // Trigger the fetch whenever the screen becomes active or its
    // parameters change. LaunchedEffect re-runs when serviceName or category changes,
    // cancelling any in-flight fetch first so we never have two concurrent calls.
    LaunchedEffect(serviceName, category) {
        // Keys are compared with equals, so a new category list with the same items does not
        // re-fetch.
        controller.fetchCouponInbox(serviceName, category, source)
    }

    // The Unit key keeps one effect, but its body runs again on every resume.
    LifecycleResumeEffect(Unit) {
        controller.loadImpressedCardIds()
        // Nothing is undone on pause.
        onPauseOrDispose {}
    }

    // Close TnC screen on back (instead of calling onBackPress while TnC is shown)
    val isTncShownState = controller.getTncShown()
    RegisterCouponBackHandler(
        isTncShownState = isTncShownState,
        onShowTncClosed = { controller.showTncWebView(false) },
        onBackPress = onBackPress,
    )

    // Observe the inbox items LiveData as Compose state.
    val inboxItemsState = couponInboxViewModel.inboxItems.observeAsState(initial = emptyList())
    val tncShownState = controller.getTncShown()

    CouponInboxScreen(
        couponInboxUiParams = CouponInboxUiParams(
            onApplyClick = { controller.applyCouponManually(it) },
            onBackPress = onBackPress,
            couponList = inboxItemsState.value,
            clickHandler = controller,
            logCardImpression = { controller.countCardImpression(it) },
            titleText = stringResource(R.string.title_promos),
        ),
        isTncShown = tncShownState.value,
    )
}

@Composable
private fun RegisterCouponBackHandler(
    isTncShownState: State<TermsAndConditionsDataObject>,
    onShowTncClosed: () -> Unit,
    onBackPress: () -> Unit,
) {
    // The callback is registered once per dispatcher and lifecycle owner, so it reads the latest
    // onBackPress through this state rather than the value from registration time.
    val currentOnBackPress = rememberUpdatedState(onBackPress)
    val backDispatcherOwner = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val lifecycleOwner = LocalLifecycleOwner.current

    DisposableEffect(backDispatcherOwner, lifecycleOwner) {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Visibility is read at press time, so there is no need to re-register when the
                // TnC screen opens or closes.
                if (isTncShownState.value.shouldShowTncScreen) {
                    onShowTncClosed()
                } else {
                    // Removing this callback before calling onBackPress means any back dispatch
                    // triggered from it reaches earlier-registered callbacks instead of
                    // re-entering this one. The callback stays removed until the effect re-runs.
                    remove()
                    currentOnBackPress.value()
                }
            }
        }
        // Bound to the lifecycle, so it only intercepts while that owner is at least started. With
        // no dispatcher owner, back presses are not intercepted at all.
        backDispatcherOwner?.addCallback(lifecycleOwner, callback)
        // Removing on dispose keeps the callback from outliving this composition or a changed
        // owner.
        onDispose { callback.remove() }
    }
}

/**
 * Walks up the [ContextWrapper] chain to recover the host [ComponentActivity]
 * from the Compose local [LocalContext]. Throws if no [ComponentActivity] is found.
 */
private fun findComponentActivity(context: Context): ComponentActivity {
    var current: Context = context
    // Ends either at a ComponentActivity or at the first context that is not a wrapper.
    while (current !is ComponentActivity) {
        if (current !is ContextWrapper) {
            error(
                "CouponInboxRoute requires a ComponentActivity context " +
                    "(for the Activity-scoped SharedCouponsViewModel)",
            )
        }
        current = current.baseContext
    }
    return current
}

// Reads the stored coupon impression ids, or an empty set when none are stored.
private fun getImpressedCouponIds(sharedPreferenceUtils: SharedPreferenceUtils): Set<String> =
    sharedPreferenceUtils.getStringSet("COUPON_IMPRESSIONS_KEY", null) ?: emptySet()
