/*
 * Each test drives one e-prescription flow under Robolectric against the stub backend. It signs a
 * doctor in through PrescriptionScreens, starts the flow by calling the prescription module or a
 * recommendation provider, then takes the started activity with open. Before asserting, it waits
 * with pump until the screen shows what the backend served. View screens are read with shows,
 * shownTexts and shownWithText; Compose screens are read with composeNodes and composeTexts, which
 * lay out before reading. tearDown resets the poller, the backend server and Koin so each test
 * starts a fresh app graph.
 */
package com.quadevel.doctor.eprescription

import com.quadevel.doctor.SignedInDoctor
import android.os.Bundle
import android.os.SystemClock
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.recommendation.data.source.RecommendationProviderFactory
import com.quadevel.doctor.eprescription.PrescriptionScreens.app
import com.quadevel.doctor.eprescription.PrescriptionScreens.composeNodes
import com.quadevel.doctor.eprescription.PrescriptionScreens.composeTexts
import com.quadevel.doctor.eprescription.PrescriptionScreens.open
import com.quadevel.doctor.eprescription.PrescriptionScreens.pump
import com.quadevel.doctor.eprescription.PrescriptionScreens.shows
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownTexts
import com.quadevel.doctor.eprescription.PrescriptionScreens.shownWithText
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.R
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.presentation.compose.ReferDoctorActivity
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.LabTestReferralActivity
import com.quadevel.eprescription.presentation.productDetail.ProductDetailActivity
import com.quadevel.eprescription.presentation.search.DoctorSearchActivity
import com.quadevel.eprescription.ui.activity.TestMedicalPackageSearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.PrescriptionBackend

