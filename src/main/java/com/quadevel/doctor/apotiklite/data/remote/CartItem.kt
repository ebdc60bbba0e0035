/*
 * Represents one cart line and carries it between Android components as a Parcelable. The
 * no-argument primary constructor leaves every property at its default, and the two secondary
 * constructors chain to it and then overwrite a subset of properties. The parcel constructor and
 * writeToParcel must stay in step, since a Parcel is read back strictly in the order it was
 * written.
 */
package com.quadevel.doctor.apotiklite.data.remote

import android.os.Parcel
import android.os.Parcelable

class CartItem() : Parcelable {
    var id: Long? = null
    var productId: String? = null
    var requestedQuantity: Int = 0
    var availableQuantity: Int = 0
    var requestedPrice: String? = null
    var availablePrice: String? = null
    var productName: String? = null
    var productThumbnailUrl: String? = null
    var inventoryId: String? = null
    var currency: String? = null
    var dosageForm: String? = null
    var status: String? = null

    var sellingUnit: String? = null

    /**
     * Short form that sets only product identity, unit and requested quantity; id, prices and
     * availableQuantity keep their null or 0 defaults.
     */
    constructor(
        productId: String?,
        productName: String?,
        sellingUnit: String?,
        requestedQuantity: Int,
    ) : this() {
        this.productId = productId
        this.productName = productName
        this.sellingUnit = sellingUnit
        this.requestedQuantity = requestedQuantity
    }

    /**
     * Its body runs after every property initializer, including imageUrl and isUnavailable
     * declared below, so the values assigned here are not reset to null or false.
     */
    constructor(
        id: Long?,
        productId: String?,
        requestedQuantity: Int,
        availableQuantity: Int,
        requestedPrice: String?,
        availablePrice: String?,
        productName: String?,
        productThumbnailUrl: String?,
        inventoryId: String?,
        currency: String?,
        sellingUnit: String?,
        isUnavailable: Boolean,
        dosageForm: String?,
        imageUrl: String?,
        productDescription: String?,
    ) : this() {
        this.id = id
        this.productId = productId
        this.requestedQuantity = requestedQuantity
        this.availableQuantity = availableQuantity
        this.requestedPrice = requestedPrice
        this.availablePrice = availablePrice
        this.productName = productName
        this.productThumbnailUrl = productThumbnailUrl
        this.inventoryId = inventoryId
        this.currency = currency
        this.sellingUnit = sellingUnit
        this.isUnavailable = isUnavailable
        this.dosageForm = dosageForm
        this.imageUrl = imageUrl
    }

    var imageUrl: String? = null
    var isUnavailable: Boolean = false

    /**
     * Reads in exactly the order writeToParcel writes, so moving one read would shift values into
     * the wrong properties.
     */
    protected constructor(parcel: Parcel) : this() {
        productId = parcel.readString()
        requestedQuantity = parcel.readInt()
        availableQuantity = parcel.readInt()
        requestedPrice = parcel.readString()
        availablePrice = parcel.readString()
        productName = parcel.readString()
        productThumbnailUrl = parcel.readString()
        inventoryId = parcel.readString()
        currency = parcel.readString()
        dosageForm = parcel.readString()
        sellingUnit = parcel.readString()
        imageUrl = parcel.readString()
        // A byte of 1 reads as true and 0 as false; any other nonzero byte would also give true.
        isUnavailable = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productId)
        dest.writeInt(requestedQuantity)
        dest.writeInt(availableQuantity)
        dest.writeString(requestedPrice)
        dest.writeString(availablePrice)
        dest.writeString(productName)
        dest.writeString(productThumbnailUrl)
        dest.writeString(inventoryId)
        dest.writeString(currency)
        dest.writeString(dosageForm)
        dest.writeString(sellingUnit)
        dest.writeString(imageUrl)
        // Packs the flag into one byte, which the parcel constructor reads back last.
        dest.writeByte((if (isUnavailable) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as the static field that rebuilds a
     * CartItem from a Parcel; newArray returns an all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CartItem> {
        override fun createFromParcel(parcel: Parcel): CartItem {
            return CartItem(parcel)
        }

        override fun newArray(size: Int): Array<CartItem?> {
            return arrayOfNulls(size)
        }
    }
}
