/*
 * Supplies an Environment whose country is read once, when the object is built, from the private
 * "env_pref" preferences under "active_country", falling back to ID when nothing is stored;
 * getEnvironment wraps that cached value on every call.
 */
package com.quadevel.prodconfig.env

import android.content.Context
import android.content.SharedPreferences
import com.quadevel.prodconfig.EnvironmentProvider
import java.util.Locale

class EnvironmentSource(context: Context) : EnvironmentProvider {

    private val supportedCountryCodes = mutableListOf<String>()
    private val sharedPreferences: SharedPreferences
    private var activeCountry: String

    override fun getEnvironment(): Environment {
        return Environment(activeCountry)
    }

    init {
        supportedCountryCodes.add(Locale("", "ID").country)
        supportedCountryCodes.add(Locale("", "PH").country)
        sharedPreferences = context.getSharedPreferences(ENV_PREF, Context.MODE_PRIVATE)
        val savedCountry = sharedPreferences.getString(ACTIVE_COUNTRY_CODE, DEFAULT_COUNTRY_CODE)!!
        // Passing the stored code through Locale upper-cases it, e.g. a saved "ph" becomes "PH",
        // so getEnvironment reports the normalised form.
        activeCountry = Locale("", savedCountry).country
    }

    companion object {
        private val DEFAULT_COUNTRY_CODE = Locale("", "ID").country
        const val ENV_PREF = "env_pref"
        const val ACTIVE_COUNTRY_CODE = "active_country"
    }
}
