package com.quadevel.eprescription

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.domain.usecase.UCSaveProduct
import com.quadevel.eprescription.domain.usecase.UCSearchProduct
import com.quadevel.eprescription.presentation.viewmodel.MedicineViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Editing a prescription line (the medicine editor's view model, as MedicineEditFragment uses it):
 * the dosage, quantity and frequency set are what the consultation's prescription keeps; a product
 * swapped in replaces the line it swaps, and keeping the original puts the original back. On
 * revision, every line carries the revise reason and the added/removed products are counted.
 */
@RunWith(AndroidJUnit4::class)
class MedicineEditTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    private val searchText = mapOf("p-100" to "para", "p-101" to "para", "p-200" to "amox", "p-300" to "ceti")

    /** Picks [productId] in the search, opens it in the editor and saves it ([replacing] a line). */
    private fun pick(consultationId: String, productId: String, replacing: String? = null) {
        val found = EprescriptionTestSetup.run(
            Injection.provideSearchProduct(app)!!, UCSearchProduct.RequestValues(searchText.getValue(productId), 1, consultationId, false, false, "online")
        )!!
        Injection.provideSaveProduct(app)!!.saveProduct(UCSaveProduct.RequestValues(found.productList.first { it.productId == productId }))
        val editor = MedicineViewModel()
        editor.fetchMedicalRecommendation()
        editor.saveRevertedPrescription(consultationId, editor.searchedPrescriptionMedicineLiveData.value!!, replacing, false)
    }

    @Test
    fun anEditedLineKeepsItsDosageQuantityAndFrequency() {
        pick("me-1", "p-200")
        val editor = MedicineViewModel()
        editor.selectPrescriptionMedicine("p-200", "me-1", "product", "")
        val line = editor.searchedPrescriptionMedicineLiveData.value!!
        line.quantity = 3
        line.frequencyValue = 2
        line.dosageQuantityValue = 1.0
        line.dosageQuantityUnit = "tablet"
        line.comments = "after meals"
        editor.saveRevertedPrescription("me-1", line, "p-200", false)

        val kept = Prescription.getPrescriptionInfos("me-1").single()
        assertEquals(listOf<Any?>(3, 2, 1.0, "tablet", "after meals"),
            listOf(kept.quantity, kept.frequencyValue, kept.dosageQuantityValue, kept.dosageQuantityUnit, kept.comments))
    }

    @Test
    fun aSwapReplacesTheLineAndKeepingTheOriginalPutsItBack() {
        pick("me-2", "p-100")
        pick("me-2", "p-101", replacing = "p-100")
        assertEquals(listOf("p-101"), Prescription.getPrescriptionInfos("me-2").map { it.productId })
        pick("me-2", "p-100", replacing = "p-101")
        assertEquals(listOf("p-100"), Prescription.getPrescriptionInfos("me-2").map { it.productId })
    }

    @Test
    fun aRevisionCarriesItsReasonAndCountsTheChangedProducts() {
        pick("me-3", "p-100")
        pick("me-3", "p-300")
        val editor = MedicineViewModel()
        editor.loadReviseOriginalProductIds("me-3")
        pick("me-3", "p-200", replacing = "p-300")

        assertEquals(1 to 1, editor.applyRevision("me-3", "patient is allergic", isRevise = true))
        assertEquals(listOf("patient is allergic", "patient is allergic"), Prescription.getPrescriptionInfos("me-3").map { it.reviseReason })
    }
}
