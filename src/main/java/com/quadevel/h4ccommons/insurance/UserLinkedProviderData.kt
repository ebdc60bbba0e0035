/*
 * Carries a linked provider's identity, images, status, attributes, policy and member details and
 * selection flag as a Parcelable. @Parcelize generates the parcel writing and creator from the
 * constructor properties, so the object can pass through Android bundles and intents. Only
 * policyExternalId and isSelected are mutable.
 */
package com.quadevel.h4ccommons.insurance

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class UserLinkedProviderData(private val id: String,
                             private val name: String,
                             private val imageUrl: String?,
                             private val thumbnailUrl: String?,
                             private val status: String?,
                             private val policyHelpImageUrl: String?,
                             private val attributeMap: Map<String, String>?,
                             private val policyNumber: String?,
                             private val memberId: String?,
                             private var policyExternalId: List<String>?,
                             private var isSelected: Boolean?): Parcelable
