/*
 * Converts diagnosis codes between the package's own DiagnosisCode and the domain-model
 * DiagnosisCode, and picks a display description that suits the device language. The data-layer
 * overloads first copy their argument into the domain type through getDiagnosisCodeInChatFormat,
 * then delegate to the domain overloads. Those overloads scan the attributes for a key, sort the
 * matches by language, and let isEnglish decide which language wins. The other helpers join
 * external ids into one comma-separated string, or split stored primary and secondary codes back
 * into a list. No state is kept between calls.
 */
package com.quadevel.eprescription.data.source.remote

import android.content.Context
import com.quadevel.androidcommons.R
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.network.model.DoctorNote
import java.util.Locale

class ICDUtils {
    companion object {

        /**
         * convert secondary diagnosis object to request param
         */
        fun getSecondaryDiagnosisApiFormat(diagnoses: List<DiagnosisCode>?): String {
            diagnoses?.let {
                if (it.isNotEmpty()) {
                    val sb = StringBuilder()
                    for (diagnosisCode in it) {
                        sb.append(diagnosisCode.external_id)
                        sb.append(",")
                    }
                    // The loop leaves a trailing comma, so the last character is cut: external ids
                    // "A01" and "B02" build "A01,B02," and return "A01,B02". A null or empty list
                    // skips this and returns "".
                    return (sb.toString()).substring(0, sb.toString().length - 1)
                }
            }
            return ""
        }


        /**
         * Prefers the patient-facing text. Only when that lookup yields "" in both languages does
         * it fall back to the clinical description.
         */
        fun getDiagnosisDetail(context: Context, diagnosisCode: DiagnosisCode): String {
            return getDiagnosisPatientDescription(context, diagnosisCode).ifEmpty {
                getDiagnosisDescription(context, diagnosisCode)
            }
        }

        /**
         * fetch detail description of diagnosis code as per current locale
         */
        fun getDiagnosisDescription(context: Context, diagnosisCode: DiagnosisCode): String {
            // Copies the code into the domain type so that the language lookup is written only
            // once.
            return getDiagnosisDescription(context, getDiagnosisCodeInChatFormat(diagnosisCode))
        }

        /**
         * fetch patient description of diagnosis code as per current locale
         */
        fun getDiagnosisPatientDescription(context: Context, diagnosisCode: DiagnosisCode): String {
            return getDiagnosisPatientDescription(context, getDiagnosisCodeInChatFormat(diagnosisCode))
        }

        /**
         * Same fallback as the data-layer overload, but it works directly on the domain type.
         */
        fun getDiagnosisDetail(
            context: Context,
            diagnosisCode: com.quadevel.eprescription.domain.model.DiagnosisCode
        ): String {
            return getDiagnosisPatientDescription(context, diagnosisCode).ifEmpty {
                getDiagnosisDescription(context, diagnosisCode)
            }
        }

        /**
         * fetch patient description of  diagnosis code as per current locale
         */
        fun getDiagnosisPatientDescription(
            context: Context,
            diagnosisCode: com.quadevel.eprescription.domain.model.DiagnosisCode
        ): String {

            // 1. Initialize two null descriptions
            var indonesianDescription: String? = null
            // The loop fills these two values. A later attribute with the same key and language
            // overwrites an earlier one, and any language other than "bahasa_indonesia" is stored
            // as the English value.
            var englishDescription: String? = null

            @Suppress("ControlFlowWithEmptyBody")
            for (i in 0 until diagnosisCode.attributes.size) {
                val diagnosisCodeAttr = diagnosisCode.attributes[i]

                // 2. If key == "patient_description"
                if ((diagnosisCodeAttr.key == "patient_description")) {

                    // 3. If language = bahasa_indonesia
                    if (diagnosisCodeAttr.language == "bahasa_indonesia") {
                        indonesianDescription = diagnosisCodeAttr.value
                    } else {
                        englishDescription = diagnosisCodeAttr.value
                    }
                }
            }

            // Each language falls back to the other, then to "". With only an Indonesian value on
            // an English device, the Indonesian text is returned.
            return if ((isEnglish(context))) {
                // 4. If language is english
                englishDescription ?: indonesianDescription ?: ""
            } else {
                // 5. If language is not english
                indonesianDescription ?: englishDescription ?: ""
            }

        }


        /**
         * fetch detail description of diagnosis code as per current locale
         */
        fun getDiagnosisDescription(
            context: Context,
            diagnosisCode: com.quadevel.eprescription.domain.model.DiagnosisCode
        ): String {

            // 1. Initialize two null descriptions
            var indonesianDescription: String? = null
            // Same scan as the patient lookup, but it matches the "description" key instead.
            var englishDescription: String? = null

            @Suppress("ControlFlowWithEmptyBody")
            for (i in 0 until diagnosisCode.attributes.size) {
                val diagnosisCodeAttr = diagnosisCode.attributes[i]

                // 2. If key == "description"
                if ((diagnosisCodeAttr.key == "description")) {

                    // 3. If language = bahasa_indonesia
                    if (diagnosisCodeAttr.language == "bahasa_indonesia") {
                        indonesianDescription = diagnosisCodeAttr.value
                    } else {
                        englishDescription = diagnosisCodeAttr.value
                    }
                }
            }

            // The same preference order and fallback as the patient lookup.
            return if ((isEnglish(context))) {
                // 4. If language is english
                englishDescription ?: indonesianDescription ?: ""
            } else {
                // 5. If language is not english
                indonesianDescription ?: englishDescription ?: ""
            }

        }

        /**
         * The primary code comes first, then the secondary codes split on commas. No trimming is
         * done, so "A01, B02" yields " B02", and an empty secondary string adds one "" entry.
         */
        fun getDiagnosisCodes(notesInfo: NotesInfo): List<String> {
            val result = mutableListOf<String>()
            notesInfo.primaryDiagnosisCodeBackend?.let {
                result.add(it)
            }
            notesInfo.secondaryDiagnosisCodeBackend?.let {
                val secondaryDiagnosisCodes = it.split(",")
                for (diagnosisCode in secondaryDiagnosisCodes) {
                    result.add(diagnosisCode)
                }
            }
            return result
        }

        /**
         * Same ordering and splitting, but it reads the DoctorNote fields.
         */
        fun getDiagnosisCodes(notesInfo: DoctorNote): List<String> {
            val result = mutableListOf<String>()
            notesInfo.primaryDiagnosisCode?.let {
                result.add(it)
            }
            notesInfo.secondaryDiagnosisCode?.let {
                val secondaryDiagnosisCodes = it.split(",")
                for (diagnosisCode in secondaryDiagnosisCodes) {
                    result.add(diagnosisCode)
                }
            }
            return result
        }


        /**
         * convert diagnosis code object to chat format
         */
        fun getDiagnosisCodeInChatFormat(diagnosisCode: DiagnosisCode):
                com.quadevel.eprescription.domain.model.DiagnosisCode {
            // Copies the code field by field. Each attribute is converted separately, so the
            // result holds new domain attribute objects in the same order.
            val code = diagnosisCode.code
            val status = diagnosisCode.status
            var attributes = mutableListOf<com.quadevel.eprescription.domain.model.DiagnosisAttributes>()

            diagnosisCode.attributes.forEach {
                attributes.add(getDiagnosisObjectInChatFormat(it))
            }

            val keywords = diagnosisCode.keywordswords
            val external_id = diagnosisCode.external_id
            val diagnosisData = com.quadevel.eprescription.domain.model.DiagnosisCode(
                code,
                status,
                attributes,
                keywords,
                external_id
            )
            return diagnosisData
        }

        /**
         * Carries key, value and language over unchanged.
         */
        fun getDiagnosisObjectInChatFormat(attributes: DiagnosisAttributes):
                com.quadevel.eprescription.domain.model.DiagnosisAttributes {
            val diagnosisAttrData =
                com.quadevel.eprescription.domain.model.DiagnosisAttributes(
                    attributes.key,
                    attributes.value,
                    attributes.language
                )
            return diagnosisAttrData
        }

        /**
         * Compares the JVM default locale's language code, ignoring case, with a string resource.
         * It does not read the locale from the context's configuration.
         */
        fun isEnglish(context: Context): Boolean {
            return Locale.getDefault().language.equals(
                context.getString(R.string.english_version),
                ignoreCase = true
            )
        }
    }
}
