/*
 * Handles every action on the coupon inbox screen: card CTAs, manual coupon entry, impression
 * counting, the terms web view and the initial fetch. Each action logs tracking first and then
 * either sets Compose state for the terms view, dispatches a deep link, copies to the clipboard,
 * or stores the applied code in the shared view model and calls onBackPress. Impressions are
 * counted once per message id, using a set held in Compose state that is written to
 * SharedPreferences whenever a click or impression is logged. Most entry points catch Exception
 * and pass it to logError, so one failing step stops only the steps after it.
 */
package com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.quadevel.androidcommons.deeplink.InternalDeepLinkDispatcher
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.flores.R
import com.quadevel.h4ccommons.analytics.AnalyticsLogger
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.COUPON_CRASH_TAG
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.COUPON_IMPRESSIONS_KEY
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.TermsAndConditionsDataObject
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment.viewmodel.CouponInboxViewModel
import com.quadevel.h4ccommons.coupondiscovery.presentation.ui.fragment.viewmodel.SharedCouponsViewModel
import com.quadevel.h4ccommons.inbox.domain.ClickType
import com.quadevel.h4ccommons.inbox.domain.InboxMessage
import com.quadevel.h4ccommons.inbox.domain.InboxMessageCtaType
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import timber.log.Timber

/**
 * A blank serviceType skips only the coupon attempt and screen-view events. onBackPress is called
 * after a coupon is applied.
 */
