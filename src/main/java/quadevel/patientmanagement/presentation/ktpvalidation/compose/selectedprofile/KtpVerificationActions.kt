package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

/** The user actions of the KTP verification screen; KtpVerificationRoute forwards them to the view model. */
interface KtpVerificationActions {
    fun onToolbarBack()
    fun onEditInformationClick()
    fun onNameChange(text: String)
    fun onNikChange(text: String)
    fun onDobFieldTap()
    fun onPrimaryClick()
    fun onDobMismatchRetake()
    fun onDobMismatchChat()
    fun onNameMismatchDismiss()
    fun onNameMismatchTryAgain()
    fun onNameMismatchApply()
}
