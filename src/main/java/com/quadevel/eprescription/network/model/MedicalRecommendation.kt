/*
 * Maps one prescribed product between its Gson wire form and the app's PrescriptionInfo model.
 * toPrescriptionInfo copies fields across, fills defaults and decodes the two list fields that
 * travel as JSON text through deserializeList. fromPrescriptionInfo goes the other way: it encodes
 * lists with toJsonString and derives the dosage, frequency and dosageRx fields from whether the
 * suggested dosage eRx was selected and from the static DoctorNotesActivity.CONSULTATION_TYPE. The
 * list helpers fromPrescriptionInfos and toPrescriptionInfos wrap these two converters.
 * fromPrescriptionInfos flattens each package's sub-products into the output, and
 * toPrescriptionInfos filters the list before converting it.
 */
package com.quadevel.eprescription.network.model

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.quadevel.eprescription.data.source.remote.ProductRisk
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.filterOutPackageProductRecommendations
import java.lang.reflect.Type
import timber.log.Timber

/**
 * Every field is nullable, so keys missing from the JSON stay null. productRisks and
 * allowedDosages hold JSON array text rather than lists.
 */
class MedicalRecommendation {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("product_id")
    var productId: String? = null

    @SerializedName("package_id")
    var packageId: String? = null

    @SerializedName("product_name")
    var productName: String? = null

    @SerializedName("quantity")
    var quantity: Int? = null

    @SerializedName("frequency_unit")
    var frequencyUnit: String? = null

    @SerializedName("frequency_value")
    var frequencyValue: Int? = null

    @SerializedName("frequency_meal_labels")
    var frequencyMealLabels: String? = null

    @SerializedName("frequency_time_labels")
    var frequencyTimeLabels: String? = null

    @SerializedName("peldavik_id")
    private var peldavikId: String? = null

    @SerializedName("dosage_quantity_value")
    var dosageQuantityValue: Double? = null

    @SerializedName("dosage_quantity_unit")
    var dosageQuantityUnit: String? = null

    @SerializedName("comments")
    var comments: String? = null

    @SerializedName("selling_unit")
    var sellingUnit: String? = null

    @SerializedName("substitute_allowed")
    var substituteAllowed: String? = null

    @SerializedName("computed_substitute_products_empty_reason")
    var substituteEmptyReason: String? = null

    @SerializedName("product_swap_rejection_reason")
    var productSwapRejectionReason: String? = null

    @SerializedName("swap_suppression_reason")
    var swapSuppressionReason: String? = null

    @SerializedName("swap_product_id")
    var swapProductId: String? = null

    @SerializedName("swap_product_name")
    var swapProductName: String? = null

    @SerializedName("dosage_rx")
    var dosageRx: String? = null

    @SerializedName("original_dosage_rx")
    var originalDosageRx: String? = null

    @SerializedName("manually_updated")
    var manuallyUpdated: Boolean? = null

    @SerializedName("edited_by_doctor")
    var editedByDoctor: Boolean? = null

    /**
     * JSON array text of ProductRisk objects. toPrescriptionInfo decodes it with deserializeList,
     * and fromPrescriptionInfo produces it with toJsonString.
     */
    @SerializedName("product_risks")
    var productRisks: String? = null

    @SerializedName("airbender_generated_documents")
    var airbenderGeneratedDocuments: Boolean? = null

    @SerializedName("allergic_to_patient")
    var allergicToPatient: Boolean? = null

    @SerializedName("gender")
    var gender: String? = null

    @SerializedName("age")
    var age: String? = null

    /**
     * createdAt, reason, reviseVersion and status are vals, so only Gson's reflective parsing
     * fills them. Neither converter in this class sets them.
     */
    @SerializedName("created_at")
    val createdAt: Long? = null

    @SerializedName("reason")
    val reason: String? = null

    @SerializedName("revise_version")
    val reviseVersion: Int? = null

    @SerializedName("allowed_dosages")
    var allowedDosages: String? = null

