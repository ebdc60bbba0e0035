package com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel

import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageDetailsApi

/**
 * Pre-formatted display data for the lab test referral screen.
 */
public data class LabReferralDisplayData(
    val doctorName: String,
    val specialty: String,
    val sip: String,
    val consultationDate: String,
    val patientName: String,
    val patientGender: String,
    val patientAge: String,
    val packages: List<PackageDetailsApi>,
    val notes: String,
    val nonLabTestInventoryTypes: List<String>,
)
