/*
 * Holds one product record as received from the remote source, with almost every field nullable.
 * The nested mapper turns that record into the domain Product. It passes the core fields to the
 * Product constructor and sets the base price. It then copies the attribute-derived fields only
 * when product attributes are present. Finally it joins the names of the mapped merchant locations
 * into a single string.
 */
package com.quadevel.eprescription.data.source.remote

import android.text.TextUtils
import com.quadevel.eprescription.domain.model.Product

data class Details(
    val name: String?,
    val meta_description: String?,
    val meta_keywords: String?,
    val type: String?,
    val base_price: Float?,
    val currency: String?,
    val thumbnail_url: String?,
    val image_url: String?,
    val product_id: String?,
    val product_details: ProductDetails?,
    val mapped_merchant_locations: List<MappedMerchantLocation>?,
    val visual_cues: List<String>?,
    val allowed_dosages: List<String>?,
    var allowSubstitution: Boolean = false,
    var productRisk: ArrayList<ProductRisk>?,
    var allergicToPatient: Boolean = false
) {
    object DomainModelMapper {

        /**
         * Joins each mapped location's merchantName with ", " between them, so locations A and B
         * give "A, B". A null record or a null location list gives an empty string.
         */
        private fun getMappedMerchantLocation(resultEntity: Details?): String {
            val mappedMerchantLocationBuilder = StringBuilder("")
            resultEntity?.mapped_merchant_locations?.forEach { merchant ->
                if (TextUtils.isEmpty(mappedMerchantLocationBuilder)) {
                    mappedMerchantLocationBuilder.append(merchant.merchantName)
                } else {
                    val suffix = ", "
                    mappedMerchantLocationBuilder.append(suffix)
                    mappedMerchantLocationBuilder.append(merchant.merchantName)
                }
            }
            return mappedMerchantLocationBuilder.toString()
        }

        /**
         * Accepts a null record. In that case every constructor field is null, allowSubstitution
         * is false, basePrice is 0 and merchantName is "".
         */
        fun toProduct(resultEntity: Details?): Product {
            val product = Product(
                resultEntity?.product_id,
                resultEntity?.name,
                resultEntity?.type,
                resultEntity?.product_details?.product_attributes?.selling_unit,
                resultEntity?.thumbnail_url,
                resultEntity?.visual_cues?.toList(),
                resultEntity?.allowed_dosages,
                resultEntity?.allowSubstitution ?: false
            )
            // toLong drops the fraction, so 12.9 becomes 12, and a missing price becomes 0.
            product.basePrice = resultEntity?.base_price?.toLong() ?: 0
            // This null check lets the block below read the attributes without safe calls. When
            // attributes are absent, productRisks, allergicToPatient and dosageRXMC are also left
            // unset, even though the first two come from the record itself.
            if (resultEntity?.product_details?.product_attributes != null) {
                val productAttributes = resultEntity.product_details.product_attributes
                product.howToUse = productAttributes.how_to_use
                product.description = productAttributes.description
                product.usageRecommendation = productAttributes.usageRecommendation
                product.digitalClinicSubCategoryName =
                    productAttributes.digitalClinicSubCategoryName
                product.generalIndication = productAttributes.general_indication
                product.warning = productAttributes.warning
                product.contraindication = productAttributes.contraindication
                product.sideEffects = productAttributes.side_effects
                product.dosage = productAttributes.dosage
                product.packaging = productAttributes.packaging
                product.composition = productAttributes.composition
                product.drugsInteraction = productAttributes.drugs_interaction
                product.sellingUnit = productAttributes.selling_unit
                product.productRisks = resultEntity.productRisk
                product.allergicToPatient = resultEntity.allergicToPatient
                product.dosageRXMC = productAttributes.dosage_rx
            }
            // Runs whether or not attributes exist.
            product.merchantName = getMappedMerchantLocation(resultEntity)
            return product
        }
    }
}
