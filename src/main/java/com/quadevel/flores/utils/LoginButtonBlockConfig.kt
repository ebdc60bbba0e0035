/*
 * Holds one computed layout of the two channel buttons: whether each is shown and the data to bind
 * to it.
 */
package com.quadevel.flores.utils

import com.quadevel.flores.auth.internal.network.models.LoginPrimaryButtonData
import com.quadevel.flores.auth.internal.network.models.LoginSecondaryButtonData

internal data class LoginButtonBlockConfig(
    val primaryVisible: Boolean,
    val secondaryVisible: Boolean,
    val primaryData: LoginPrimaryButtonData,
    val secondaryData: LoginSecondaryButtonData,
)