internal class CouponInboxController(
    private val context: Context,
    private val serviceType: String,
    private val couponInboxViewModel: CouponInboxViewModel,
    private val sharedCouponsViewModel: SharedCouponsViewModel,
    private val onBackPress: () -> Unit,
) : CouponActionsClickHandler {
    /**
     * These preferences outlive the controller, so impressed ids carry over to later instances.
     */
    private val spUtils = SharedPreferenceUtils.createWithName(context, "CouponInboxFragment")
    /**
     * Starts from the stored ids, so cards counted in an earlier session are not counted again.
     */
    private val impressedCardIdsState = mutableStateOf(spUtils.getCouponImpressions())
    /**
     * Starts hidden, with a null title and URL, until showTncWebView sets it.
     */
    private val tncShown = mutableStateOf(TermsAndConditionsDataObject())

    /**
     * Exposed read-only so the UI can observe it; only showTncWebView writes it.
     */
    fun getTncShown(): State<TermsAndConditionsDataObject> = tncShown

    /**
     * Assignments replace the whole set in Compose state. The + in countCardImpression builds a
     * new set, so observers see every change.
     */
    private var impressedCardIds: Set<String>
        get() = impressedCardIdsState.value
        set(value) {
            impressedCardIdsState.value = value
        }

    /**
     * Logs the promo detail view, then a click, then shows the terms page. A throw from the
     * detail-view logging skips both later steps, while logCardClick catches its own errors and
     * lets the page still open.
     */
    override fun onTncClicked(
        tncUrl: String,
        message: InboxMessage,
    ) {
        try {
            AnalyticsLogger.getInstance().logPromoDetailsView(serviceType, message)
            logCardClick(message, ClickType.CLICK)
            showTncWebView(showTnc = true, tncUrl = tncUrl)
        } catch (e: Exception) {
            logError("Error in onTncClicked $e", e)
        }
    }

    override fun openWebPage(
        urlString: String,
        message: InboxMessage,
        inboxMessageCtaType: InboxMessageCtaType,
    ) {
        try {
            // Terms CTAs get the fixed terms title. Any other CTA uses the message title, which is
            // null when messageContents is null; that null is passed through rather than the
            // default title.
            val navTitle =
                if (inboxMessageCtaType == InboxMessageCtaType.VIEW_TNC) {
                    context.getString(R.string.title_terms_and_conditions)
                } else {
                    message.messageContents?.title
                }
            showTncWebView(showTnc = true, tncUrl = urlString, navTitle = navTitle)
            logCardClick(message, ClickType.CLICK)
        } catch (e: Exception) {
            logError("Error in onOpenWebPage $e", e)
        }
    }

    /**
     * If trackEvent throws, closeWithCoupon is skipped, so the coupon is neither stored nor the
     * screen closed.
     */
    override fun onApplyButtonClicked(
        couponCode: String,
        message: InboxMessage,
    ) {
        try {
            logCardClick(message, ClickType.CLICK)
            trackEvent(couponCode, "card", message)
            closeWithCoupon(couponCode)
        } catch (e: Exception) {
            logError("Error in onApplyButtonClicked $e", e)
        }
    }

    override fun onCopyToClipboard(clipText: String) {
        // When the service is not a ClipboardManager, the safe cast skips the copy, yet the toast
        // still shows. The clip label is empty.
        try {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(
                ClipData.newPlainText("", clipText),
            )
            Toast
                .makeText(
                    context.applicationContext,
                    context.getString(com.quadevel.androidcommons.R.string.clipboard_copy),
                    Toast.LENGTH_LONG,
                ).show()
        } catch (e: Exception) {
            Timber.w("Copy to clipboard exception $e")
            logError("Error in onCopyToClipboard $e", e)
        }
    }

    override fun onOpenUrl(
        url: String,
        message: InboxMessage,
    ) {
        try {
            // The link is dispatched before the click is logged, so a dispatch that throws leaves
            // the click unlogged.
            InternalDeepLinkDispatcher.getInstance().handleDeepLinkWithContext(url, context)
            logCardClick(message, ClickType.CLICK)
        } catch (e: Exception) {
            logError("Error in onOpenUrl $e", e)
        }
    }

    /**
     * Handles codes the user typed. No card click is logged, and the attempt is tracked with
     * source "manual" and no message.
     */
    fun applyCouponManually(couponCode: String) {
        try {
            trackEvent(couponCode, "manual")
            closeWithCoupon(couponCode)
        } catch (e: Exception) {
            logError("Error in applyCouponManually $e", e)
        }
    }

    /**
     * Counts each message id once. With stored ids {a}, card b makes the set {a, b} and logs an
     * IMPRESSION; a second call for b returns early. Null messages are ignored.
     */
    fun countCardImpression(message: InboxMessage?) {
        if (message == null) return
        if (impressedCardIds.contains(message.messageId)) {
            Timber.d("Already counted impression for card ${message.messageId}")
            return
        }
        // The id is added before logging because logCardClick saves the whole current set to
        // preferences.
        impressedCardIds = impressedCardIds + message.messageId
        onCardClickOrImpress(message, ClickType.IMPRESSION)
    }

    fun onCardClickOrImpress(
        card: InboxMessage,
        clickType: ClickType,
    ) {
        try {
            logCardClick(card, clickType)
        } catch (e: Exception) {
            logError("Error in onCardClickOrImpress $e", e)
        }
    }

    /**
     * Replaces the in-memory set with the stored one, dropping any id added but not yet saved.
     */
    fun loadImpressedCardIds() {
        impressedCardIds = spUtils.getCouponImpressions()
    }

    /**
     * With showTnc true, the given title and URL are set. With false, the view is hidden, the
     * title becomes the promos title and tncUrl is kept, empty by default. The default navTitle is
     * read from resources on each call, and only when the caller omits it.
     */
    fun showTncWebView(
        showTnc: Boolean,
        tncUrl: String = "",
        navTitle: String? = context.getString(R.string.title_terms_and_conditions),
    ) {
        try {
            tncShown.value =
                if (showTnc) {
                    TermsAndConditionsDataObject(showTnc, navTitle, tncUrl)
                } else {
                    TermsAndConditionsDataObject(
                        false,
                        context.getString(com.quadevel.h4ccommons.R.string.title_promos),
                        tncUrl,
                    )
                }
        } catch (e: Exception) {
            logError("Error in showTncWebView $e", e)
        }
    }

    /**
     * Every failure goes to Timber, to a DEBUG generic event under COUPON_CRASH_TAG, and to a
     * crash report at ERROR level.
     */
    private fun logError(
        msg: String,
        e: Exception,
    ) {
        Timber.e(e, msg)
        TransporterInstance.logGenericEvent("CouponInboxFragment", COUPON_CRASH_TAG, msg, LogLevel.DEBUG)
        TransporterInstance.logCrash(e, LogLevel.ERROR)
    }

    /**
     * Used for every click and impression. It saves impressed ids before tracking, so the set is
     * stored even if tracking throws, and it catches its own errors so callers go on to their next
     * step.
     */
    private fun logCardClick(
        message: InboxMessage,
        clickType: ClickType,
    ) {
        try {
            saveImpressionIds()
            couponInboxViewModel.trackMessageClick(message, clickType)
        } catch (e: Exception) {
            logError("Error in logCardClickAndImpressed $e", e)
        }
    }

    /**
     * Not wrapped in try; callers catch its errors. If storing the code throws, onBackPress is not
     * called.
     */
    private fun closeWithCoupon(couponCode: String) {
        sharedCouponsViewModel.setAppliedCouponCode(couponCode)
        onBackPress()
    }

    private fun saveImpressionIds() {
        try {
            spUtils.putStringSet(COUPON_IMPRESSIONS_KEY, impressedCardIds)
        } catch (e: Exception) {
            logError("Error in saveImpressionIds $e", e)
        }
    }

    private fun trackEvent(
        couponCode: String,
        source: String,
        message: InboxMessage? = null,
    ) {
        // Attempt events need a non-blank serviceType. With a message, the card-specific overload
        // is used; manual entry passes none.
        if (serviceType.isBlank()) return
        val analyticsLogger = AnalyticsLogger.getInstance()
        if (message != null) {
            analyticsLogger.logCouponAttempt(serviceType, couponCode, source, message)
        } else {
            analyticsLogger.logCouponAttempt(serviceType, couponCode, source)
        }
    }

    private fun trackScreen(screenName: String) {
        // The screen view is logged only for a non-blank serviceType.
        if (!serviceType.isBlank()) {
            AnalyticsLogger.getInstance().logOngoingPromosView(serviceType, screenName)
        }
    }

    /**
     * Runs in order: clears any previously applied code, fetches items for the feed type and ids,
     * calls clearInbox, then logs the screen view. An exception stops the remaining steps and is
     * logged.
     */
    suspend fun fetchCouponInbox(
        feedType: String,
        feedIds: List<String>,
        screenName: String,
    ) {
        try {
            sharedCouponsViewModel.clearAppliedCouponCode()
            couponInboxViewModel.fetchInboxItems(feedType, feedIds)
            couponInboxViewModel.clearInbox()
            trackScreen(screenName)
        } catch (e: Exception) {
            logError("Error in fetchCouponInbox $e", e)
        }
    }
}

/**
 * The card ids whose impression was already counted, as saveImpressionIds stores them.
 */
private fun SharedPreferenceUtils.getCouponImpressions(): Set<String> =
    getStringSet(COUPON_IMPRESSIONS_KEY, emptySet()) ?: emptySet()
