package com.quadevel.androidcommons.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * LabSummaryData is a class that represents data related to Lab Summary.
 *
 * @property bookingOrderId The booking order ID for the summary.
 * @property orderId The order ID associated with the summary.
 * @property patientName The name of the patient.
 * @property publishedOn The date when the summary was published (nullable).
 * @property testResultPdfPath The file path of the test result PDF.
 * @property testResultPackageInfo Information about the test result package.
 * @property testResultPackageList The list of test result packages.
 * @property testResultPatientId The patient ID associated with the test result.
 * @property preAppliedCouponCode A pre-applied coupon code for the summary.
 * @property addOnBookingIds Additional booking IDs related to the summary.
 * @property isTestResultFlow A flag indicating whether the summary is part of a
 * test result flow.
 * @property redFlagLineItemsCount The count of line items with red flags (nullable).
 */
@Parcelize
data class LabSummaryData(
    private val bookingOrderId: String,
    private val orderId: String,
    private val patientName: String,
    private val publishedOn: String?,
    private val testResultPdfPath: String,
    private val testResultPackageInfo: String,
    private val testResultPackageList: String,
    private val testResultPatientId: String,
    private val preAppliedCouponCode: String,
    private val addOnBookingIds: String,
    private val isTestResultFlow: Boolean,
    private var redFlagLineItemsCount: Int?
) : Parcelable
