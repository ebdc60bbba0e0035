/*
 * Shared JSON key names and the request MIME type. KEY_ASSESSMENT_KEY is used by both assessment
 * payloads and by their parsers, and KEY_UPDATED_AT by the request payload.
 */
@file:JvmName("AssessmentRequestMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.assessment

private const val MIME_TYPE = "application/hd.consultation.assessment.request"
private const val KEY_DESCRIPTION = "description"
private const val KEY_NOTE = "note"
private const val KEY_ASSESSMENT_URL = "assessment_url"
private const val KEY_ICON = "icon"
const val KEY_ASSESSMENT_ID = "assessment_id"
const val KEY_ASSESSMENT_KEY = "assessment_key"
const val KEY_UPDATED_AT = "updated_at"
