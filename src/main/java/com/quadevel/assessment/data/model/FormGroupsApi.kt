/*
 * Form group data read from the server. Gson fills each field from the snake_case JSON key named
 * in its SerializedName. Parcelize lets the whole parsed group, with its details, forms and input
 * conditions, be passed through a Bundle.
 */
package com.quadevel.assessment.data.model

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * transient is the only nullable field, so a response without transient_group leaves it null
 * rather than false.
 */
@Parcelize
@StabilityInferred(parameters = 1)
data class FormGroupsApi(
    @SerializedName("service_type" ) val serviceType        : String,
    @SerializedName("category"     ) val category            : String,
    @SerializedName("status"       ) val status              : String,
    @SerializedName("external_id"  ) val externalId          : String,
    @SerializedName("details"      ) val formGroupDetails    : ArrayList<DetailsApi>,
    @SerializedName( "forms") val forms: ArrayList<FormsApi>,
    @SerializedName("user_input_conditions") val userInputConditions: ArrayList<UserInputConditionsApi>,
    @SerializedName("transient_group") val transient: Boolean?
) : Parcelable
