/*
 * Gson request payload carrying a patient id and a value, under the keys patient_id and value.
 */
package com.quadevel.androidcommons.logweight.data

import com.google.gson.annotations.SerializedName

class LogHealthRequestBody(@SerializedName("patient_id") private val patientId:String,
                                    @SerializedName("value") private var value:String)
