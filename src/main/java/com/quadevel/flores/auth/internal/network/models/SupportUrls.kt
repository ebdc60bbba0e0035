/*
 * Holds the help, terms and privacy page links that Gson reads from JSON, each with a fixed
 * default address.
 */
package com.quadevel.flores.auth.internal.network.models

import com.google.gson.annotations.SerializedName

/**
 * The fields are mutable. pPUrl maps to policy_url, and a key absent from the JSON keeps its
 * default link.
 */
data class SupportUrls(
    @SerializedName("help_url")
    var helpUrl: String = "https://www.healthapp.example/faq?_single=true",
    @SerializedName("tnc_url")
    var tncUrl: String = "https://www.healthapp.example/syarat-dan-ketentuan?_single=true",
    @SerializedName("policy_url")
    var pPUrl: String = "https://www.healthapp.example/kebijakan-privasi?_single=true"
)
