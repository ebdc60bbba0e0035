package com.quadevel.eprescription.interfaces

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.quadevel.eprescription.domain.model.Product

/**
 * Each method works on a Context or FragmentManager passed in by the caller; none is held here.
 */
interface IPrescriptionUiService {


    fun openLabReferral(prefilledSearch: String, context: Context)
    fun openPharmacy(mod: String, context: Context)
    fun openDeepLink(scheme: String, host: String, ctx: Context, subScheme: String, skuId: String)
    fun openPrescriptionDetail(abb: String, ctx: Context)
    fun openMedicalRecord(order: String, ctx: Context)
    fun openProductDetail(prod: Product, ctx: Context, checkPrescriptionMod: Boolean)
    /**
     * Takes the same parameters as showDialog, so the two calls can be swapped by mistake.
     */
    fun showFragmentDialog(
        inputText: String,
        fm: FragmentManager,
        topLayoutId: Int,
        recommendationLabel: String
    )
    fun openConsultationHistory(ctx: Context, bookingCode: String, firstOption: Boolean, secondOption: Boolean, refData: Bundle, isPackage: Boolean)


    fun showDialog(
        inputText: String,
        fm: FragmentManager,
        topLayoutId: Int,
        recommendationLabel: String
    )


    fun openPrescriptionPdf(mod: String, context: Context, checkPrescriptionMod: Boolean)

    /**
     * skuIds is a mutable ArrayList handed over by reference.
     */
    fun shareDocument(prescriptionUrl: String, context: Context, bookingCode: String, prescriptionNumber: String, s: String, skuIds: ArrayList<String>)

    /**
     * isPlatformOrder and source may be null, while check is always required.
     */
    fun launchRatingFlow(ctx: Context, orderId: String, merchantType: String, category: String, isPlatformOrder: Boolean?, check: Boolean, source: String?)

    fun openSearchScreen(
        subScheme: String,
        ctx: Context,
    )
}
