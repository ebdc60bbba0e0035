package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.data.source.remote.model.ApiPackage
import com.quadevel.eprescription.domain.model.Product

class ApiOfflineProduct {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("base_price")
    var basePrice: Float = 0F

    @SerializedName("product_type")
    var productTypeField: String? = null

    @SerializedName("product_id")
    var productId: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    /**
     * Only the merchant names in this list reach the domain model, where getMappedMerchantLocation
     * joins them into one string.
     */
    @SerializedName("mapped_merchant_locations")
    var mappedMerchantLocationArrayList: ArrayList<MappedMerchantLocation>? = null

    @SerializedName("allowed_dosages")
    var allowedDosages: List<String>? = null

    @SerializedName("product_details")
    var productDetails: ProductDetails? = null

    @SerializedName("meta_keywords")
    var metaKeywords: String? = null

    @SerializedName("meta_description")
    var metaDescription: String? = null

    @SerializedName("visual_cues")
    var visualCues: List<String>? = null

    @SerializedName("product_package_details")
    var productPackageDetails: ApiPackage? = null

    /**
     * One merchant location entry; of its fields, this class reads only merchantName.
     */
    class MappedMerchantLocation {
        @SerializedName("id")
        var merchantLocId: String? = null

        @SerializedName("name")
        var merchantName: String? = null

        @SerializedName("address_line")
        var addressLine: String? = null

        @SerializedName("landmark")
        var landMark: String? = null

        @SerializedName("city")
        var city: String? = null

        @SerializedName("postal_code")
        var postalCode: String? = null

        @SerializedName("country")
        var country: String? = null

        @SerializedName("latitude")
        var latitude: String? = null

        @SerializedName("longitude")
        var longitude: String? = null

        @SerializedName("contact_person")
        var contactPerson: String? = null
    }

    class ProductDetails {
        @SerializedName("product_attributes")
        var productAttribute: ProductAttribute? = null
    }

    class ProductAttribute {
        @SerializedName("dosage_form")
        var dosageForm: String? = null

        @SerializedName("packaging")
        var packaging: String? = null

        @SerializedName("how_to_use")
        var howToUse: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("general_indication")
        var generalIndication: String? = null

        @SerializedName("warning")
        var warning: String? = null

        @SerializedName("prescription_required")
        var prescriptionRequired: Boolean? = null

        @SerializedName("unit_quantity")
        var unitQuantity: Int? = null

        @SerializedName("composition")
        var composition: String? = null

        @SerializedName("selling_unit")
        var sellingUnit: String? = null

        @SerializedName("side_effects")
        var sideEffects: String? = null

        @SerializedName("segmentation")
        var segmentation: String? = null

        @SerializedName("dosage")
        var dosage: String? = null

        @SerializedName("drugs_interaction")
        var drugsInteraction: String? = null

        @SerializedName("contraindication")
        var contraindication: String? = null
    }

    /**
     * Returns an empty string when the list is null or has no named entries; null names are
     * skipped, so names "A", null, "B" give "A, B".
     */
    private fun getMappedMerchantLocation(): String {
        var merchantName = ""
        if (mappedMerchantLocationArrayList != null) {
            val merchantNameList: MutableList<String> = ArrayList<String>()
            for (location in mappedMerchantLocationArrayList!!) {
                if (location.merchantName != null) {
                    merchantNameList.add(location.merchantName!!)
                }
            }
            merchantName = merchantNameList.joinToString(separator = ", ")
        }
        return merchantName
    }

    /**
     * Fields whose source is absent keep whatever default Product() gives them.
     */
    fun toDomainModel(): Product {
        val product = Product()
        product.productId = productId
        product.productName = name
        product.productThumbNail = thumbnailUrl
        product.visualCue = visualCues
        product.allowedDosages = allowedDosages
        // Float to Long truncates toward zero, so a base price of 12.99 becomes 12 and the
        // fraction is lost.
        product.basePrice = basePrice.toLong()
        product.productPackageDetails = productPackageDetails

        // A non-empty product_type is kept as sent; null or "" falls back to "package" or
        // "product" from the product's package check, which runs only after productPackageDetails
        // has been copied above.
        val productType: String? = if (productTypeField.isNullOrEmpty()) {
            if (product.isPackageAvailable()) {
                "package"
            } else {
                "product"
            }
        } else {
            productTypeField
        }
        product.productType = productType

        // Inside the nested run blocks the unqualified names refer to ProductAttribute's fields;
        // if productDetails or productAttribute is null, none of these eleven fields is set.
        productDetails?.run {
            productAttribute?.run {
                product.howToUse = howToUse
                product.description = description
                product.generalIndication = generalIndication
                product.warning = warning
                product.contraindication = contraindication
                product.sideEffects = sideEffects
                product.dosage = dosage
                product.packaging = packaging
                product.composition = composition
                product.drugsInteraction = drugsInteraction
                product.sellingUnit = sellingUnit
            }
        }
        // Set last from the merchant list; an absent list yields "" rather than null.
        product.merchantName = getMappedMerchantLocation()
        return product
    }
}
