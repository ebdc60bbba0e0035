/*
 * Gson model of a place-autocomplete response, holding a status string and a list of predictions.
 * Each Prediction exposes its parsed JSON through the Play services AutocompletePrediction
 * interface, so it can be used wherever that type is expected. Full text comes from description,
 * and primary and secondary text come from structured_formatting.
 */
package com.quadevel.doctor.apotiklite.data.remote

import android.text.style.CharacterStyle
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.gms.location.places.AutocompletePrediction
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Autocomplete predictions of a location search.
 */
@StabilityInferred(parameters = 0)
class AutocompletePredictionApi internal constructor() {

    @Expose
    @SerializedName("predictions")
    var predictions: List<Prediction>? = null

    @Expose
    @SerializedName("status")
    var status: String? = null

    /**
     * A prediction from Place Autocomplete.
     */
    @StabilityInferred(parameters = 0)
    class Prediction : AutocompletePrediction {

        @Expose
        @SerializedName("description")
        var description: String? = null

        @Expose
        @SerializedName("structured_formatting")
        var structuredFormatting: StructuredFormatting? = null

        /**
         * No place id or place types are parsed, so both getters always return null. Callers can't
         * look up the place from a prediction.
         */
        override fun getPlaceId(): String? = null

        override fun getPlaceTypes(): List<Int>? = null

        /**
         * Each text getter ignores its CharacterStyle argument and returns the plain text with no
         * highlighting.
         */
        override fun getFullText(style: CharacterStyle?): CharSequence? {
            return description
        }

        override fun getPrimaryText(style: CharacterStyle?): CharSequence? = structuredFormatting?.mainText

        override fun getSecondaryText(style: CharacterStyle?): CharSequence? = structuredFormatting?.secondaryText

        /**
         * The object is returned as it is, and isDataValid always reports true.
         */
        override fun freeze(): AutocompletePrediction = this

        override fun isDataValid(): Boolean = true
    }

    /**
     * Main and secondary text of a prediction.
     */
    inner class StructuredFormatting {
        @Expose
        @SerializedName("main_text")
        var mainText: String? = null

        @Expose
        @SerializedName("secondary_text")
        var secondaryText: String? = null
    }
}
