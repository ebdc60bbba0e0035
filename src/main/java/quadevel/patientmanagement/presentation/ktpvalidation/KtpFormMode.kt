package quadevel.patientmanagement.presentation.ktpvalidation

internal enum class KtpFormMode { Detail, Edit }
