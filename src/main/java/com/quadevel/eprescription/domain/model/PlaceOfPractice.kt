package com.quadevel.eprescription.domain.model

import com.google.gson.Gson

/**
 * A place where the doctor practises: the place's name, its locality and city.
 */
data class PlaceOfPractice(
    val city: String?,
    val locality: String?,
    val place: String?
) {

    companion object {

        /**
         * A null list is serialised as an empty JSON array, never as null.
         */
        fun toStringifyList(placeOfPracticeList: List<PlaceOfPractice>?): String =
            Gson().toJson(placeOfPracticeList ?: ArrayList<PlaceOfPractice>())

        /**
         * The place as the chat message carries it: its non-null name parts, place first.
         */
        fun toMimeType(placeOfPractice: PlaceOfPractice): List<String> =
            listOfNotNull(placeOfPractice.place, placeOfPractice.locality, placeOfPractice.city)
    }
}
