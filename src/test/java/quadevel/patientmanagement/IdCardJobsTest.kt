package quadevel.patientmanagement

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.config.CommonConfig
import com.quadevel.androidcommons.config.NotificationBuilderItems
import java.io.File
import java.time.Duration
import okhttp3.OkHttpClient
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
import quadevel.patientmanagement.presentation.editpatient.EditPatientsActivity
import quadevel.patientmanagement.presentation.ktpvalidation.UploadKtpViewModel
import quadevel.patientmanagement.presentation.patientIdDetails.PatientKKFragment
import quadevel.patientmanagement.util.Constant
import stubs.backend.BackendServer
import stubs.backend.PatientsBackend

/** A family member's family card (KK) entered on the profile's ID tabs, its photo uploaded, and saved with the profile. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class IdCardJobsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        setUpPatientManagement(app)
        // The app's base URL (R.string.base_url) has no trailing slash; the card upload appends its path to it.
        AppContextProvider.commonConfig = CommonConfig(
            BackendServer.BASE_URL.trimEnd('/'), OkHttpClient(), false, NotificationBuilderItems("general", 0, 0),
            AppContextProvider.commonConfig.actionExecutorProtocol,
        )
        // The user's own, complete profile: only then does the profile screen show the ID tabs.
        PatientsBackend.addPatient(
            JSONObject().put("id", "self-1").put("full_name", "Siti Aminah").put("gender", "female")
                .put("dob", "1988-03-02").put("relation", "SELF")
        )
    }

    @After
    fun tearDown() = BackendServer.stop()

    @Test
    fun aKkWithItsPhotoIsSavedOnTheProfile() {
        PatientsBackend.addPatient(
            JSONObject().put("id", "p-6").put("full_name", "Budi Santoso").put("first_name", "Budi")
                .put("last_name", "Santoso").put("gender", "male").put("dob", "2015-01-05").put("relation", "son")
        )
        val intent = Intent(app, EditPatientsActivity::class.java).putExtra(Constant.PATIENT_ID, "p-6")
        val activity = Robolectric.buildActivity(EditPatientsActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<EditText>(R.id.fullname_edit)!!.text.toString() == "Budi Santoso" }
        waitUntil { activity.findViewById<View>(R.id.createAccountContainer)!!.visibility == View.GONE }
        // The KTP tab comes first for a profile whose KTP is not verified: the user opens the KK tab.
        activity.findViewById<TabLayout>(R.id.idTab)!!.getTabAt(1)!!.select()
        // The pager scrolls to the tab's page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("nikContainer"))).performTextInput("3171010101150001")
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag("kkNumberContainer"))).performTextInput("3171010101150099")
        // The photo the KK sheet hands back from the camera or the gallery.
        val photo = File(app.cacheDir, "kk.jpg").apply { writeBytes(byteArrayOf(9, 8, 7, 6)) }
        activity.notifyFilledDetails(true, false, photo)
        val kkTab = activity.supportFragmentManager.fragments.filterIsInstance<PatientKKFragment>().last()
        val upload = ViewModelProvider(kkTab)[UploadKtpViewModel::class.java].uploadIDState
        waitUntil { upload.value !is UploadKtpViewModel.UploadIDState.Loading }
        assertTrue("${upload.value}; cards stored: ${PatientsBackend.documents.size}", upload.value is UploadKtpViewModel.UploadIDState.Success)
        // A tap within a second of the previous one is dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        activity.findViewById<Button>(R.id.btnSubmit)!!.performClick()

        waitUntil { PatientsBackend.patients.getValue("p-6").has("kk_number") }
        val saved = PatientsBackend.patients.getValue("p-6")
        assertEquals("3171010101150001", saved.getString("kk_nik_number"))
        assertEquals("3171010101150099", saved.getString("kk_number"))
        assertEquals(PatientsBackend.documents.keys.single(), saved.getString("kk_url"))
    }
}
