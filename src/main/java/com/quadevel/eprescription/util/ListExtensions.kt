/*
 * Provides list extensions that filter prescription entries and recommendations by their
 * case-insensitive type strings ("product", "package", "package_product"). They also build
 * package-product PrescriptionInfo entries from template products or API packages. The builders
 * create a fresh PrescriptionInfo per item and fill in defaults for missing or unparsable fields.
 * Filters return new lists and leave the receiver unchanged.
 */
package com.quadevel.eprescription.util

import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.data.source.remote.model.ApiPackage
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.network.model.MedicalRecommendation
import timber.log.Timber

/**
 * Returns true only when every prescription in the list (including nested sub-products)
 * has been saved.
 */
internal fun List<PrescriptionInfo>.areAllPrescriptionsSaved(): Boolean =
    all { p ->
        p.savedPrescription && p.subProducts?.all { it.savedPrescription } != false
    }

/**
 * Drops "package_product" entries but falls back to the whole list if nothing would remain. For
 * example, a list made only of package_product items comes back unchanged.
 */
fun List<MedicalRecommendation>.filterOutPackageProductRecommendations(): List<MedicalRecommendation> {
    Timber.d("FEATURE -> Digital Clinic -> Dermacare ListExtensions.kt -> filterTypeNotPackageProductForMedicalRecommendation() called")

    return this.filterNot {
        it.type.equals("package_product", ignoreCase = true)
    }.ifEmpty {
        this
    }
}

/**
 * If any entry is a "product", products and packages are kept together; otherwise only packages
 * are kept. For example, [product, package, package_product] gives [product, package], and
 * [package, package_product] gives [package].
 */
fun List<PrescriptionInfo>.filterPackagesOnly(): List<PrescriptionInfo> {
    Timber.d("FEATURE -> Digital Clinic -> Dermacare ListExtensions.kt -> filterTypePackageForPrescriptionInfo() called")

    val hasProduct = this.any { it.productType.equals("product", ignoreCase = true) }
    return if (hasProduct) {
        this.filter {
            it.productType.equals("product", ignoreCase = true) ||
                    it.productType.equals("package", ignoreCase = true)
        }
    } else {
        this.filter { it.productType.equals("package", ignoreCase = true) }
    }
}

// Return only products that belong to a specific package id
fun List<PrescriptionInfo>.filterPackageProductsByPackageId(packageId: String?): List<PrescriptionInfo> {
    Timber.d("FEATURE -> Digital Clinic -> Dermacare ListExtensions.kt -> filterTypePackageProductFromPackageIdForPrescriptionInfo() called")

    return this.filter {
        // A null packageId matches only entries whose packageId is also null.
        it.productType.equals("package_product", ignoreCase = true) && it.packageId == packageId
    }
}

fun List<PrescriptionInfo>.filterProductEntries(): List<PrescriptionInfo> {
    Timber.d("FEATURE -> Digital Clinic -> Dermacare ListExtensions.kt -> filterTypeProductForPrescriptionInfo() called")

    return this.filter { it.productType.equals("product", ignoreCase = true) }
}

/**
 * Applies the same case-insensitive "product" filter as filterProductEntries.
 */
fun List<PrescriptionInfo>.filterProductEntriesCopy(): List<PrescriptionInfo> {
    Timber.d("FEATURE -> Digital Clinic -> Dermacare ListExtensions.kt -> filterTypeProductForPrescriptionInfo() called")

    return this.filter { it.productType.equals("product", ignoreCase = true) }
}

fun List<PrescriptionInfo>.containsBenefitItem(): Boolean {
    // hasBenefit is nullable, and only an explicit true counts.
    return this.any { it.hasBenefit == true }
}

// --- Template → prescription helpers ---------------------------------------------------------

