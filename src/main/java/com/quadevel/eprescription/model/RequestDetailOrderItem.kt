/*
 * Maps one order line of a request's detail from JSON through Gson: names, identifiers, prices,
 * quantities and status. Price, requested price, total and requested quantity arrive as strings,
 * while quantity and allowed dosages are integers, so arithmetic on the former needs a conversion
 * first.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

/**
 * The allowedDosages key is camelCase while every other key is snake_case, so each SerializedName
 * must match the payload exactly or that field stays unfilled.
 */
class RequestDetailOrderItem(
    @SerializedName("allowedDosages")
    private var allowedDosages: Int,
    @SerializedName("attribute_list")
    private var attributeList: List<AttributeList>,
    @SerializedName("currency")
    private var currency: String,
    @SerializedName("description")
    private var description: String,
    @SerializedName("group_id")
    private var groupId: String,
    @SerializedName("inventory_id")
    private var inventory_Id: String,
    @SerializedName("listing_id")
    private var listingId: String,
    @SerializedName("name")
    private var name: String,
    @SerializedName("price")
    private var price: String,
    @SerializedName("quantity")
    private var quantity: Int,
    @SerializedName("requested_price")
    private var requestedPrice: String,
    @SerializedName("requested_quantity")
    private var requestedQuantity: String,
    @SerializedName("selling_unit")
    private var sellingUnit: String,
    @SerializedName("status")
    private var status: String,
    @SerializedName("total")
    private var total: String
)
