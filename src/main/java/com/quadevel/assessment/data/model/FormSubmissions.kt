/*
 * Pairs one form's external ID with its list of submitted details, under Gson keys, and is
 * parcelable between Android components.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
class FormSubmissions(
    @SerializedName("form_external_id")
    var formExternalId: String = "",

    @SerializedName("details")
    var details: ArrayList<Details> = ArrayList()
) : Parcelable
