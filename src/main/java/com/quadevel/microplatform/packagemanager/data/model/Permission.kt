/*
 * One requested permission, read from the JSON key for, which is a Kotlin keyword.
 */
package com.quadevel.microplatform.packagemanager.data.model

import com.google.gson.annotations.SerializedName

data class Permission(
    @SerializedName("for") val permissionFor: String
)
