/*
 * Gson request body pairing each of two credential numbers with the id of its uploaded document;
 * all four strings are required and non-null.
 */
package com.quadevel.doctor.registration.data.model

import com.google.gson.annotations.SerializedName

data class CredentialsSubmitRequest(
    @SerializedName("str_number")       val strNumber       : String,
    @SerializedName("str_document_id")  val strDocumentId   : String,
    @SerializedName("sip_number")       val sipNumber       : String,
    @SerializedName("sip_document_id")  val sipDocumentId   : String
)
