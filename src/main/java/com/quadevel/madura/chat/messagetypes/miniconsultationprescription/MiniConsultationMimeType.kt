/*
 * Parses the prescription-review chat message into a MiniConsultationPayload by walking
 * order_items. For each item it reads the attribute_list, allowed_dosages and package_items
 * arrays, and each package has a nested attributes object with its own allowed_dosages. Top-level
 * item fields use opt readers that default to empty or zero. The nested arrays and package fields
 * use get readers, so a missing or mistyped one throws JSONException out of parsePayload. Both
 * compose methods return an empty object.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultationprescription

import android.content.Context
import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import com.quadevel.madura.chat.messagetypes.MimeTypeProtocol
import com.quadevel.qchat.misc.GeneratedAliasExcludeFromTestCoverage
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

open class MiniConsultationMimeType : MimeTypeProtocol {

    /**
     * Resolves to the top-level getMimeType in MiniConsultationMimeTypeKt, not to the companion
     * property.
     */
    override fun getType(): String = getMimeType()

    companion object {
        val mimeType: String
            get() = getMimeType()
    }

    override fun composeDisplayJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    override fun composeJson(customMimeType: MimeTypePayload, context: Context?): JSONObject {
        return JSONObject()
    }

    @GeneratedAliasExcludeFromTestCoverage
    @Throws(JSONException::class)
    override fun parsePayload(jsonObject: JSONObject): MimeTypePayload {
        val miniConsultationPayload = MiniConsultationPayload()
        Timber.d("orderItemList_parsePayload %s", jsonObject.toString())
        val miniConsultationOrderItems: MutableList<MiniConsultationOrderItem> =
            ArrayList()
        // A missing or non-array order_items returns the payload with orderItems still null, not
        // an empty list.
        val items = jsonObject.optJSONArray("order_items") ?: return miniConsultationPayload
        for (i in 0 until items.length()) {
            val itemsJson = items.optJSONObject(i)
            val parsedOrderItem = MiniConsultationOrderItem()
            parsedOrderItem.name = itemsJson.optString("name")
            parsedOrderItem.sellingUnit = itemsJson.optString("selling_unit")
            // optInt gives 0 when quantity is missing or non-numeric, so quantity is never null
            // after parsing.
            parsedOrderItem.quantity = itemsJson.optInt("quantity")
            parsedOrderItem.listingId = itemsJson.optString("listing_id")
            parsedOrderItem.dosageRx = itemsJson.optString("dosage_rx")
            // Each of these three get calls throws JSONException when its array is absent. That
            // aborts the whole parse instead of skipping the item, which @Throws declares to Java
            // callers.
            val orderItemArray = itemsJson.getJSONArray("attribute_list")
            val allowedDosagesArray = itemsJson.getJSONArray("allowed_dosages")
            val packageItemJsonArray = itemsJson.getJSONArray("package_items")
            val attributeList: MutableList<MiniConsultationAttribute> =
                ArrayList()
            // Each entry must be an object with both string keys. Only attributeKey and
            // attributeValue are set, and the other attribute fields stay null.
            for (k in 0 until orderItemArray.length()) {
                val miniAtt = MiniConsultationAttribute()
                miniAtt.attributeKey =
                    orderItemArray.getJSONObject(k).getString("attribute_key")
                miniAtt.attributeValue =
                    orderItemArray.getJSONObject(k).getString("attribute_value")
                attributeList.add(miniAtt)
            }

            parsedOrderItem.attributeList = attributeList
            val allowedDosages: MutableList<String> =
                ArrayList()
            for (l in 0 until allowedDosagesArray.length()) {
                // getString turns non-string entries, such as numbers, into their text form.
                val dosage = allowedDosagesArray.getString(l)
                allowedDosages.add(dosage)
            }
            parsedOrderItem.allowedDosages = allowedDosages

            val packagesList: MutableList<PackageItems> =
                ArrayList()
            for (m in 0 until packageItemJsonArray.length()) {
                val packageItem = PackageItems()
                // Every package field is required, unlike the item fields: getString or getInt
                // throws if a key is absent. getInt also accepts numeric strings.
                packageItem.listingId = packageItemJsonArray.getJSONObject(m).getString("listing_id")
                packageItem.name = packageItemJsonArray.getJSONObject(m).getString("name")
                packageItem.quantity = packageItemJsonArray.getJSONObject(m).getInt("quantity")
                packageItem.requestedQuantity =
                    packageItemJsonArray.getJSONObject(m).getInt("requested_quantity")
                packageItem.inventoryID =
                    packageItemJsonArray.getJSONObject(m).getInt("inventory_id")
                packageItem.status =
                    packageItemJsonArray.getJSONObject(m).getString("status")

                // The attributes object is required, but its string fields are optional and
                // default to empty strings.
                val packageItemAttributesJson =
                    packageItemJsonArray.getJSONObject(m).getJSONObject("attributes")
                val packagedAttributes =
                    PackageItems.PackageItemAttributes()
                packagedAttributes.dosage = packageItemAttributesJson.optString("dosage")
                packagedAttributes.dosageRx = packageItemAttributesJson.optString("dosage_rx")
                packagedAttributes.sellingUnit = packageItemAttributesJson.optString("selling_unit")
                packagedAttributes.dosageForm = packageItemAttributesJson.optString("dosage_form")
                packagedAttributes.unitQuantity = packageItemAttributesJson.optString("unit_quantity")
                // This nested array is required even though the surrounding attribute strings are
                // optional.
                val packageAllowedDosagesArray =
                    packageItemAttributesJson.getJSONArray("allowed_dosages")
                val packageAllowedDosages: MutableList<String> =
                    ArrayList()
                for (n in 0 until packageAllowedDosagesArray.length()) {
                    val packageDosage = packageAllowedDosagesArray.getString(n)
                    packageAllowedDosages.add(packageDosage)
                }
                packagedAttributes.allowedDosages = packageAllowedDosages
                packageItem.attributes = packagedAttributes
                packagesList.add(packageItem)
            }
            parsedOrderItem.packageItems = packagesList

            miniConsultationOrderItems.add(parsedOrderItem)
        }
        // Assigned only after every item has parsed. An exception partway through means no payload
        // is returned at all.
        miniConsultationPayload.orderItems = miniConsultationOrderItems
        return miniConsultationPayload
    }
}
