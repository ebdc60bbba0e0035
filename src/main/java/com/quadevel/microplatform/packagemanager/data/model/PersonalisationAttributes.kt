package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by their SerializedName keys. A key missing from the JSON can leave one of
 * these non-null fields holding null.
 */
data class PersonalisationAttributes(
    /**
     * display_order to determine the sequence in which the personal information
     * about the user is shown
     **/
    @SerializedName("display_order") var display_order: Int,

    /***
     * value to display corresponding to a particular user's personalised information
     **/
    @SerializedName("value") var value: String,

    /***
     * key of the user's personalised data that needs to be shown
    **/
    @SerializedName("key") var key: String
)
