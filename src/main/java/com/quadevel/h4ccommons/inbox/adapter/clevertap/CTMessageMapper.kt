/*
 * Converts CleverTap inbox messages into the InboxMessage domain model. The message's custom data
 * is flattened to a string map, and a primary and a secondary CTA are built from it. Any CTA type
 * that is missing or not recognised falls back to a default chosen by the message's tags. Only the
 * first content item is mapped, and the whole custom-data map is also passed through as
 * otherLinks.
 */
package com.quadevel.h4ccommons.inbox.adapter.clevertap

import android.util.Patterns
import android.webkit.URLUtil
import com.clevertap.android.sdk.inbox.CTInboxMessage
import com.quadevel.h4ccommons.inbox.domain.InboxContent
import com.quadevel.h4ccommons.inbox.domain.InboxMessage
import com.quadevel.h4ccommons.inbox.domain.InboxMessageCTA
import com.quadevel.h4ccommons.inbox.domain.InboxMessageCtaType
import com.quadevel.h4ccommons.inbox.domain.MediaType
import java.net.MalformedURLException
import org.json.JSONObject
import timber.log.Timber

/**
 * Matches the string exactly against each enum's contentType. Any other value, including an empty
 * one, gives null so the caller can use a default.
 */
fun toCtaType(ctaTypeValue: String): InboxMessageCtaType? {
    return when (ctaTypeValue) {
        InboxMessageCtaType.OPEN_URL.contentType -> InboxMessageCtaType.OPEN_URL
        InboxMessageCtaType.COPY.contentType -> InboxMessageCtaType.COPY
        InboxMessageCtaType.VIEW_TNC.contentType -> InboxMessageCtaType.VIEW_TNC
        InboxMessageCtaType.APPLY_COUPON.contentType -> InboxMessageCtaType.APPLY_COUPON
        else -> null
    }
}

fun isValidUrl(urlString: String): Boolean {
    if (!(urlString.startsWith("http://") || urlString.startsWith("https://"))) {
        return false
    }
    return try {
        URLUtil.isValidUrl(urlString) && Patterns.WEB_URL.matcher(urlString).matches()
    } catch (exception: MalformedURLException) {
        Timber.w("Error in checking url validation")
        false
    }
}

/**
 * Each value becomes its toString form, so numbers and booleans turn into text and a JSON null
 * becomes "null".
 */
fun JSONObject.toStringMap(): Map<String, String> {
    return keys().asSequence().associateWith { key -> get(key).toString() }
}

fun CTInboxMessage.toInboxMessage(): InboxMessage {
    var ctaData: MutableMap<String, String> = mutableMapOf()
    val ctaList = mutableListOf<InboxMessageCTA>()

    val parsedJson = customData?.toStringMap()?.toMutableMap()
    val ctInboxMessageContent = if (inboxMessageContents.isNotEmpty()) inboxMessageContents[0] else null
    val openUrlDefaultCtaType = InboxMessageCtaType.OPEN_URL
    val applyCouponDefaultCta = InboxMessageCtaType.APPLY_COUPON
    val viewTncDefaultCta = InboxMessageCtaType.VIEW_TNC
    val copyDefaultCta = InboxMessageCtaType.COPY
    // Tags are checked in the order marketing, coupon, halocoins. A message with no tags, or with
    // none of these, is treated as marketing.
    val tag = if (tags?.contains("marketing") == true) {
        "marketing"
    } else if (tags?.contains("coupon") == true) {
        "coupon"
    } else if (tags?.contains("halocoins") == true) {
        "halocoins"
    } else {
        "marketing"
    }

    // Static mapping based on the tag
    val defaultPrimaryCTA: InboxMessageCtaType =
        if (tag == "marketing" || tag == "halocoins") {
            openUrlDefaultCtaType
        } else {
            applyCouponDefaultCta
        }

    val defaultSecondaryCTA =
        if (tag == "halocoins") {
            viewTncDefaultCta
        } else {
            copyDefaultCta
        }

    // Without custom data no CTAs are built, and otherLinks stays empty.
    parsedJson?.let {
        // Example: a coupon message with no primary_cta_type gets APPLY_COUPON. A missing title or
        // value is kept as a null map entry, not dropped.
        val primaryCTAType = toCtaType(parsedJson[CTConstants.primaryCTAType].orEmpty()) ?: defaultPrimaryCTA
        val primaryCTAData = hashMapOf(CTConstants.primaryCTATitle to parsedJson[CTConstants.primaryCTATitle])
        val primaryCTAValue = hashMapOf(CTConstants.primaryCTAValue to parsedJson[CTConstants.primaryCTAValue])

        ctaList.add(InboxMessageCTA(primaryCTAData, primaryCTAType, primaryCTAValue))

        val secondaryCTAType = toCtaType(parsedJson[CTConstants.secondaryCTAType].orEmpty()) ?: defaultSecondaryCTA
        val secondaryCTAData = hashMapOf(
            CTConstants.secondaryCTATitle to parsedJson[CTConstants.secondaryCTATitle]
        )
        val secondaryCTAValue =
            hashMapOf(CTConstants.secondaryCTAValue to parsedJson[CTConstants.secondaryCTAValue])

        ctaList.add(InboxMessageCTA(secondaryCTAData, secondaryCTAType, secondaryCTAValue))

        // otherLinks receives every custom-data key, including the CTA keys already used above.
        ctaData = parsedJson.toMutableMap()
    }

    // With no content items, messageContents is null. The media type is always IMAGE, whatever the
    // media field holds.
    val content: InboxContent? = ctInboxMessageContent?.let {
        InboxContent(
            title = it.title,
            mediaType = MediaType.IMAGE,
            body = it.message,
            actionLabel = null,
            mediaUrl = it.media,
            iconUrl = it.icon,
            links = emptyList(),
            ctaLabels = mutableMapOf(),
            ctaList = ctaList,
            otherLinks = ctaData
        )
    }

    return InboxMessage(
        messageId = messageId,
        expireAt = expires,
        isRead = isRead,
        messageType = null,
        tags = tags,
        messageContents = content,
        ctMessageType = type,
    )
}
