/*
 * Drives the prescription composer's view model, the summary's submit call and the
 * recommended-template adapter against the fake back ends that EprescriptionTestSetup starts. Each
 * composer test first seeds a consultation with addConsultation. It then builds the view model
 * through its factory, calls loadRecommendations and waits with awaitMain until medicines is set,
 * because the load finishes off the calling thread. The template tests bind one view holder to two
 * templates in turn, so anything left over from the first bind shows on the second. setUp swaps in
 * an inline task executor and tearDown removes it before stopping the test setup.
 */
package com.quadevel.eprescription

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.presentation.compose.MedicineRecommendationViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.MedicineRecommendationViewModelFactory
import com.quadevel.eprescription.ui.activity.MedicineListActivity
import com.quadevel.eprescription.ui.adapters.RecommendedTemplateAdapter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Composing the prescription (MedicineRecommendationFragment's view model): for a consultation
 * whose prescription was issued and revised, the composer opens in revise mode with the lines of
 * the latest version, which become the consultation's prescription. Submitted from the summary
 * (Prescription.submitConsultation, as the product recommendation provider calls it), the composer's
 * screen opens for the consultation, its diagnosis and its kind.
 */
@RunWith(AndroidJUnit4::class)
class ComposePrescriptionTest {

    /**
     * Assigned in setUp from EprescriptionTestSetup.start() and used as the factories' application
     * and as the context for intents and views.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
        // The consultation is fetched on the network thread (Retrofit answers there on the JVM).
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            // Reporting every thread as the main thread lets LiveData setValue calls made from the
            // network thread pass LiveData's main-thread check.
            override fun isMainThread() = true
        })
    }

    @After
    fun tearDown() {
        // Clearing the delegate restores the default executor so the inline one does not carry
        // over into other test classes.
        ArchTaskExecutor.getInstance().setDelegate(null)
        EprescriptionTestSetup.stop()
    }

    /**
     * Builds one issued prescription line as JSON; only product id, name and revise_version vary,
     * and every line is one product taken 3 times daily.
     */
    private fun line(productId: String, name: String, version: Int) = JSONObject()
        .put("type", "product").put("product_id", productId).put("product_name", name)
        .put("quantity", 1).put("frequency_unit", "daily").put("frequency_value", 3).put("revise_version", version)

    @Test
    fun aRevisedPrescriptionOpensWithItsLatestVersion() {
        // Version 0 holds p-100 and version 1 holds p-200 and p-300, so the latest version is 1
        // and only its two lines are expected in the composer and in Prescription's stored infos.
        val issued = JSONArray().put(line("p-100", "Paracetamol 500 mg", 0)).put(line("p-200", "Amoxicillin 500 mg", 1))
            .put(line("p-300", "Cetirizine 10 mg", 1))
        EprescriptionTestSetup.addConsultation("cp-1", "pt-1", 1_700_000_000_000, JSONObject().put("medical_recommendation", issued))

        val composer = MedicineRecommendationViewModelFactory(app).create(MedicineRecommendationViewModel::class.java)
        // Loads consultation cp-1 with diagnosis code K30; the empty string and false are passed
        // unchanged in every load call here.
        composer.loadRecommendations("cp-1", "K30", "", false)
        EprescriptionTestSetup.awaitMain { composer.medicines.value != null }

        // True means the composer found an issued prescription with a later version and opened in
        // revise mode.
        assertEquals(true, composer.isReviseRecemondation.value)
        assertEquals(listOf("p-200", "p-300"), composer.medicines.value!!.map { it.productId })
        assertEquals(listOf("p-200", "p-300"), Prescription.getPrescriptionInfos("cp-1").map { it.productId })
    }

    @Test
    fun deletingTheOnlyLineLeavesTheConsultationWithoutAPrescription() {
        val issued = JSONArray().put(line("p-100", "Paracetamol 500 mg", 0))
        EprescriptionTestSetup.addConsultation("cp-3", "pt-3", 1_700_000_000_000, JSONObject().put("medical_recommendation", issued))
        val composer = MedicineRecommendationViewModelFactory(app).create(MedicineRecommendationViewModel::class.java)
        composer.loadRecommendations("cp-3", "K30", "", false)
        EprescriptionTestSetup.awaitMain { composer.medicines.value != null }

        // Removes the only line, p-100; afterwards the stored infos for cp-3 must be empty rather
        // than still holding the issued line.
        composer.deleteLine("cp-3", "K30", "p-100", "product", "", false)

        assertEquals(emptyList<String>(), Prescription.getPrescriptionInfos("cp-3").map { it.productId })
    }

    @Test
    fun aRevisedLinesNewQuantityCountsAsAChange() {
        val issued = JSONArray().put(line("p-100", "Paracetamol 500 mg", 1))
        EprescriptionTestSetup.addConsultation("cp-4", "pt-1", 1_700_000_000_000, JSONObject().put("medical_recommendation", issued))
        val composer = MedicineRecommendationViewModelFactory(app).create(MedicineRecommendationViewModel::class.java)
        composer.loadRecommendations("cp-4", "K30", "", false)
        EprescriptionTestSetup.awaitMain { composer.medicines.value != null }
        // Right after loading, the lines equal what was issued, so no change is reported.
        assertEquals(false, composer.hasMedicinesChanged("cp-4", "K30"))

        // The revise needs a change (Done stays off without one): the doctor gives 2 instead of 1.
        composer.savePrescriptionLine("cp-4", Prescription.getPrescriptionInfos("cp-4").single().apply { quantity = 2 }, "")
        // Quantity 2 against the issued 1 is the only difference, so this alone has to turn the
        // result to true.
        assertEquals(true, composer.hasMedicinesChanged("cp-4", "K30"))
    }

    @Test
    fun aSubmittedConsultationOpensTheComposerForIt() {
        // Submitting is expected to start MedicineListActivity, read back from the shadow
        // application's next started activity with the record id, diagnosis code, both flags and
        // the consultation type as extras.
        Prescription.submitConsultation(app, "cp-2", "K30", "online", true, isOnlineDisabled = true, referralType = "online")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MedicineListActivity::class.java.name, intent.component?.className)
        assertEquals("cp-2" to "K30", intent.getStringExtra(MedicineListActivity.EXTRA_RECORD_ID) to intent.getStringExtra(MedicineListActivity.EXTRA_PRIMARY_DIAGNOSIS_CODE))
        // getBooleanExtra is given false as its default, so an extra that is missing makes the
        // pair differ from true to true.
        assertEquals(true to true, intent.getBooleanExtra(MedicineListActivity.EXTRA_IS_MINI_CONSULTATION, false) to intent.getBooleanExtra(MedicineListActivity.EXTRA_IS_PRODUCT_RECOMMENDATION, false))
        assertEquals("online", intent.getStringExtra(MedicineListActivity.EXTRA_CONSULTATION_TYPE))
    }

    /**
     * Builds a template product where only the id and product type vary; allergicToPatient is
     * true, so a bound row would show its allergy warning.
     */
    private fun templateProduct(id: String, type: String) = RecommendedTemplate.TemplateProduct(
        "Paracetamol 500 mg", id, "1", "daily", "3", null, null, null, null, true, null, true, null, null, null,
        productType = type, allergicToPatient = true
    )

    /** A recommended-template row bound to [first], then, as the list scrolls, to [then]. */
    private fun rowRebound(first: RecommendedTemplate, then: RecommendedTemplate): RecommendedTemplateAdapter.RecommendedTemplateViewHolder {
        val templates = RecommendedTemplateAdapter()
        templates.setData(listOf(first, then))
        // The FrameLayout only supplies a parent for inflation; view type 0 is the only type used.
        val row = templates.onCreateViewHolder(FrameLayout(app), 0)
        templates.onBindViewHolder(row, 0)
        // Binding the same holder to position 1 after position 0 mimics a recycled row, which is
        // where views from the earlier template could survive.
        templates.onBindViewHolder(row, 1)
        return row
    }

    @Test
    fun aTemplateWithoutProductsShowsNoneOfTheProductsOfTheRowsEarlierTemplate() {
        val row = rowRebound(
            RecommendedTemplate(1, "K30, prescribed 2x", "K30", true, listOf(templateProduct("p-100", "product"), templateProduct("pk-1", "package"))),
            RecommendedTemplate(2, "K30, prescribed 1x", "K30", false, listOf())
        )

        // The second template has no products, so the allergy warning, the limited-stock text, the
        // other-products block and the package list from the first template must all be cleared.
        assertEquals(listOf(View.GONE, View.GONE), listOf(row.binding.allergicWarningTv, row.binding.templateLimitedStockTextView).map { it.visibility })
        assertEquals(View.GONE, row.binding.layoutOtherProducts.clOtherProducts.visibility)
        assertNull(row.binding.rvPackage.adapter)
    }

    @Test
    fun aTemplateWithoutPackagesShowsNoneOfTheRowsEarlierPackages() {
        val row = rowRebound(
            RecommendedTemplate(1, "K30, prescribed 2x", "K30", false, listOf(templateProduct("pk-1", "package"))),
            RecommendedTemplate(2, "K30, prescribed 1x", "K30", false, listOf(templateProduct("p-100", "product")))
        )

        // The first template's package list adapter must be removed when the second template holds
        // only a plain product.
        assertNull(row.binding.rvPackage.adapter)
    }
}
