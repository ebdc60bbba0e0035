package com.quadevel.madura.chat.messagetypes.erxlapsed

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

/**
 * Payload for ERx Lapsed.
 */
class ErxLapsedPayload(

    val consultationId: String? = null,
    @Suppress("unused")
    val prescriptionId: String? = null,
    val text: String? = null,
    val reason: String? = null,
    val expiryDate: Long? = null,
    val firstRedemptionDeadline: Long? = null,
    @Suppress("unused")
    val fallbackTitle: String? = null,
    val fallbackMessage: String? = null,
    val imageUrl: String? = null
) : MimeTypePayload
