package com.quadevel.h4ccommons.analytics

import com.quadevel.h4ccommons.inbox.domain.InboxMessage
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

/**
 * Common class to Track Analytics (CleverTap)
 */
class AnalyticsLogger {

    /**
     * Created lazily on first call. The second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    companion object {
        private var INSTANCE: AnalyticsLogger? = null
        fun getInstance(): AnalyticsLogger {
            if (INSTANCE == null) {
                synchronized(AnalyticsLogger::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = AnalyticsLogger()
                    }
                }
            }
            // Non-null here, because the block above assigns it whenever it was null.
            return INSTANCE!!
        }
    }

    /**
     * Track click on an ongoing promos banner
     * @param viewType  view type of the clicked banner
     * @param position  position of the clicked banner
     * @param bannerId  id of the clicked banner
     * @param bannerTitle  title of the clicked banner
     */
    fun logModuleClick(
        viewType: String?,
        position: Int?,
        bannerId: String?,
        bannerTitle: String?
    ) {
        // The map holds only non-null values, so null inputs become "" or 0. A missing position is
        // therefore logged the same as a real position 0.
        val data = HashMap<String, Any>()
        data[Attr.VIEW_TYPE] = viewType ?: ""
        data[Attr.BANNER_POSITION] = position ?: 0
        // Fixed to "ongoing promos", the same value logOngoingPromosView sends as the page screen
        // name.
        data[Attr.MODULE_NAME] = AttrValue.MODULE_NAME_VALUE
        data[Attr.BANNER_ID] = bannerId ?: ""
        data[Attr.BANNER_TITLE] = bannerTitle ?: ""
        Nias.trackNamedEvent(
            MODULE_CLICK,
            data,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Track click on a pocket banner
     * @param viewType  view type of the clicked banner
     * @param iconName  icon name of the clicked banner
     * @param position  position of the clicked banner
     * @param pocketBannersTitleText title of the pocket banners, logged as module name
     */
    fun logPocketBannerClick(
        viewType: String?,
        iconName: String?,
        position: Int?,
        pocketBannersTitleText: String
    ) {
        val data = HashMap<String, Any>()
        data[Attr.VIEW_TYPE] = viewType ?: ""
        data[Attr.BANNER_POSITION] = position ?: 0
        // Unlike logModuleClick, the module name comes from the caller's title. This separates
        // pocket banner taps from ongoing promos under the same event.
        data[Attr.MODULE_NAME] = pocketBannersTitleText
        data[Attr.ICON_NAME] = iconName ?: ""

        Nias.trackNamedEvent(
            MODULE_CLICK,
            data,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Track coupon attempt event
     * @param serviceType selected service type
     * @param couponCode  Coupon Code used for application
     * @param applyType  how the coupon was applied, e.g. [AttrValue.APPLY_TYPE_CARD]
     */
    fun logCouponAttempt(
        serviceType: String,
        couponCode: String,
        applyType: String,
        message: InboxMessage? = null
    ) {
        val data = HashMap<String, Any>()
        data[Attr.SERVICE_TYPE] = serviceType
        data[Attr.COUPON] = couponCode
        data[Attr.APPLY_TYPE] = applyType
        // Campaign fields are added only when a message is given. A missing title is logged as an
        // empty name.
        message?.let {
            data[Attr.CAMPAIGN_ID] = it.messageId
            data[Attr.CAMPAIGN_NAME] = it.messageContents?.title ?: ""
        }
        Nias.trackNamedEvent(
            COUPON_ATTEMPT,
            data,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }


    /**
     * Logs a page view of the promo details screen, with the message's id and title as the
     * campaign fields.
     */
    fun logPromoDetailsView(serviceType: String, message: InboxMessage) {
        val data = HashMap<String, Any>()
        data[Attr.PAGESCREEN_NAME] = AttrValue.PROMO_DETAILS_SCREEN_VALUE
        data[Attr.SERVICE_TYPE] = serviceType
        data[Attr.CAMPAIGN_ID] = message.messageId
        data[Attr.CAMPAIGN_NAME] = message.messageContents?.title ?: ""
        Nias.trackNamedEvent(
            PAGESCREEN_VIEW,
            data,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    /**
     * Track ongoing promos screen view event
     * @param serviceType selected service type
     * @param source  enter screen source
     */
    fun logOngoingPromosView(serviceType: String, source: String) {
        val data = HashMap<String, Any>()
        data[Attr.PAGESCREEN_NAME] = AttrValue.MODULE_NAME_VALUE
        data[Attr.SERVICE_TYPE] = serviceType
        // Uses the top-level ATTR_SOURCE key, since Attr has no source key.
        data[ATTR_SOURCE] = source
        Nias.trackNamedEvent(
            PAGESCREEN_VIEW,
            data,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

}
