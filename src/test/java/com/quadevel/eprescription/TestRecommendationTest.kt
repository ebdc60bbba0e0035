/*
 * Robolectric test of the test/procedure recommendation flow. The provider's compose call starts
 * the search activity. The search view model, built from the recommendation repository outside
 * that activity, loads the catalogue, picks a procedure and emits a navigation event. The
 * provider's save call then starts the recommendation screen, which shows the pick and stores it
 * with the typed notes for the provider to fetch. A second test checks that a search typed while
 * the unfiltered list is paging shows only matching procedures.
 */
package com.quadevel.eprescription

import android.app.Application
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.consultation.recommendation.data.source.RecommendationProviderFactory
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.TestProcedureRecommendation
import com.quadevel.eprescription.presentation.RecommendationViewModelFactory
import com.quadevel.eprescription.presentation.viewmodel.TestMedicalPackageUiEvent
import com.quadevel.eprescription.presentation.viewmodel.TestMedicalPackageViewModel
import com.quadevel.eprescription.ui.activity.TestMedicalPackageSearchActivity
import com.quadevel.eprescription.ui.activity.TestRecommendationActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.backend.PrescriptionBackend

/**
 * Test/procedure recommendation: composing opens the procedure search (the catalogue through the
 * app's network client); the procedure picked is kept for the consultation and, with the
 * doctor's notes added on the test recommendation screen, is what the provider hands back.
 */
@RunWith(AndroidJUnit4::class)
class TestRecommendationTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    @Test
    fun aPickedProcedureIsRecommendedWithTheDoctorsNotes() {
        val provider = RecommendationProviderFactory.getProviderByType(RecommendationType.TEST_RECOMMENDATION)!!
        provider.composeRecommendation("tr-1", "", false, null, null, null, null, null, null)
        assertEquals(TestMedicalPackageSearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        val repository = Injection.provideRecommendationRepositoryWithContext(app)
        // The view model is created directly from the factory and loads on its own. awaitMain
        // waits until its item list is filled.
        val search = RecommendationViewModelFactory(repository).create(TestMedicalPackageViewModel::class.java)
        EprescriptionTestSetup.awaitMain { search.uiState.value.items.isNotEmpty() }
        assertEquals(listOf("Chest X-Ray", "Electrocardiogram"), search.uiState.value.items.map { it.displayName?.default })

        // Index 1 is "Electrocardiogram" in the order just asserted.
        search.onAddProcedureClick("tr-1", search.uiState.value.items[1])
        assertEquals(
            TestMedicalPackageUiEvent.NavigateToTestRecommendation("tr-1"),
            runBlocking { withTimeout(5_000) { search.uiEvents.first() } }
        )

        // Called after the pick, this starts TestRecommendationActivity. The activity shows the
        // picked procedure's name, which is checked before notes are typed.
        provider.saveRecommendation("tr-1", "", false, null, null, null, null, null, null)
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(TestRecommendationActivity::class.java, intent).setup().get()
        assertEquals("Electrocardiogram", screen.findViewById<TextView>(R.id.tvTestRecommendationName).text.toString())
        screen.findViewById<EditText>(R.id.etAdditionalNotes).setText("fasting not needed")
        screen.findViewById<Button>(R.id.btnTestRecommendationSave).performClick()
        assertTrue(screen.isFinishing)

        // The cast fails the test if the stored content is not a TestProcedureRecommendation.
        val saved = provider.fetchRecommendation("tr-1", null).recommendationContent as TestProcedureRecommendation
        assertEquals("Electrocardiogram" to "fasting not needed", saved.testMedicalResult?.displayName?.default to saved.notes)
    }

    @Test
    fun scrollingWhileTypingShowsOnlyTheSearchedProcedures() {
        (1..25).forEach { PrescriptionBackend.addProcedure("blood-$it", "Blood Panel $it", "Blood work") }
        val repository = Injection.provideRecommendationRepositoryWithContext(app)
        val search = RecommendationViewModelFactory(repository).create(TestMedicalPackageViewModel::class.java)
        EprescriptionTestSetup.awaitMain { search.uiState.value.items.size == 20 }

        // The doctor types a search and the list, still showing the first page, scrolls to its end.
        search.onSearchQueryChanged("chest")
        // The next-page load right after the query change must not add the unfiltered second page.
        // The wait passes only when the list is exactly the single search match.
        search.loadNextPage()
        EprescriptionTestSetup.awaitMain {
            search.uiState.value.items.map { it.displayName?.default } == listOf("Chest X-Ray")
        }
    }
}