    @SerializedName("status")
    val status: String? = null

    /**
     * Private, so it is written only from the isIterEligible argument of fromPrescriptionInfo and
     * read only in toPrescriptionInfo.
     */
    @SerializedName("iter_eligible")
    private var iterEligible: Boolean? = null

    /**
     * The expiry and template fields below are set by fromPrescriptionInfo only when
     * isUpdateERxScenario is true.
     */
    @SerializedName("expiry_time_value")
    var expiryTimeValue: Int? = null

    @SerializedName("expiry_time_unit")
    var expiryTimeUnit: String? = null

    @SerializedName("expiry_date")
    var expiryDate: Long? = null

    @SerializedName("erx_template_id")
    var erxTemplateId: Int? = null

    @SerializedName("erx_template_edited")
    var erxTemplateEdited: Boolean? = null

    /**
     * Builds a fresh PrescriptionInfo from the parsed fields. Lists come from their JSON text, and
     * missing frequency unit and revise version get defaults.
     */
    fun toPrescriptionInfo(): PrescriptionInfo {
        val prescription = PrescriptionInfo()
        prescription.productId = productId
        prescription.productName = productName
        prescription.quantity = quantity
        // A missing unit becomes "daily", so the domain object always carries a frequency unit.
        prescription.frequencyUnit = frequencyUnit ?: "daily"
        prescription.frequencyValue = frequencyValue
        prescription.frequencyMealLabels = frequencyMealLabels
        prescription.frequencyTimeLabels = frequencyTimeLabels
        prescription.substituteAllowed = substituteAllowed
        prescription.dosageQuantityValue = dosageQuantityValue
        prescription.dosageQuantityUnit = dosageQuantityUnit
        prescription.comments = comments
        prescription.sellingUnit = sellingUnit

        //Adding Dosage rx to prescription info
        prescription.dosageERx = dosageRx
        prescription.originalDosageRx = originalDosageRx

        // The flag is flipped: manuallyUpdated true gives isDosageErxSelected false. A null flag
        // leaves PrescriptionInfo's own default untouched.
        if (manuallyUpdated != null) {
            // Flipping the boolean since a manually updated dosage means the suggested dosage rx was not selected
            prescription.isDosageErxSelected = !manuallyUpdated!!
        }

        prescription.airbenderGeneratedDocuments = airbenderGeneratedDocuments
        prescription.reviseVersion = reviseVersion ?: 0
        // Null, empty, "null" or unparsable text all yield an empty list here, never null.
        prescription.productRisk = deserializeList(productRisks, ProductRisk::class.java)
        prescription.allowedDosages = deserializeList(allowedDosages, String::class.java)
        prescription.allergicToPatient = allergicToPatient
        prescription.iterEligible = iterEligible
        prescription.gender = gender
        prescription.age = age
        prescription.swapProductId = swapProductId
        prescription.swapProductName = swapProductName
        prescription.substituteEmptyReason = substituteEmptyReason

        // The match is a case-insensitive substring test, so "PACKAGE_PRODUCT" matches but a plain
        // "package" type does not. Only the matching types get packageId copied.
        type?.let { type->
            prescription.productType = type

            if (type.contains("package_product", true)) {
                packageId?.let { prescription.packageId = it }
            }
        }

        return prescription

    }

