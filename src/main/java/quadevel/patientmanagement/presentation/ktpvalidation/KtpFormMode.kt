package quadevel.patientmanagement.presentation.ktpvalidation

enum class KtpFormMode { Detail, Edit }
