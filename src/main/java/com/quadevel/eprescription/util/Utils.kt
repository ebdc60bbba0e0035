/*
 * Stateless helpers for the e-prescription screens. They build category labels from DC config,
 * create snackbars, format debug strings and send logs, and read flags from the cached
 * "user_profile" JSON in default shared preferences. They also translate medication-timing phrases
 * between English and Indonesian and check whether an acquirer or notes record is empty. The
 * object holds only a constant; every function reads what it needs from its arguments, the
 * preference store or the Prescription and PrescriptionConfig singletons. Each profile reader
 * parses the stored JSON again on every call.
 */
package com.quadevel.eprescription.util

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quadevel.eprescription.DcChildCategoryKey
import com.quadevel.eprescription.DcParentCategoryKey
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.R
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.model.Category
import com.quadevel.eprescription.model.DCCategoryConfig
import com.quadevel.eprescription.model.DoctorNotesDCQuestions
import com.quadevel.eprescription.model.HaloFitCategory
import com.quadevel.eprescription.model.HaloSkinCategory
import com.quadevel.eprescription.model.SubCategory
import com.quadevel.eprescription.model.resolveDisplayName
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import timber.log.Timber

object Utils {

    /**
     * Feature tag that logDoctorNotesDebug passes to the transporter event and repeats in its
     * Timber line.
     */
    const val DOCTOR_NOTES_FEATURE_TAG = "DoctorNotes"

    /**
     * Builds human-readable category label from DC config using [DCCategoryConfig] display names.
     * Format: "Parent Display Name - Child Display Name".
     * HaloFit: WEIGHT_LOSS. HaloSkin: ACNE, ACNE_RECOVERY, GLOW, MOMS_SAFE, ANTI_AGING, BRIGHT_FOLDS, CHICKEN_SKIN.
     * Uses enums for type-safe key matching.
     */
    @JvmStatic
    fun buildCategoryDisplayName(
        context: Context?,
        config: DCCategoryConfig?,
        parentKeyString: String?,
        childKeyString: String?
    ): String? {
        // Any missing input produces null rather than a partial label, so callers must handle
        // null.
        if (context == null || config == null) return null
        
        // If either key string does not match an enum entry, no label is built.
        val parentKey = DcParentCategoryKey.findByKey(parentKeyString) ?: return null
        val childKey = DcChildCategoryKey.findByKey(childKeyString) ?: return null
        
        // The when covers both parent keys; if the config lacks that parent's section, the result
        // is null.
        val parentConfig = when (parentKey) {
            DcParentCategoryKey.HALOFIT -> config.halofit
            DcParentCategoryKey.HALOSKIN -> config.haloskin
        } ?: return null
        
        // A parent with no resolvable display name aborts the whole label, even if the child name
        // exists.
        val parentName = parentConfig.displayName?.resolveDisplayName(context) ?: return null
        
        // The child key must belong to the parent's type. For example, HALOFIT with ACNE falls
        // into the inner else, so childName is null and the function returns null.
        val childName = when (parentConfig) {
            is HaloFitCategory -> when (childKey) {
                DcChildCategoryKey.WEIGHT_LOSS -> parentConfig.subCategories?.weightLoss?.displayName?.resolveDisplayName(context)
                else -> null
            }
            is HaloSkinCategory -> {
                val subCategories = parentConfig.subCategories
                when (childKey) {
                    DcChildCategoryKey.ACNE -> subCategories?.acne?.displayName?.resolveDisplayName(context)
                    DcChildCategoryKey.ACNE_RECOVERY -> subCategories?.acneRecovery?.displayName?.resolveDisplayName(context)
                    DcChildCategoryKey.GLOW -> subCategories?.glow?.displayName?.resolveDisplayName(context)
                    DcChildCategoryKey.MOMS_SAFE -> subCategories?.momsSafe?.displayName?.resolveDisplayName(context)
                    DcChildCategoryKey.ANTI_AGING -> subCategories?.antiAging?.displayName?.resolveDisplayName(context)
                    DcChildCategoryKey.BRIGHT_FOLDS -> subCategories?.brightFolds?.displayName?.resolveDisplayName(context)
                    DcChildCategoryKey.CHICKEN_SKIN -> subCategories?.chickenSkin?.displayName?.resolveDisplayName(context)
                    else -> null
                }
            }
            else -> null
        } ?: return null
        
        // For example, a parent name "HaloSkin" and a child name "Acne" give "HaloSkin - Acne".
        return "$parentName - $childName"
    }