    companion object {

        @JvmStatic
        fun <T> deserializeList(s: String?, clazz: Class<T>): List<T> {
            if (s == null || s.isEmpty() || s == "null") return emptyList<T>()
            val gson = Gson()
            val listType: Type = TypeToken.getParameterized(List::class.java, clazz).type
            try {
                return gson.fromJson<MutableList<T>?>(s, listType) ?: emptyList<T>()
            } catch (e: JsonParseException) {
                Timber.e(e, "parseJsonList failed to parse: $s")
            }
            return emptyList<T>()
        }

        @JvmStatic
        fun <T> toJsonString(arr: List<T>?): String {
            if (arr == null) return ""
            return Gson().toJson(arr)
        }

        /**
         * Converts one PrescriptionInfo for sending. isIterEligible is stored as given.
         * eRxValidityInfo is used only when isUpdateERxScenario is true, which also adds
         * editedByDoctor and the expiry fields.
         */
        @JvmStatic
        @JvmOverloads
        fun fromPrescriptionInfo(
            prescriptionInfo: PrescriptionInfo,
            isIterEligible: Boolean?,
            eRxValidityInfo: ErxValidityInfo? = null,
            isUpdateERxScenario: Boolean = false,
        ): MedicalRecommendation {
            val medicalRecommendation = MedicalRecommendation()
            medicalRecommendation.iterEligible = isIterEligible
            medicalRecommendation.productId = prescriptionInfo.productId
            medicalRecommendation.productName = prescriptionInfo.productName
            medicalRecommendation.quantity = prescriptionInfo.quantity
            medicalRecommendation.frequencyUnit = prescriptionInfo.frequencyUnit
            medicalRecommendation.allergicToPatient = prescriptionInfo.allergicToPatient
            // A null list leaves productRisks null, while an empty list is sent as "[]".
            prescriptionInfo.productRisk?.let {
                val productRisk = toJsonString(it)
                medicalRecommendation.productRisks = if (productRisk.isEmpty()) null else productRisk
            }
            medicalRecommendation.gender = prescriptionInfo.gender
            medicalRecommendation.age = prescriptionInfo.age
            prescriptionInfo.allowedDosages?.let {
                val allowedDosagesJson = toJsonString(it)
                medicalRecommendation.allowedDosages =
                    if (allowedDosagesJson.isEmpty()) null else allowedDosagesJson
            }
            medicalRecommendation.airbenderGeneratedDocuments =
                prescriptionInfo.airbenderGeneratedDocuments
            // A missing original dosage is sent as "-" rather than null.
            medicalRecommendation.originalDosageRx = prescriptionInfo.originalDosageRx ?: "-"

            when {
                // A selected dosage eRx, with Utils.isDigitalClinic accepting the current
                // CONSULTATION_TYPE, forces frequency 1. The later blocks also force quantity 1.0
                // and the first allowed dosage as the unit.
                prescriptionInfo.isDosageErxSelected && Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE) -> {
                    medicalRecommendation.frequencyValue = 1
                }
                else -> {
                    medicalRecommendation.frequencyValue = prescriptionInfo.frequencyValue
                }
            }
            // TextUtils.isEmpty treats null and "" alike, so empty labels leave the fields null
            // instead of sending "".
            if (!TextUtils.isEmpty(prescriptionInfo.frequencyMealLabels)) {
                medicalRecommendation.frequencyMealLabels = prescriptionInfo.frequencyMealLabels
            }
            if (!TextUtils.isEmpty(prescriptionInfo.frequencyTimeLabels)) {
                medicalRecommendation.frequencyTimeLabels = prescriptionInfo.frequencyTimeLabels
            }
            medicalRecommendation.substituteAllowed = prescriptionInfo.substituteAllowed
            medicalRecommendation.productSwapRejectionReason =
                prescriptionInfo.productSwapRejectionReason
            medicalRecommendation.swapSuppressionReason = prescriptionInfo.swapSuppressionReason
            // The reason is trimmed, and whitespace-only text becomes null.
            medicalRecommendation.substituteEmptyReason =
                prescriptionInfo.substituteEmptyReason?.trim()?.takeIf { it.isNotEmpty() }
            // For a soft swap, the substitution's original product is reported as the swap
            // product. Otherwise the PrescriptionInfo's own swap fields are used.
            val originalProvenance =
                prescriptionInfo.substitutionInfo?.takeIf { it.isSoftSwap }
            medicalRecommendation.swapProductId =
                originalProvenance?.originalProductId ?: prescriptionInfo.swapProductId
            medicalRecommendation.swapProductName =
                originalProvenance?.originalProductName ?: prescriptionInfo.swapProductName

            when {
                prescriptionInfo.isDosageErxSelected && Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)-> {
                    medicalRecommendation.dosageQuantityValue = 1.0
                }
                else -> medicalRecommendation.dosageQuantityValue =
                    prescriptionInfo.dosageQuantityValue
            }

