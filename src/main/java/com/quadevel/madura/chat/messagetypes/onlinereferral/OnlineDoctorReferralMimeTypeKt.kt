/*
 * Holds the MIME type string that identifies online doctor referral messages.
 */
package com.quadevel.madura.chat.messagetypes.onlinereferral

const val MIME_TYPE = "application/hd.consultation.online.doctor.referral"
