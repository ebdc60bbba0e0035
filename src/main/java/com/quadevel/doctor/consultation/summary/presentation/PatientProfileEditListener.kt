package com.quadevel.doctor.consultation.summary.presentation

/**
 * Age and weight arrive as raw strings, with no parsing here.
 */
interface PatientProfileEditListener {
    fun onNameChanged(name: String)
    fun onAgeChanged(age: String)
    fun onGenderChanged(gender: String)
    fun onWeightChanged(weight: String)
    fun onDismiss()
    fun onConfirm()
    fun onCancel()
}
