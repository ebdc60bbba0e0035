/*
 * Loads the bundled raw prescription configuration and parses its JSON into the public
 * prescriptionComposeConfiguration field. loadConfiguration reads the text through the shared
 * PrescriptionConfig context and always passes the result to parseConfiguration. Parse errors are
 * logged rather than thrown.
 */
package com.quadevel.eprescription

import androidx.annotation.WorkerThread
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import timber.log.Timber
import java.io.IOException

class ComposeConfigInfo {
    var prescriptionComposeConfiguration: PrescriptionComposeConfiguration? = null

    private fun parseConfiguration(inputString: String) {
        // LOWER_CASE_WITH_UNDERSCORES maps a JSON key such as foo_bar onto a property fooBar.
        val gson =
                GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()
            try {
                // Gson returns null for empty input, so an unreadable resource clears the field; a
                // caught exception leaves it unchanged.
                prescriptionComposeConfiguration =
                    gson.fromJson(inputString, PrescriptionComposeConfiguration::class.java)
            } catch (exception: JsonSyntaxException) {
                Timber.e(exception.message)
            } catch (exception: ArrayIndexOutOfBoundsException) {
                Timber.e(exception.message)
            }
    }

    // Reads the bundled raw configuration; falls back to an empty string when it cannot be read
    @WorkerThread
    fun loadConfiguration() {
        var inputString = ""
        try {
            // A null anywhere in the chain, such as a missing context, becomes an empty string
            // through orEmpty.
            inputString = PrescriptionConfig.getInstance().context?.resources?.openRawResource(R.raw.prescription_configuration)
                ?.bufferedReader()
                .use {
                    it?.readText()
                }.orEmpty()
        } catch (iOException: IOException) {
            iOException.printStackTrace()
        }

        // Runs even after an IOException, with the empty string.
        parseConfiguration(inputString)
    }
}
