package com.quadevel.eprescription.data.source.local

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.quadevel.eprescription.domain.model.PreferredMedicine
import timber.log.Timber

/**
 * Caches the doctor's preferred medicines as one JSON list in the preferred-medicine preferences.
 */
class ProductLocalDataSource private constructor(
    private val sharedPreferences: SharedPreferences
) {
    private val mGson = Gson()

    /**
     * Never returns null. A missing or unreadable cache gives an empty list.
     */
    fun getPreferredMedicines(): List<PreferredMedicine> {
        val json = sharedPreferences.getString(KEY_PREFERRED_MEDICINES, "") ?: ""
        if (json.isEmpty()) return emptyList()
        return try {
            mGson.fromJson<List<PreferredMedicine>>(json, object : TypeToken<List<PreferredMedicine>>() {}.type)
                ?: emptyList()
        } catch (ex: JsonParseException) {
            Timber.e("Preferred medicine String - %s", json)
            emptyList()
        }
    }

    fun savePreferredMedicines(preferredMedicines: List<PreferredMedicine?>) {
        sharedPreferences.edit()
            .putString(KEY_PREFERRED_MEDICINES, mGson.toJson(preferredMedicines.filterNotNull()))
            .apply()
    }

    fun clearCache() {
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        private const val KEY_PREFERRED_MEDICINES = "preferred_medicines"
        private var instance: ProductLocalDataSource? = null

        @JvmStatic
        fun getInstance(sharedPreferences: SharedPreferences): ProductLocalDataSource {
            // The first preferences build the single instance. Later arguments are ignored.
            if (instance == null) instance = ProductLocalDataSource(sharedPreferences)
            return instance!!
        }
    }
}
