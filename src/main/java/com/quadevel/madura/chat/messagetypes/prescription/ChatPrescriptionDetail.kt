/*
 * Converts a prescription message's JSON into a ChatPrescriptionDetail with its ids, revision
 * data, flags and a list of ChatPrescriptionInfo products. The outer fromJson reads the two ids
 * strictly, then fills the other fields in a best-effort block and hands each product object to
 * ChatPrescriptionInfo.fromJson. Products can turn themselves back into JSON with toJson, which
 * the mime-type composer uses when writing a message.
 */
package com.quadevel.madura.chat.messagetypes.prescription

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import timber.log.Timber

/**
 * Fields are mutable so fromJson can create the object with only the ids and fill the rest one by
 * one; a field keeps its default when its key is absent or when the best-effort block stops early.
 */
data class ChatPrescriptionDetail(
    @JvmField var version: String = "1.0.0",
    @JvmField var consultationId: String? = null,
    @JvmField var containsAllNonTimor: Boolean = false,
    @JvmField var conversationId: String? = null,
    @JvmField var reviseReason: String? = null,
    @JvmField var reviseVersion: Int = 0,
    @JvmField var chatPrescriptionInfoList: List<ChatPrescriptionInfo>? = null,
    @JvmField var hasBenefit: Boolean = false,
    @JvmField var peldavikId: String? = null,
    @JvmField var isRenewal: Boolean = false,
    @JvmField var renewalNotes: String? = null,
    @JvmField var prevEpresProduct: ChatPrescriptionInfo? = null
) {
    companion object {
        private const val TAG = "ChatPrescriptionDetail"

        @JvmStatic
        fun fromJson(jsonObject: JSONObject): ChatPrescriptionDetail? {
            try {
                // getString throws when either id is missing, which sends control to the outer
                // catch, so fromJson returns null.
                val chatInfo = ChatPrescriptionDetail(
                    consultationId = jsonObject.getString("consultation_id"),
                    conversationId = jsonObject.getString("conversation_id")
                )
                // The remaining fields are read best-effort; on failure the partly filled detail is still returned.
                try {
                    // Version is read first and strictly: if it is absent the throw skips every
                    // later field, so JSON with only the two ids yields version 1.0.0, a null
                    // product list and all flags false.
                    chatInfo.version = jsonObject.getString("version")
                    chatInfo.reviseVersion = jsonObject.optInt("revise_version", 0)
                    // An absent revise_reason becomes an empty string, while absent peldavik_id
                    // and renewal_notes stay null.
                    chatInfo.reviseReason = jsonObject.optString("revise_reason", "")
                    val epresProducts = jsonObject.optJSONArray("epres_products")
                    // A missing epres_products key leaves the list null, not empty. An entry that
                    // fails ChatPrescriptionInfo.fromJson is dropped, so three entries with one
                    // lacking quantity give a list of two. An entry that is not an object throws
                    // and ends the block.
                    chatInfo.chatPrescriptionInfoList = epresProducts?.let {
                        buildList {
                            for (i in 0 until it.length()) {
                                val productObject = it.getJSONObject(i)
                                ChatPrescriptionInfo.fromJson(productObject)?.let { info -> add(info) }
                            }
                        }
                    }
                    chatInfo.containsAllNonTimor = jsonObject.optBoolean("contains_all_non_timor")
                    chatInfo.hasBenefit = jsonObject.optBoolean("has_benefit")
                    chatInfo.peldavikId = jsonObject.optString("peldavik_id", null)
                    chatInfo.isRenewal = jsonObject.optBoolean("is_renewal", false)
                    chatInfo.renewalNotes = jsonObject.optString("renewal_notes", null)
                    val prevEpresObj = jsonObject.optJSONObject("prev_epres_product")
                    chatInfo.prevEpresProduct = prevEpresObj?.let {
                        ChatPrescriptionInfo.fromJson(it)
                    }
                    Timber.tag(TAG).d(
                        "fromJson: consultationId=${chatInfo.consultationId} " +
                        "reviseVersion=${chatInfo.reviseVersion} itemCount=${chatInfo.chatPrescriptionInfoList?.size} " +
                        "hasBenefit=${chatInfo.hasBenefit}"
                    )
                } catch (e: Exception) {
                    Timber.d(e)
                }
                return chatInfo
            } catch (e: Exception) {
                Timber.d(e)
                return null
            }
        }
    }

    /**
     * Parcelable, so a single product can be put into a Bundle or Intent; the enclosing detail is
     * not Parcelable.
     */
    @Parcelize
    data class ChatPrescriptionInfo(
        @JvmField var productName: String? = null,
        @JvmField var quantity: String? = null,
        @JvmField var sellingUnit: String? = null,
        @JvmField var productId: String? = null,
        @JvmField var type: String? = null,
        @JvmField var packageId: String? = null,
        @JvmField var isRenewalPackage: Boolean = false
    ) : Parcelable {
        fun toJson(): JSONObject {
            return JSONObject().apply {
                put("product_name", productName)
                put("quantity", quantity)
                put("selling_unit", sellingUnit)
                put("product_id", productId)
                put("type", type)
                put("package_id", packageId)
                put("is_renewal_package", isRenewalPackage)
            }
        }

        companion object {
            @JvmStatic
            fun fromJson(jsonObject: JSONObject): ChatPrescriptionInfo? {
                // product_name, quantity, selling_unit, type and package_id are required, and a
                // missing one is logged and gives null; only product_id and is_renewal_package may
                // be absent, becoming null and false.
                return runCatching {
                    ChatPrescriptionInfo(
                        productName = jsonObject.getString("product_name"),
                        quantity = jsonObject.getString("quantity"),
                        sellingUnit = jsonObject.getString("selling_unit"),
                        productId = if (jsonObject.has("product_id")) {
                            jsonObject.getString("product_id")
                        } else {
                            null
                        },
                        type = jsonObject.getString("type"),
                        packageId = jsonObject.getString("package_id"),
                        isRenewalPackage = jsonObject.optBoolean("is_renewal_package", false)
                    )
                }.onFailure { Timber.d(it) }.getOrNull()
            }
        }
    }
}
