package com.quadevel.eprescription.presentation.viewmodel

@Suppress("ktlint:standard:property-naming")
private const val FALLBACK_DIAGNOSIS_EXTERNAL_ID = "f3d650dd-a1d2-4ab3-970a-c7e71dd06080"

@Suppress("ktlint:standard:property-naming")
private const val FALLBACK_DIAGNOSIS_CODE = "Z71"

@Suppress("ktlint:standard:property-naming")
private const val FALLBACK_SYMPTOM_TEXT = "konsultasi obat"

@Suppress("ktlint:standard:property-naming")
private const val AIDA_SPECIAL_CONDITION = "special_condition"

@Suppress("ktlint:standard:property-naming")
private const val AIDA_SUBSTATUS_TAKEN_OVER = "taken_over"
