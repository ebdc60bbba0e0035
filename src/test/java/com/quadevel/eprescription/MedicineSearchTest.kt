package com.quadevel.eprescription

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.domain.usecase.UCFetchPrefMedicine
import com.quadevel.eprescription.domain.usecase.UCGetAlternateProducts
import com.quadevel.eprescription.domain.usecase.UCSaveProduct
import com.quadevel.eprescription.domain.usecase.UCSearchProduct
import com.quadevel.eprescription.presentation.viewmodel.MedicineViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Search and add medicine: the search tab's product search goes through the app's network client
 * to the product catalogue; the picked product opens as a prescription line and is saved to the
 * consultation's prescription. The doctor's preferred medicines come first, in their priority order;
 * the alternatives sheet lists the same generic's other products.
 */
@RunWith(AndroidJUnit4::class)
class MedicineSearchTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    private fun search(text: String) = EprescriptionTestSetup.run(
        Injection.provideSearchProduct(app)!!,
        UCSearchProduct.RequestValues(text, 1, "c-1", false, false, "online")
    )!!

    @Test
    fun aSearchedMedicineIsAddedToTheConsultationsPrescription() {
        val found = search("para")
        assertEquals(listOf("Panadol 500 mg", "Paracetamol 500 mg"), found.productList.map { it.productName })
        assertEquals(UCSearchProduct.SearchResultState.HAS_RESULTS, found.resolveSearchResultState())

        // The search screen keeps the pick; the medicine editor opens it as a prescription line.
        Injection.provideSaveProduct(app)!!.saveProduct(UCSaveProduct.RequestValues(found.productList.first { it.productId == "p-100" }))
        val medicine = MedicineViewModel()
        medicine.fetchMedicalRecommendation()
        val line = medicine.searchedPrescriptionMedicineLiveData.value!!
        medicine.saveRevertedPrescription("c-1", line, null, false)

        assertEquals(listOf("p-100"), Prescription.getPrescriptionInfos("c-1").map { it.productId })
    }

    @Test
    fun aSearchWithoutMatchesShowsTheGenericEmptyState() {
        assertEquals(UCSearchProduct.SearchResultState.GENERIC_EMPTY, search("zzz").resolveSearchResultState())
    }

    @Test
    fun theDoctorsPreferredMedicinesComeInPriorityOrder() {
        val preferred = EprescriptionTestSetup.run(
            Injection.provideFetchPrefMedicine(app)!!,
            UCFetchPrefMedicine.RequestValues(1, "c-1", false)
        )!!
        assertEquals(listOf("Paracetamol 500 mg", "Cetirizine 10 mg"), preferred.response.map { it.value })
    }

    @Test
    fun theAlternativesAreTheOtherProductsOfTheSameGeneric() {
        val alternatives = EprescriptionTestSetup.run(
            Injection.provideGetAlternateProducts(app)!!,
            UCGetAlternateProducts.RequestValues("p-100", "c-1")
        )!!
        assertEquals(listOf("p-101"), alternatives.product!!.map { it.productId })
    }
}