    /**
     * Creates a colored Snackbar.
     *
     * @param context The context.
     * @param view The view to find a parent from.
     * @param message The message to show.
     * @param backgroundRes Drawable resource for background.
     * @param duration Snackbar.LENGTH_SHORT, LENGTH_LONG, or LENGTH_INDEFINITE.
     * @return The created Snackbar.
     */
    @JvmStatic
    fun makeColoredSnackbar(
        context: Context?,
        view: View?,
        message: String?,
        backgroundRes: Int,
        duration: Int
    ): Snackbar {
        // Although the parameters are nullable, a null view, message or context throws
        // NullPointerException here.
        val snackbar = Snackbar.make(view!!, message!!, duration)
        val snackbarView: View = snackbar.view
        // Set background drawable
        snackbarView.background = ContextCompat.getDrawable(context!!, backgroundRes)
        // The snackbar is returned unshown; the caller must call show().
        return snackbar
    }

    @JvmStatic
    fun getCallStack(depth: Int = 5): String {
        // Frames are filtered before take(depth), so the result holds up to depth app frames from
        // outside Utils. Each frame reads as ShortClass.method:line, and frames are joined as
        // "A.f:10 <- B.g:20". Because of the name check, Utils's own frames are dropped even
        // without the drop(1).
        return Throwable().stackTrace
            .drop(1) // skip current method
            .filter { it.className.contains("com.quadevel") && !it.className.contains(Utils::class.java.name) }
            .take(depth)
            .joinToString(" <- ") { "${it.className.substringAfterLast('.')}.${it.methodName}:${it.lineNumber}" }
    }

    @JvmStatic
    fun describeNotesInfo(info: NotesInfo?): String {
        // Text fields are reported as lengths, not content. -1 marks a null field, so null and ""
        // can be told apart (-1 versus 0). A missing secondary ICD list reports 0.
        if (info == null) return "notesInfo=null"
        return buildString {
            append("symptomsLen=").append(info.symptoms?.length ?: -1)
            append(" | adviceLen=").append(info.advice?.length ?: -1)
            append(" | diagnosisLen=").append(info.diagnosis?.length ?: -1)
            append(" | commentsLen=").append(info.comments?.length ?: -1)
            append(" | hasPrimaryIcd=").append(info.icdDiagnosis.primaryDiagnosis != null)
            append(" | secondaryIcdCount=").append(info.icdDiagnosis.secondaryDiagnosis?.size ?: 0)
            append(" | isProfileSelectedCorrect=").append(info.isProfileSelectedCorrect)
            append(" | isBackPressed=").append(info.isBackPressed)
            append(" | isGeneratedByAIDA=").append(info.isGeneratedByAIDA)
            append(" | isAiGeneratedNotesFlow=").append(info.isAiGeneratedNotesFlow)
            append(" | airbenderGeneratedDocuments=").append(info.airbenderGeneratedDocuments)
            append(" | reviseVersion=").append(info.reviseVersion)
            append(" | consultationType=").append(info.consultationType)
        }
    }

    /**
     * Converts a snake_case string to a space-separated title case string.
     * Example: "enlarged_pores" -> "Enlarged Pores"
     *
     * @param input The snake_case string to convert
     * @return The converted display name string
     */
    @JvmStatic
    fun snakeToDisplayName(input: String): String {
        // Each underscore starts a new word, so "a__b" gives "A  B" with two spaces, and "" gives
        // "".
        return input.split("_")
            .joinToString(" ") { word -> capitalizeWord(word) }
    }

