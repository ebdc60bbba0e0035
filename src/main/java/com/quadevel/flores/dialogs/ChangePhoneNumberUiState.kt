package com.quadevel.flores.dialogs

import androidx.annotation.DrawableRes

/**
 * What the change-number sheet shows: the number in use, the new number being typed with its
 * country code, an error line, and the two OTP channel buttons.
 */
data class ChangePhoneNumberUiState(
    val existingPhoneNumber: String,
    val countryCode: String,
    val countryFlagUrl: String?,
    val phoneNumber: String,
    val showError: Boolean,
    val errorMessage: String,
    val primaryVisible: Boolean,
    val primaryEnabled: Boolean,
    val primarySubtext: String,
    @DrawableRes val primaryIconRes: Int?,
    val primaryLoading: Boolean,
    val secondaryVisible: Boolean,
    val secondaryEnabled: Boolean,
    val secondarySubtext: String,
    @DrawableRes val secondaryIconRes: Int?,
    val secondaryLoading: Boolean,
)
