/*
 * Exercises DiagnosisCodeViewModel directly, and DiagnosisCodeActivity's Compose UI, against the
 * fake prescription back end. The view model tests pass no-op callbacks and poll the state with
 * awaitMain instead. They then save a picked code through the notes repository and read it back
 * with Prescription.getNotesInfo. The paging test seeds sixty extra codes, finds the Compose host
 * among the activity's views and walks its semantics tree by hand to type a query and scroll the
 * results list.
 */
package com.quadevel.eprescription

import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.usecase.UCRecommendedDiagnosis
import com.quadevel.eprescription.domain.usecase.UCSearchDiagnosis
import com.quadevel.eprescription.presentation.viewmodel.DiagnosisCodeViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.DiagnosisCodeViewModelFactory
import com.quadevel.eprescription.ui.activity.DiagnosisCodeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stubs.backend.PrescriptionBackend

/**
 * Doctor notes with an ICD-10 diagnosis: the diagnosis screen lists the codes offered to the
 * doctor's speciality, searches the diagnosis library through the app's network client, and the
 * picked code is kept in the consultation's notes, where the summary reads it.
 */
@RunWith(AndroidJUnit4::class)
class DoctorNotesDiagnosisTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    /**
     * A callback that ignores both outcomes, for calls whose results the tests read from the view
     * model state instead.
     */
    private fun <T> ignore() = object : UseCase.UseCaseCallback<T> {
        override fun onSuccess(response: T?) {}
        override fun onError(e: UCError?) {}
    }

    @Test
    fun aSearchedDiagnosisIsKeptInTheConsultationNotes() {
        val viewModel = DiagnosisCodeViewModelFactory(app).create(DiagnosisCodeViewModel::class.java)

        viewModel.fetchRecommendedDiagnosis("general-practitioner", null, ignore<UCRecommendedDiagnosis.ResponseValue>())
        // Both conditions are required, so a state from before the request started, with no items,
        // does not end the wait.
        EprescriptionTestSetup.awaitMain { !viewModel.state.value.isLoading && viewModel.state.value.searchItems.isNotEmpty() }
        // Exactly these three codes, in this order, must be offered to the general-practitioner
        // speciality.
        assertEquals(listOf("J06.9", "K30", "Z71"), viewModel.state.value.searchItems.map { it.code })

        // Requests page 1 of the search for dermatitis; waiting on headerLabel ties the wait to
        // this query rather than to the earlier list.
        viewModel.performSearch("dermatitis", null, 1, ignore<UCSearchDiagnosis.ResponseValue>())
        EprescriptionTestSetup.awaitMain { viewModel.state.value.headerLabel == "dermatitis" }
        // single also checks that the search matched exactly one code.
        val picked = viewModel.state.value.searchItems.single()
        assertEquals("L20.9", picked.code)

        // The notes screen stores the picked diagnosis with the doctor's notes.
        val notes = NotesInfo().apply {
            symptoms = "itchy rash"
            icdDiagnosis.primaryDiagnosis = picked
        }
        // Saves under consultation c-1 through the injected notes repository; reading back through
        // Prescription.getNotesInfo checks that both use the same stored notes.
        Injection.provideAddEditNotes(app)!!.saveNotesInfo("c-1", notes)
        assertEquals("L20.9", Prescription.getNotesInfo("c-1").icdDiagnosis.primaryDiagnosis?.code)
    }

    @Test
    fun aSearchWithoutMatchesIsTheEmptyState() {
        val viewModel = DiagnosisCodeViewModelFactory(app).create(DiagnosisCodeViewModel::class.java)
        viewModel.performSearch("zzz", null, 1, ignore<UCSearchDiagnosis.ResponseValue>())
        EprescriptionTestSetup.awaitMain { viewModel.state.value.headerLabel == "zzz" }
        // A query with no matches must set the empty-state flag once the header shows that query.
        assertEquals(true, viewModel.state.value.isEmptyState)
    }

    @Test
    fun scrollingToTheEndOfEachSearchPageLoadsTheNextOne() {
        (1..60).forEach { PrescriptionBackend.addDiagnosisCode("icd-f$it", "R50.%02d".format(it), "Fever type $it") }
        val screen = Robolectric.buildActivity(DiagnosisCodeActivity::class.java, Intent(app, DiagnosisCodeActivity::class.java)).setup().get()
        val root = screen.window.decorView.rootView
        fun nodes(): List<SemanticsNode> {
            // Walks the view tree level by level from the decor view and takes the first view
            // implementing ViewRootForTest, which hosts the Compose content.
            val owner = generateSequence(listOf(root)) { level -> level.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }
                .flatten().filterIsInstance<ViewRootForTest>().first()
            // Measuring and laying out first makes the semantics tree reflect the latest state
            // before it is read.
            owner.measureAndLayoutForTest()
            // Flattens the unmerged semantics tree level by level, so text and test tags on nested
            // nodes are all reachable.
            return generateSequence(listOf(owner.semanticsOwner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten().toList()
        }
        fun tagged(tag: String) = nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        fun shownCodes() = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        // Scrolls the tagged results list by a distance far larger than a page, so that one call
        // reaches its end.
        fun scrollToEnd() = tagged("diagnosisCodeResultsList").config[SemanticsActions.ScrollBy].action!!.invoke(0f, 100_000f)

        // The doctor types a search.
        EprescriptionTestSetup.awaitMain { nodes().any { SemanticsActions.SetText in it.config } }
        // The first node with a SetText action is taken as the search field.
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("fever"))
        EprescriptionTestSetup.awaitMain { "R50.01" in shownCodes() }
        // Twenty codes a page: the doctor scrolls to the end of the first page, then of the second.
        EprescriptionTestSetup.awaitMain { scrollToEnd(); "R50.40" in shownCodes() }
        // R50.60 is the last seeded code, which the third page brings in.
        EprescriptionTestSetup.awaitMain { scrollToEnd(); "R50.60" in shownCodes() }
    }
}
