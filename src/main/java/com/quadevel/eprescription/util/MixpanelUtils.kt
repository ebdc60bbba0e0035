/*
 * Builds analytics event payloads and sends them with Nias.trackNamedEvent, routed only to the
 * CleverTap plugin, and maps English time-unit words to labels for the app's language. Both
 * tracking methods fill a HashMap from their arguments and flatten the speciality list into one
 * string with formatSpecialities before handing the map to Nias. A single shared instance comes
 * from getInstance, and the class holds no other state, so its methods can be called in any order.
 */
package com.quadevel.eprescription.util

import android.content.Context
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.eprescription.domain.model.Speciality
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import java.util.HashMap
import java.util.Locale

class MixpanelUtils {

    fun trackComponentIssued(
        source: String,
        referredDoctorName: String?,
        doctorId: String?,
        specialities: List<Speciality?>?
    ) {
        // Null doctor name and id become empty strings, so the map, typed HashMap<String, Any>,
        // never holds null values.
        val componentMap = HashMap<String, Any>()
        componentMap["component_type"] = source
        componentMap["referred_doctor_name "] = referredDoctorName ?: ""
        componentMap["doctor_id "] = doctorId ?: ""
        componentMap["referral_service_name"] = formatSpecialities(specialities)
        componentMap["referral_service_type"] = "doctor"
        Nias.trackNamedEvent(
            "component_issued",
            componentMap,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    fun trackDoctorReferral(
        source: String,
        referredDoctorName: String?,
        doctorId: String?,
        specialities: List<Speciality?>?
    ) {
        // Builds the same keys, values and event name as trackComponentIssued.
        val componentMap = HashMap<String, Any>()
        componentMap["component_type"] = source
        componentMap["referred_doctor_name "] = referredDoctorName ?: ""
        componentMap["doctor_id "] = doctorId ?: ""
        componentMap["referral_service_name"] = formatSpecialities(specialities)
        componentMap["referral_service_type"] = "doctor"
        Nias.trackNamedEvent(
            "component_issued",
            componentMap,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    fun formatSpecialities(specialities: List<Speciality?>?): String {
        val sb = StringBuilder()
        // Each non-null speciality adds a space, its name, a space and its title, so one entry
        // with name "A" and title "B" gives " A B" with a leading space; a null or empty list
        // gives "".
        specialities?.forEach {
            it?.let {
                sb.append(" ")
                    .append(it.name)
                    .append(" ")
                    .append(it.title)
            }
        }
        return sb.toString()
    }

    fun localizeTimeUnit(engValue: String?, context: Context?): String? {
        // Lowercasing with Locale.ROOT makes "Weeks" and "weeks" match alike whatever the device
        // locale is; a null input yields null from both branches, and an unknown word comes back
        // lowercased.
        val value = engValue?.lowercase(Locale.ROOT)
        return if (LangUtil.isEnglishVersion(context)) {
            value?.let {
                // Singular and plural English forms both map to the plural, e.g. "Day" becomes
                // "days".
                when (it) {
                    "months", "month" -> "months"
                    "day", "days" -> "days"
                    "week", "weeks" -> "weeks"
                    "year", "years" -> "years"
                    else -> it
                }
            }
        } else {
            value?.let {
                when (it) {
                    "months", "month" -> "bulan"
                    "day", "days" -> "hari"
                    "week", "weeks" -> "minggu"
                    "year", "years" -> "tahun"
                    else -> it
                }
            }
        }
    }

    companion object {
        private var INSTANCE: MixpanelUtils? = null

        @GeneratedAliasExcludeFromTestCoverage
        @JvmStatic
        fun getInstance(): MixpanelUtils {
            if (INSTANCE == null) {
                // The outer check skips locking once the instance exists; the inner one stops two
                // threads that both saw null from each creating an instance.
                synchronized(MixpanelUtils::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = MixpanelUtils()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