/**
 * A product opened by id (Prescription.addProductById, as the medicine dictionary does) shows its
 * detail under its title; a doctor referral's search lists the found doctor's card, whose Refer
 * button opens the refer screen with that doctor; the test recommendation's search shows the
 * procedures the typed text finds; a lab referral shows its patient's age.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class ProductAndReferralByUseTest {

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        BackendServer.stop()
        // Koin refuses a second start while one is running, so stopping it here lets the next
        // test's app start its own modules.
        stopKoin()
    }

    @Test
    fun aProductOpenedByIdShowsItsDetail() {
        // signIn pauses the choreographer, so the screens below lay out only through pump and the
        // Compose helpers.
        PrescriptionScreens.signIn()
        // The detail screen is started from the application context, so open, given no activity,
        // reads the intent from the application's shadow.
        Prescription.addProductById("p-200", app, false)
        val detail = open<ProductDetailActivity>()
        val name = detail.findViewById<TextView>(R.id.tvProductDetailName)
        // The name is filled in once the product loads; checking only shows(name) would pass on a
        // laid-out but empty TextView.
        pump { shows(name) && name.text.isNotEmpty() }
        assertEquals("Amoxicillin 500 mg", name.text.toString())
        // The action bar carries the generic product-detail string, while the product's own name
        // sits in the view checked above.
        assertEquals(app.getString(R.string.product_detail), (detail as AppCompatActivity).supportActionBar?.title)
    }

    @Test
    fun theFoundDoctorsCardShowsAndRefersThatDoctor() {
        PrescriptionScreens.signIn()
        // getProviderByType can return null, and the !! makes a missing provider fail here. The id
        // dr-1 given to composeRecommendation is the one fetchRecommendation reads back at the
        // end.
        val provider = RecommendationProviderFactory.getProviderByType(RecommendationType.DOCTOR_REFERRAL)!!
        provider.composeRecommendation("dr-1", "", false, null, null, null, null, null, null)
        val search = open<DoctorSearchActivity>()
        // The search field says what it is for before the doctor types.
        val field = search.findViewById<EditText>(R.id.act_search)
        assertTrue(shows(field) && field.text.isEmpty())
        assertEquals(app.getString(com.quadevel.location.R.string.search), field.hint.toString())
        field.setText("Ayu")
        val doctors = search.findViewById<RecyclerView>(R.id.rvDoctors)
        // Results come back asynchronously after setText, so the test waits for the found name
        // instead of asserting at once.
        pump { shownWithText(doctors, "Ayu Lestari") != null }
        // shownWithText on the whole list proves only that the name is somewhere; the row holding
        // it is picked so that its own Refer button is the one tapped.
        val card = (0 until doctors.childCount).map { doctors.getChildAt(it) }.first { shownWithText(it, "Ayu Lestari") != null }
        // The first two shown texts of the row, trimmed, must be the name and then the specialty;
        // take(2) ignores any texts after them.
        assertEquals(listOf("Ayu Lestari", "Dermatology"), shownTexts(card).take(2).map { it.trim() })
        val refer = card.findViewById<Button>(R.id.btnConsultReferral)
        assertTrue(shows(refer) && refer.text.isNotBlank())
        refer.performClick()

        // The refer screen is started by the search activity, so open reads the intent from that
        // activity's shadow, not the application's.
        val referScreen = open<ReferDoctorActivity>(search)
        val chosen = referScreen.findViewById<android.view.View>(R.id.includedDoctorSearchCard)
        pump { shownWithText(chosen, "Ayu Lestari") != null }
        referScreen.findViewById<EditText>(R.id.etAdditionalNotes).setText("please review the skin biopsy")
        referScreen.findViewById<Button>(R.id.btReferDoctorDone).performClick()
        // Done finishes the screen within the click, so isFinishing is checked without pumping.
        assertTrue(referScreen.isFinishing)
        val referral = provider.fetchRecommendation("dr-1", null).recommendationContent as DoctorReferral
        // Pairing the doctor's id with the notes checks both saved values in one assertion.
        assertEquals("d-1" to "please review the skin biopsy", referral.doctor?.id to referral.notes)
    }

    @Test
    fun chestShowsTheChestXRayOnTheTestSearch() {
        PrescriptionScreens.signIn()
        RecommendationProviderFactory.getProviderByType(RecommendationType.TEST_RECOMMENDATION)!!
            .composeRecommendation("tr-1", "", false, null, null, null, null, null, null)
        // This search is Compose, so it is read through the decor view's semantics rather than
        // view ids.
        val search = open<TestMedicalPackageSearchActivity>().window.decorView
        // Electrocardiogram appears in the unfiltered list, marking the first load as done before
        // anything is typed.
        pump { "Electrocardiogram" in composeTexts(search) }
        val field = composeNodes(search).first { it.config.getOrNull(SemanticsProperties.TestTag) == "testPackageSearchView" }
        // Typing goes through the field's SetText semantics action, as a Compose test rule would
        // type.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("chest"))

        // The clock is read right after typing so the time the filter takes can be bounded.
        val typed = SystemClock.uptimeMillis()
        // The list must both contain Chest X-Ray and drop Electrocardiogram; the first check alone
        // would pass on the unfiltered list.
        pump { composeTexts(search).let { "Chest X-Ray" in it && "Electrocardiogram" !in it } }
        // Robolectric's uptime moves only as the looper is advanced, so this bounds the search's
        // own delay to under two seconds of that clock.
        assertTrue(SystemClock.uptimeMillis() - typed < 2_000)
    }

    @Test
    fun theLabReferralShowsItsPatientsAge() {
        PrescriptionScreens.signIn()
        // The patient was born 29 years and 10 days ago, so the age comes out as 29 whether it is
        // taken from the stated age or from the date of birth.
        PrescriptionScreens.consultation("lr-1")
        PrescriptionBackend.addLabReferral("lr-1", "pkg-1")
        RecommendationProviderFactory.getProviderByType(RecommendationType.LAB_TEST_REFERRAL)!!
            .displayRecommendation("lr-1", Bundle(), null)
        val referral = open<LabTestReferralActivity>().window.decorView
        pump { "Complete Blood Count" in composeTexts(referral) }
        // If the years string read "years", a shown line ending in ", 29 years" would pass;
        // endsWith ignores whatever precedes the age.
        val age = ", 29 " + app.getString(R.string.years)
        // The first argument prints every shown text when the assertion fails.
        assertTrue(composeTexts(referral).toString(), composeTexts(referral).any { it.endsWith(age) })
    }
}