fun List<RecommendedTemplate.TemplateProduct>.toPackagePrescriptions(packageId: String): List<PrescriptionInfo> {
    // Every mapped entry is marked package_product and isFromTemplate, and receives the given
    // packageId.
    return this.map { item ->
        PrescriptionInfo().also {
            it.productId = item.productExternalId
            it.productName = item.productName
            // A non-integer string falls back to 1; for example, "2.5" fails toIntOrNull and
            // becomes 1.
            it.quantity = item.quantity?.toIntOrNull() ?: 1
            it.sellingUnit = item.sellingUnit
            it.frequencyValue = item.frequencyValue?.toIntOrNull() ?: 1
            it.frequencyMealLabels = item.frequencyMealLabel
            it.frequencyTimeLabels = item.frequencyTimeLabel
            it.dosageQuantityUnit = item.doseQtyUnit
            // Decimal text is kept, so "0.5" becomes 0.5, while null or "abc" becomes 1.0.
            it.dosageQuantityValue = item.dosePerQty?.toDoubleOrNull() ?: 1.0
            it.comments = item.productNotes
            it.available = item.available ?: false
            it.allowedDosages = item.allowedDosages
            it.dosageERx = item.dosageRx
            // Both dosage fields start from the same template value.
            it.originalDosageRx = item.dosageRx
            it.productType = "package_product"
            it.subProducts = arrayListOf()
            it.hasBenefit = item.hasBenefit
            it.packageId = packageId
            it.allergicToPatient = item.allergicToPatient
            it.productRisk = item.productRisk
            it.isFromTemplate = true
        }
    }
}

/**
 * Maps the items of an [ApiPackage] into package-product prescription entries. Items without a
 * quantity or a dosage list fall back to the configured default quantity and dosage units.
 */
internal fun ApiPackage.toPackagePrescriptionInfos(
    packageId: String?,
    prescriptionConfig: PrescriptionConfig
): ArrayList<PrescriptionInfo> {
    // A null packageItems yields an empty ArrayList through orEmpty.
    return this.packageItems?.map { product ->
        PrescriptionInfo().also {
            it.productId = product.productExternalId
            it.productName = product.name
            // The fallback chain is the item's convertedQuantity, then the configured
            // defaultQuantity, then 0.
            it.quantity = product.convertedQuantity
                ?: prescriptionConfig.composeConfigInfo?.prescriptionComposeConfiguration?.defaultQuantity
                ?: 0
            it.sellingUnit = product.attributes?.sellingUnit
            it.frequencyValue = 1
            it.frequencyMealLabels = null
            it.frequencyTimeLabels = null
            it.dosageQuantityValue = 1.0
            it.comments = null
            it.available = true
            // An empty list is treated like null, so it falls back to the configured unit names,
            // with null unit names skipped.
            it.allowedDosages = product.allowedDosages?.takeIf { dosages -> dosages.isNotEmpty() }
                ?: prescriptionConfig.composeConfigInfo?.prescriptionComposeConfiguration?.dosageUnits
                    ?.mapNotNull { unit -> unit.unitName }
            // Reads allowedDosages as assigned just above, so this line must stay after that
            // assignment.
            it.dosageQuantityUnit = it.allowedDosages?.firstOrNull()
            it.dosageERx = product.attributes?.dosageRx
            it.originalDosageRx = product.attributes?.dosageRx
            it.productType = "package_product"
            it.subProducts = arrayListOf()
            // The package-level benefitMappings flag is copied onto every item.
            it.hasBenefit = this.benefitMappings.isNullOrEmpty().not()
            it.packageId = packageId
        }
    }.orEmpty().toCollection(arrayListOf())
}

/**
 * Matches "package" exactly, ignoring case; "package_product" items do not count.
 */
fun List<RecommendedTemplate.TemplateProduct>.containsPackageProduct(): Boolean = any { it.productType.equals("package", ignoreCase = true) }
fun List<RecommendedTemplate.TemplateProduct>.containsProduct(): Boolean = any { it.productType.equals("product", ignoreCase = true) }
fun List<RecommendedTemplate.TemplateProduct>.containsAllergicProduct(): Boolean = any { it.allergicToPatient == true }