            when {
                prescriptionInfo.isDosageErxSelected && Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE) -> {
                    val allowedDosages = prescriptionInfo.allowedDosages
                    if (allowedDosages != null && allowedDosages.isNotEmpty()) {
                        // The first allowed dosage becomes the unit. If the list is null or empty,
                        // the unit from PrescriptionInfo is kept.
                        medicalRecommendation.dosageQuantityUnit = allowedDosages[0]
                    } else {
                        // Fallback to the existing dosage unit if allowedDosages is null or empty
                        medicalRecommendation.dosageQuantityUnit = prescriptionInfo.dosageQuantityUnit
                    }
                }
                else -> medicalRecommendation.dosageQuantityUnit =
                    prescriptionInfo.dosageQuantityUnit
            }
            if (!TextUtils.isEmpty(prescriptionInfo.comments)) {
                medicalRecommendation.comments = prescriptionInfo.comments
            }
            // A blank selling unit is sent as null.
            medicalRecommendation.sellingUnit =
                prescriptionInfo.sellingUnit?.takeIf { it.isNotBlank() }

            //Adding Dosage rx to medical recommendation
            medicalRecommendation.manuallyUpdated = !prescriptionInfo.isDosageErxSelected

            // dosageRx is picked in priority order: a selected eRx text, then package types, then
            // a built string. This block runs after the digital-clinic overrides, so for an
            // "online" consultation with a selected eRx it replaces the forced 1 and 1.0 with 0
            // and 0.0.
            when {
                prescriptionInfo.isDosageErxSelected -> {
                    medicalRecommendation.dosageRx = prescriptionInfo.dosageERx
                    if (DoctorNotesActivity.CONSULTATION_TYPE == "online") {
                        medicalRecommendation.dosageQuantityValue = 0.0
                        medicalRecommendation.frequencyValue = 0
                    }
                }
                // "package" is a substring of "package_product", so package products also get an
                // empty dosageRx.
                prescriptionInfo.productType.contains("package", true) -> {
                    medicalRecommendation.dosageRx = ""
                }
                else -> {
                    // A non-empty dosageERx is kept. isDosageErxSelected is false in this branch,
                    // so manuallyUpdated becomes false. The built string below still replaces it
                    // when frequency and quantity are both positive.
                    if (prescriptionInfo.dosageERx != null && prescriptionInfo.dosageERx != "") {
                        medicalRecommendation.dosageRx = prescriptionInfo.dosageERx
                        medicalRecommendation.manuallyUpdated = prescriptionInfo.isDosageErxSelected
                    }
                    // else normal flow
                    val frequencyValue = medicalRecommendation.frequencyValue ?: 0
                    val dosageQuantityValue = medicalRecommendation.dosageQuantityValue ?: 0.0
                    // For example, frequency 2, quantity 1.5, unit "tablet" and unit "daily" give
                    // "2 x 1.5 tablet daily". A whole quantity prints as 1.0 because it is a
                    // Double.
                    if (frequencyValue > 0 && dosageQuantityValue > 0) {
                        val dosageStringBuilder = StringBuilder()

                        dosageStringBuilder.append("$frequencyValue x $dosageQuantityValue ${medicalRecommendation.dosageQuantityUnit} ${medicalRecommendation.frequencyUnit}")

                        // Whether labels are appended depends on PrescriptionInfo's meal and time
                        // lists. The text appended is the label strings copied earlier, prefixed "
                        // - " and " , ".
                        if (prescriptionInfo.frequencyMeals.isNotEmpty())
                            dosageStringBuilder.append(" - ${medicalRecommendation.frequencyMealLabels}")
                        if (prescriptionInfo.getFrequencyTimeLabels().isNotEmpty())
                            dosageStringBuilder.append(" , ${medicalRecommendation.frequencyTimeLabels}")

                        medicalRecommendation.dosageRx = dosageStringBuilder.toString()
                    }
                }
            }

            medicalRecommendation.type = prescriptionInfo.productType

            // packageId is sent only for types containing "package_product", ignoring case.
            // fromPrescriptionInfos relies on this for sub-products.
            if (prescriptionInfo.productType.contains("package_product", true)) {
                prescriptionInfo.packageId?.let {
                    medicalRecommendation.packageId = it
                }
            }

            // A template id of 0 is sent as null. The expiry value is parsed from text: a missing
            // or unparsable value such as "abc" falls back to the object's current value, which is
            // null on this fresh object, and then to 30. A missing unit falls back to "DAYS".
            if (isUpdateERxScenario) {
                medicalRecommendation.editedByDoctor = prescriptionInfo.isEditedByUser
                eRxValidityInfo?.let {
                    medicalRecommendation.erxTemplateId = it.erxTemplateId?.takeIf { id -> id != 0 }
                    medicalRecommendation.erxTemplateEdited = it.erxTemplateEdited
                }
                medicalRecommendation.expiryTimeValue = eRxValidityInfo?.expireTimeValue?.toIntOrNull()
                    ?: medicalRecommendation.expiryTimeValue ?: 30

                medicalRecommendation.expiryTimeUnit = eRxValidityInfo?.expireTimeUnit
                    ?: medicalRecommendation.expiryTimeUnit ?: "DAYS"

            }
            return medicalRecommendation
        }

        /**
         * Output order is each entry followed directly by its sub-products. Every call shares the
         * same eligibility and validity arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun fromPrescriptionInfos(
            prescriptionInfos: MutableList<PrescriptionInfo>,
            isIterEligible: Boolean?,
            eRxValidityInfo: ErxValidityInfo? = null,
            isUpdateERxScenario: Boolean = false,
        ): MutableList<MedicalRecommendation> {
            val medicalRecommendations = mutableListOf<MedicalRecommendation>()
            for (i in prescriptionInfos.indices) {
                val medicalRecommendation =
                    fromPrescriptionInfo(
                        prescriptionInfos[i],
                        isIterEligible,
                        eRxValidityInfo,
                        isUpdateERxScenario
                    )
                medicalRecommendations.add(medicalRecommendation)

                val prescriptionInfo = prescriptionInfos[i]
                val subProducts = prescriptionInfo.subProducts
                if (subProducts != null && subProducts.isNotEmpty()) {
                    for (j in subProducts.indices) {
                        // This mutates the caller's sub-product, and it must run before conversion
                        // so the parent's productId is copied as packageId. The copy happens only
                        // if the sub-product's type contains "package_product".
                        subProducts[j].packageId = prescriptionInfo.productId

                        medicalRecommendations.add(
                            fromPrescriptionInfo(
                                subProducts[j],
                                isIterEligible,
                                eRxValidityInfo,
                                isUpdateERxScenario
                            )
                        )
                    }
                }
            }
            return medicalRecommendations
        }

        @JvmStatic
        fun toPrescriptionInfos(medicalRecommendations: List<MedicalRecommendation>?): List<PrescriptionInfo> {
            val prescriptionInfos = mutableListOf<PrescriptionInfo>()

            medicalRecommendations?.let {
                Timber.d(
                    "%sMedicalRecommendation.java -> filterTypePackageForMedicalRecommendation() called",
                    "FEATURE -> Digital Clinic -> HaloSkin ")
                val mutableMedicalRecList = medicalRecommendations.filterOutPackageProductRecommendations()
                for (i in mutableMedicalRecList.indices) {
                    val prescriptionInfo = mutableMedicalRecList[i].toPrescriptionInfo()
                    prescriptionInfos.add(prescriptionInfo)
                }
            }

            return prescriptionInfos
        }
    }
}
