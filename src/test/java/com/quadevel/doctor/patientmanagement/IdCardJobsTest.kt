package com.quadevel.doctor.patientmanagement

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.tabs.TabLayout
import com.quadevel.doctor.app.TestDoctorApp
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.presentation.editpatient.EditPatientsActivity
import quadevel.patientmanagement.presentation.ktpvalidation.UploadKtpViewModel
import quadevel.patientmanagement.presentation.patientIdDetails.PatientKKFragment
import quadevel.patientmanagement.presentation.patientIdDetails.PatientKTPFragment
import quadevel.patientmanagement.presentation.patientIdDetails.PatientPassPortFragment
import stubs.backend.BackendServer
import stubs.backend.PatientsBackend

/**
 * A family member's family card (KK) and passport entered on the profile's ID tabs, with
 * patientmanagement as the app configures it at its start: the card's photo uploaded and the card
 * saved with the profile on the patient service stand-in.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class IdCardJobsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<TestDoctorApp>()

    @Before
    fun setUp() {
        freshPatientManagement()
        // The user's own, complete profile: only then does the profile screen show the ID tabs.
        PatientsBackend.addPatient(
            JSONObject().put("id", "self-1").put("full_name", "Siti Aminah").put("gender", "female")
                .put("dob", "1988-03-02").put("relation", "SELF")
        )
        PatientsBackend.addPatient(
            JSONObject().put("id", "p-6").put("full_name", "Budi Santoso").put("first_name", "Budi")
                .put("last_name", "Santoso").put("gender", "male").put("dob", "2015-01-05").put("relation", "son")
        )
    }

    @After
    fun tearDown() = BackendServer.stop()

    /** The profile's edit screen, as the app's micro-app host opens it, on the ID tab [tab]. */
    private fun openIdTab(tab: Int): EditPatientsActivity {
        val intent = PatientManagement.getEditPatientsIntent(app).putExtra("patient_id", "p-6")
        val activity = Robolectric.buildActivity(EditPatientsActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<EditText>(R.id.fullname_edit)!!.text.toString() == "Budi Santoso" }
        waitUntil { activity.findViewById<View>(R.id.idDetailsLayout)!!.isShown }
        // The KTP tab comes first for a profile whose KTP is not verified.
        activity.findViewById<TabLayout>(R.id.idTab)!!.getTabAt(tab)!!.select()
        // The pager scrolls to the tab's page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    /** The card photo the tab's sheet hands back from the camera or the gallery, uploaded. */
    private fun attachPhoto(activity: EditPatientsActivity, tab: Fragment, kk: Boolean) {
        val photo = File(app.cacheDir, "card.jpg").apply { writeBytes(byteArrayOf(9, 8, 7, 6)) }
        activity.notifyFilledDetails(kk, !kk, photo)
        val upload = ViewModelProvider(tab)[UploadKtpViewModel::class.java].uploadIDState
        waitUntil { upload.value !is UploadKtpViewModel.UploadIDState.Loading }
        assertTrue("${upload.value}; cards stored: ${PatientsBackend.documents.size}", upload.value is UploadKtpViewModel.UploadIDState.Success)
    }

    private fun save(activity: EditPatientsActivity) {
        // A tap within a second of the previous one is dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.findViewById<Button>(R.id.btnSubmit)!!.performClick()
    }

    @Test
    fun aKkWithItsPhotoIsSavedOnTheProfile() {
        val activity = openIdTab(1)
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("nikContainer"))).performTextInput("3171010101150001")
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("kkNumberContainer"))).performTextInput("3171010101150099")
        attachPhoto(activity, activity.supportFragmentManager.fragments.filterIsInstance<PatientKKFragment>().last(), kk = true)
        save(activity)

        waitUntil { PatientsBackend.patients.getValue("p-6").has("kk_number") }
        val saved = PatientsBackend.patients.getValue("p-6")
        assertEquals("3171010101150001", saved.getString("kk_nik_number"))
        assertEquals("3171010101150099", saved.getString("kk_number"))
        assertEquals(PatientsBackend.documents.keys.single(), saved.getString("kk_url"))
    }

    @Test
    fun aPassportWithItsExpiryAndPhotoIsSavedOnTheProfile() {
        val activity = openIdTab(2)
        // Each field's name shows once, its hint an example rather than the name again.
        compose.onAllNodesWithText("Passport number").assertCountEquals(1)
        compose.onAllNodesWithText("Expiry date").assertCountEquals(1)
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("passPortContainer"))).performTextInput("C1234567")
        // The expiry field opens the date picker (a tap within a second of the previous one is dropped
        // as a double tap); the date it hands back goes to the passport.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.onNodeWithTag("expiryDateContainer").performClick()
        activity.onDateSelected("1 March 2031")
        attachPhoto(activity, activity.supportFragmentManager.fragments.filterIsInstance<PatientPassPortFragment>().last(), kk = false)
        save(activity)

        waitUntil { PatientsBackend.patients.getValue("p-6").has("passport_number") }
        val saved = PatientsBackend.patients.getValue("p-6")
        assertEquals("C1234567", saved.getString("passport_number"))
        assertEquals(PatientsBackend.documents.keys.single(), saved.getString("passport_url"))
        assertTrue(saved.toString(), saved.toString().contains("2031-03-01"))
    }

    @Test
    fun theIdTabsKeepTheirPatientAndLabSourceWhenTheScreenIsRebuilt() {
        val patient = Patient("p-6", "Budi", "Santoso", "Budi Santoso", "male", "2015-01-05", null, null, "son", null, null,
            kkNik = "3171010101150001", passportNumber = "C1234567")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PatientKKFragment.newInstance(patient, true))
            .add(android.R.id.content, PatientPassPortFragment.newInstance(patient, true))
            .add(android.R.id.content, PatientKTPFragment.newInstance(true))
            .commitNow()
        // A rotation rebuilds the tabs through their no-argument constructors.
        host.recreate()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("nikContainer"))).assertTextContains("3171010101150001")
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("passPortContainer"))).assertTextContains("C1234567")
        // A tap within a second of the previous one is dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        compose.onNodeWithTag("ivKtpContainer").performClick()
        assertTrue(shadowOf(host.get()).nextStartedActivity.getBooleanExtra("IS_LAB_SOURCE", false))
    }
}
