/*
 * Wraps the Disclaimer read from the erx_disclaimer_message key.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class EPrescriptionConfiguration (@SerializedName("erx_disclaimer_message") var disclaimer: Disclaimer)