    /**
     * Capitalizes the first letter of a word and makes the rest lowercase.
     *
     * @param word The word to capitalize
     * @return The capitalized word
     */
    private fun capitalizeWord(word: String): String {
        // Lowercasing first normalizes shouting input, for example "ACNE" to "Acne". Both case
        // conversions are locale-invariant in Kotlin.
        return word.lowercase()
            .replaceFirstChar { char -> char.uppercase() }
    }

    @JvmStatic
    fun getDoctorSpeciality(context: Context): String? {
        // Reads doctor_profile_sections.speciality[0].name from the stored profile. Any missing
        // level returns null.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val userProfileJson = prefs.getString("user_profile", "") ?: ""
        if (userProfileJson.isNotEmpty()) {
            try {
                // Malformed JSON or an unexpected type at any level throws inside the try; the
                // stack trace is printed and null is returned.
                val jsonObject: JsonObject = JsonParser.parseString(userProfileJson).asJsonObject
                if (jsonObject.has("doctor_profile_sections")) {
                    val sections = jsonObject.getAsJsonObject("doctor_profile_sections")
                    if (sections.has("speciality")) {
                        val speciality: JsonArray = sections.getAsJsonArray("speciality")
                        if (speciality.size() > 0) {
                            // Only the first speciality entry is checked; later entries are
                            // ignored even when the first has no name.
                            val firstSpeciality = speciality[0].asJsonObject
                            if (firstSpeciality.has("name")) {
                                return firstSpeciality["name"].asString
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * True when generative AI (Aida) is enabled for the current consultation type.
     */
    @JvmStatic
    fun isGenerativeAiEnabled(context: Context): Boolean =
        PrescriptionConfig.getInstance().isGenerativeAiEnabledFor(DoctorNotesActivity.CONSULTATION_TYPE)

    /**
     * True when the acquirer carries none of the details beyond name, gender and age: no height,
     * weight, allergies, chronic conditions, pregnancy, breastfeeding or GERD status.
     */
    @JvmStatic
    fun isAcquirerEmpty(acquirer: PrescriptionAcquirer?): Boolean {
        // A null acquirer counts as empty. Unlike hasAcquirerInfo, a height or weight of "0.0"
        // counts as filled here.
        if (acquirer == null) return true
        return acquirer.height.isNullOrBlank() &&
            acquirer.weight.isNullOrBlank() &&
            acquirer.allergies.isNullOrEmpty() &&
            acquirer.chronicConditions.isNullOrEmpty() &&
            acquirer.pregnancyStatus.isNullOrBlank() &&
            acquirer.breastfeeding.isNullOrBlank() &&
            acquirer.gerd.isNullOrBlank()
    }

    @JvmStatic
    fun getLocalizedGender(context: Context, genderValue: String?): String {
        return when {
            // The match ignores case; null or any other value, such as "other", yields an empty
            // string.
            genderValue.equals("male", ignoreCase = true) -> context.getString(R.string.male)
            genderValue.equals("female", ignoreCase = true) -> context.getString(R.string.female)
            else -> ""
        }
    }

    @JvmStatic
    fun translateCommaSeparated(originalText: String, context: Context): String {
        // Blank input, including whitespace only, returns "" without reading the locale.
        if (originalText.isBlank()) return ""

        // Lookups are exact and case-sensitive after trimming, so "after meals" is not translated.
        val englishToIndonesian = mapOf(
            "After meals" to "Setelah makan",
            "With meals" to "Saat makan",
            "Before meals" to "Sebelum makan",
            "Morning" to "Pagi",
            "Afternoon" to "Siang",
            "Evening" to "Malam"
        )
        // Swapping keys and values is lossless because every Indonesian value is distinct.
        val indonesianToEnglish = englishToIndonesian.entries.associate { (k, v) -> v to k }

        // Properly split by comma, trim spaces, and remove empty tokens
        val parts = originalText
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        // Translate each part according to app's current language
        val lang = context.resources.configuration.locales[0].language.lowercase()
        // The language comes from the first app locale; both "id" and the legacy Java code "in"
        // mean Indonesian. For example, in an Indonesian locale, " After meals ,Morning,," becomes
        // "Setelah makan, Pagi". Unknown phrases, and every phrase in other languages, pass
        // through unchanged.
        val translatedParts = parts.map { part ->
            when (lang) {
                "en" -> indonesianToEnglish[part] ?: part
                "id", "in" -> englishToIndonesian[part] ?: part
                else -> part
            }
        }

        // Even untranslated text comes back normalized: empty tokens are dropped and the separator
        // becomes ", ".
        return translatedParts.joinToString(", ")
    }

    @JvmStatic
    fun translateList(inputList: List<String>, context: Context): List<String> {
        // Unlike translateCommaSeparated, this keeps the list size and any empty items.
        if (inputList.isEmpty()) return emptyList()
        // This table duplicates the one in translateCommaSeparated, so both must change together
        // to stay in step.
        val englishToIndonesian = mapOf(
            "After meals" to "Setelah makan",
            "With meals" to "Saat makan",
            "Before meals" to "Sebelum makan",
            "Morning" to "Pagi",
            "Afternoon" to "Siang",
            "Evening" to "Malam"
        )
        val indonesianToEnglish = englishToIndonesian.entries.associate { (k, v) -> v to k }
        val resources = context.resources
        // Configuration.getLocales requires API 24 or later.
        val currentLocale = resources.configuration.locales[0]
        val lang = currentLocale.language.lowercase()

        // Items are trimmed only for the lookup. An untranslated item is returned untrimmed, so "
        // Foo " stays " Foo ", while " Morning" becomes "Pagi" in an Indonesian locale.
        return inputList.map { item ->
            val trimmed = item.trim()
            when (lang) {
                "en" -> indonesianToEnglish[trimmed] ?: item
                "id", "in" -> englishToIndonesian[trimmed] ?: item
                else -> item
            }
        }
    }

    @JvmStatic
    fun localizeUnknown(context: Context, value: String?): String {
        // Null becomes "". Only the word "unknown", in any case, is replaced with the localized
        // string; all other values are returned unchanged.
        if (value == null) return ""
        return if (value.equals("unknown", ignoreCase = true))
            context.getString(R.string.unknown)
        else
            value
    }

    /**
     * Used by findSubCategory to flatten questions into categories.
     */
    private fun getQuestionCategories(question: DoctorNotesDCQuestions) = question.category
    
    /**
     * Used by findSubCategory to flatten categories into subcategories.
     */
    private fun getCategorySubCategories(category: Category) = category.subCategory
    
    /**
     * Returns true when any acquirer detail is filled in.
     */
    @JvmStatic
    fun PrescriptionAcquirer.hasAcquirerInfo(): Boolean {
        // Height and weight count as empty when they are null, blank or equal the string "0.0"
        // exactly. Any other value, including "0", counts as filled and makes this return true.
        return !(allergies.isNullOrEmpty() &&
                chronicConditions.isNullOrEmpty() &&
                gerd.isNullOrBlank() &&
                pregnancyStatus.isNullOrBlank() &&
                breastfeeding.isNullOrBlank() &&
                (height.isNullOrBlank() || height == "0.0") &&
                (weight.isNullOrBlank() || weight == "0.0"))
    }

    @JvmStatic
    fun isAirbenderRxEnabled(context: Context): Boolean {
        // Scans the profile's "attributes" array for an entry whose key is airbender_rx_enabled,
        // in any case, with the value "true", in any case. The first such entry returns true.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val userProfileJson = prefs.getString("user_profile", "") ?: ""
        if (userProfileJson.isNotEmpty()) {
            try {
                val jsonObject = JsonParser.parseString(userProfileJson).asJsonObject
                if (jsonObject.has("attributes")) {
                    // An exception from any entry, such as a null attribute_value read as a
                    // string, ends the scan with false, even if a later entry would match.
                    val attributes = jsonObject.getAsJsonArray("attributes")
                    for (attr in attributes) {
                        val attrObj = attr.asJsonObject
                        if (attrObj.has("attribute_key") && attrObj.has("attribute_value")) {
                            val key = attrObj["attribute_key"].asString
                            val value = attrObj["attribute_value"].asString
                            if (key.equals("airbender_rx_enabled", ignoreCase = true) && value.equals("true", ignoreCase = true)) {
                                return true
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Unlike the other profile readers, parse errors are swallowed here without
                // printing a trace.
                return false
            }
        }
        return false
    }

    @JvmStatic
    fun isContinuousCareEnabled(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val userProfileJson = prefs.getString("user_profile", "") ?: ""
        if (userProfileJson.isNotEmpty()) {
            try {
                val jsonObject: JsonObject = JsonParser.parseString(userProfileJson).asJsonObject
                // An absent or explicit JSON null flag counts as false. A string primitive is
                // parsed as a boolean, so "true" passes and "yes" is false.
                if (jsonObject.has("continuous_care_enabled") && !jsonObject["continuous_care_enabled"].isJsonNull) {
                    return jsonObject["continuous_care_enabled"].asBoolean
                }
            } catch (e: Exception) {
                // A non-primitive value or malformed JSON lands here, and the function returns
                // false.
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Returns true when a diagnosis is present but both symptoms and advice are blank.
     */
    @JvmStatic
    fun hasOnlyDiagnosis(notesInfo: NotesInfo?): Boolean {
        // A diagnosis counts as present when there is either a primary ICD diagnosis or non-blank
        // free-text diagnosis. For example, diagnosis "Flu" with null symptoms and advice "  "
        // returns true. The comments field is not considered.
        return when {
            notesInfo == null -> false
            notesInfo.icdDiagnosis.primaryDiagnosis == null && notesInfo.diagnosis.isNullOrBlank() -> false
            notesInfo.symptoms.isNullOrBlank() && notesInfo.advice.isNullOrBlank() -> true
            else -> false
        }
    }

    @JvmStatic
    fun logDoctorNotesDebug(screenName: String, functionName: String, message: String) {
        // The function name is prefixed so the transporter event and the Timber line carry the
        // same text.
        val fullMessage = "functionName: $functionName | $message"
        TransporterInstance.logGenericEvent(
            screenName, DOCTOR_NOTES_FEATURE_TAG, fullMessage, LogLevel.DEBUG
        )
        Timber.d("featureTag = $DOCTOR_NOTES_FEATURE_TAG, screenName: $screenName, message: $fullMessage")
    }

    @JvmStatic
    fun logWrongPrescriptionDebug(screenName: String, functionName: String, message: String) {
        // Same as logDoctorNotesDebug, but with the literal feature tag "WrongPrescription".
        val fullMessage = "functionName: $functionName | $message"
        TransporterInstance.logGenericEvent(
            screenName, "WrongPrescription", fullMessage, LogLevel.DEBUG
        )
        Timber.d("featureTag = WrongPrescription, screenName: $screenName, message: $fullMessage")
    }

    /**
     * Finds the first SubCategory with the given name from DoctorNotesDCQuestions.
     *
     * @param subCategoryName The name of the subcategory to find.
     * @return SubCategory if found, or null if not found.
     */
    fun findSubCategory(subCategoryName: String?): SubCategory? {
        // Without @JvmStatic, Java callers reach this through Utils.INSTANCE.
        if (subCategoryName.isNullOrBlank()) return null

        // A null at any step of the config chain returns null.
        val questions = Prescription.prescriptionConfig
            ?.composeConfigInfo
            ?.prescriptionComposeConfiguration
            ?.doctorNotesDCQuestions
            ?: return null

        // The sequence is lazy and stops at the first match. Order follows the questions, then
        // their categories, then their subcategories. The name comparison is exact and
        // case-sensitive.
        return questions.asSequence()
            .flatMap { getQuestionCategories(it) }
            .flatMap { getCategorySubCategories(it) }
            .firstOrNull { it.name == subCategoryName }
    }

    /**
     * Helper to identify if the consultation should be treated as digital.
     */
    fun isDigitalClinic(consultationType: String?): Boolean {
        // Only these two exact, case-sensitive values match; null and anything else give false.
        return consultationType == "digital_clinic" ||
                consultationType == "digital_clinic_extended"
    }
}
