package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.data.source.remote.model.ApiPackage
import com.quadevel.eprescription.domain.model.MerchantLocation
import com.quadevel.eprescription.domain.model.Product

class ApiProduct {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("base_price")
    var basePrice: Long = 0

    @SerializedName("thumbnail_url")
    var thumbnailUrl: String? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    @SerializedName("product_id")
    var productId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("meta_description")
    var metaDescription: String? = null

    @SerializedName("meta_keywords")
    var metaKeywords: String? = null

    @SerializedName("currency")
    var currency: String? = null

    @SerializedName("product_package_details")
    var productPackageDetails: ApiPackage? = null

    @SerializedName("visual_cues")
    var visualCues: List<String>? = null

    @SerializedName("product_details")
    var productDetails: ProductDetails? = null

    @SerializedName("allowed_dosages")
    var allowedDosages: List<String>? = null

    @SerializedName("allow_substitution")
    var allowSubstitution = false

    @SerializedName("allergic_to_patient")
    var allergicToPatient: Boolean = false

    @SerializedName("mapped_merchant_locations")
    var mappedMerchantLocationArrayList: ArrayList<MappedMerchantLocation>? =
        null

    @SerializedName("computed_substitute_products")
    var computedSubstituteProducts: List<ApiProduct>? = null

    @SerializedName("product_risks")
    var productRisks: ArrayList<ProductRisk>? = null

    @SerializedName("computed_substitute_products_empty_reason")
    var substituteEmptyReason: String? = null

    private val mappedMerchantLocation: String
        get() {
            val data = ArrayList<String>()
            // A null list returns an empty string rather than null.
            if (mappedMerchantLocationArrayList == null) return ""
            for (mappedMerchantLocation in mappedMerchantLocationArrayList!!) {
                // Entries without a name are skipped, so names "A", null and "B" join to "A, B".
                mappedMerchantLocation.merchantName?.let {
                    data.add(it)
                }
            }
            return data.joinToString(", ")
        }

    private val merchantLocation: ArrayList<MerchantLocation>
        get() {
            val data = ArrayList<MerchantLocation>()
            if (mappedMerchantLocationArrayList != null) {
                for (apiProduct in mappedMerchantLocationArrayList!!) {
                    // Only entries with an id become a MerchantLocation, and a null name is kept
                    // as is; ids "1" and null with names "X" and "Y" give one location, "1" with
                    // "X".
                    apiProduct.merchantLocId?.let { MerchantLocation(it, apiProduct.merchantName) }
                        ?.let { data.add(it) }
                }
            }
            return data
        }

    val iterEligible: Boolean?
        get() = productDetails?.productAttribute?.iterEligible

    fun toDomainModel(): Product {
        val product = Product()
        product.productId = productId
        product.productName = name
        product.productType = type
        product.productThumbNail = thumbnailUrl
        product.imageUrl = imageUrl
        // Each getter builds a fresh value here, so the Product gets its own string and list.
        product.merchantName = mappedMerchantLocation
        product.merchantLocations = merchantLocation
        product.visualCue = visualCues
        product.allowedDosages = allowedDosages
        product.basePrice = basePrice
        product.productPackageDetails = productPackageDetails
        product.allowSubstitution = allowSubstitution
        product.allergicToPatient = allergicToPatient
        product.iterEligible = iterEligible
        product.productRisks = productRisks

        // A null or empty list leaves substituteProducts at Product's default. Otherwise each
        // substitute is mapped recursively, along with its own substitutes.
        computedSubstituteProducts?.let {
            if (it.isNotEmpty()) {
                val substituteProducts = ArrayList<Product>()
                for (item in it) {
                    substituteProducts.add(item.toDomainModel())
                }
                product.substituteProducts = substituteProducts
            }
        }

        // This overwrites the raw type assigned above, so the JSON type never reaches the result.
        // It comes after productPackageDetails and the other fields are assigned.
        product.productType = if (product.isPackageAvailable()) "package" else "product"

        // Without attributes, every field in this block keeps Product's defaults.
        productDetails?.productAttribute?.let { productAttribute ->
            product.howToUse = productAttribute.howToUse
            product.gender = productAttribute.gender
            product.age = productAttribute.age
            product.description = productAttribute.description
            product.usageRecommendation = productAttribute.usageRecommendation
            product.digitalClinicSubCategoryName =
                productAttribute.digitalClinicSubCategoryName
            product.generalIndication = productAttribute.generalIndication
            product.warning = productAttribute.warning
            product.contraindication = productAttribute.contraindication
            product.sideEffects = productAttribute.sideEffects
            product.dosage = productAttribute.dosage
            product.packaging = productAttribute.packaging
            product.composition = productAttribute.composition
            product.drugsInteraction = productAttribute.drugsInteraction
            product.sellingUnit = productAttribute.sellingUnit
            // The value parsed from dosage_rx is stored under dosageRXMC.
            product.dosageRXMC = productAttribute.dosageERx
            // Only a non-null converted_quantity replaces quantity, so Product's default remains
            // when the key is absent.
            productAttribute.unitQuantity?.let {
                product.quantity = it
            }
        }
        product.substituteEmptyReason = substituteEmptyReason

        return product
    }

    /**
     * The getters above read only id and name. The contact, address and coordinate fields are
     * parsed but never mapped, and the coordinates arrive as strings.
     */
    class MappedMerchantLocation {
        @SerializedName("id")
        var merchantLocId: String? = null

        @SerializedName("name")
        var merchantName: String? = null

        @SerializedName("contact_person")
        var contactPerson: String? = null

        @SerializedName("address_line")
        var addressLine: String? = null

        @SerializedName("city")
        var city: String? = null

        @SerializedName("country")
        var country: String? = null

        @SerializedName("postal_code")
        var postalCode: String? = null

        @SerializedName("landmark")
        var landMark: String? = null

        @SerializedName("latitude")
        var latitude: String? = null

        @SerializedName("longitude")
        var longitude: String? = null
    }

    class ProductDetails {
        @SerializedName("product_attributes")
        var productAttribute: ProductAttribute? = null
    }

    class ProductAttribute {
        @SerializedName("how_to_use")
        var howToUse: String? = null

        @SerializedName("usage_recommendation")
        var usageRecommendation: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("gender")
        var gender: String? = null

        @SerializedName("age")
        var age: String? = null

        @SerializedName("segmentation")
        var segmentation: String? = null

        @SerializedName("digital_clinic_sub_category_name")
        var digitalClinicSubCategoryName: String? = null

        @SerializedName("packaging")
        var packaging: String? = null

        @SerializedName("dosage_form")
        var dosageForm: String? = null

        @SerializedName("converted_quantity")
        var unitQuantity: Int? = null

        @SerializedName("general_indication")
        var generalIndication: String? = null

        @SerializedName("composition")
        var composition: String? = null

        @SerializedName("drugs_interaction")
        var drugsInteraction: String? = null

        @SerializedName("selling_unit")
        var sellingUnit: String? = null

        @SerializedName("warning")
        var warning: String? = null

        @SerializedName("contraindication")
        var contraindication: String? = null

        @SerializedName("side_effects")
        var sideEffects: String? = null

        @SerializedName("dosage")
        var dosage: String? = null

        @SerializedName("dosage_rx")
        var dosageERx: String? = null

        @SerializedName("prescription_required")
        var prescriptionRequired: Boolean? = null

        /**
         * The outer class reads this through its iterEligible property.
         */
        @SerializedName("iter_eligible")
        var iterEligible: Boolean? = null
    }
}
