/*
 * Mutable holder for care room details. Every field has a default, so it can be built with no
 * arguments.
 */
package com.quadevel.madura.core.chat.data.models

data class CareRoomChatContent(
    var careRoomEnabled: Boolean = false,
    var parentCategoryName: String? = null,
    var categoryName: String? = null,
    var treatmentId: String? = null,
    var consultationId: String? = null,
    var patientId: String? = null
)
