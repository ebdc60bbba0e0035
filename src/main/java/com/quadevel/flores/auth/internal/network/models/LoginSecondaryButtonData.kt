/*
 * Secondary login button's label, drawable id and auth type, all null by default.
 */
package com.quadevel.flores.auth.internal.network.models

internal data class LoginSecondaryButtonData(
    val displayName: String? = null,
    val icon: Int? = null,
    val authType: String? = null,
)
