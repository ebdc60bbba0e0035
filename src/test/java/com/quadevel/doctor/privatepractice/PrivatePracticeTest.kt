/*
 * Runs the private-practice flow under Robolectric against the test backend. It signs a doctor in,
 * marks their backend profile as a private practice with a room link, stores that profile locally
 * and adds one consultation under an external id. It then taps the home tile and builds the list
 * screen from the intent that tap recorded. setUp makes Architecture Components tasks run inline,
 * so list updates from the network thread land at once; tearDown undoes this before clearing the
 * chat user, server and Koin. The test opens the single row and checks the room intent's extras,
 * then checks that Share sends a chooser around a SEND ending in the link.
 */
package com.quadevel.doctor.privatepractice

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.peldavik.sdk.chat.core.PeldavikCore
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.consultation.ConsultationRoomSetup
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.data.UserInfo
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.network.service.GiliService
import com.quadevel.flores.Flores
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import stubs.backend.DoctorBackend

/** The private practice as the doctor opens it from the home tile: its conversations, a room opened from its row, and the Share of the doctor's room link. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class PrivatePracticeTest {

    /** The list is set from Retrofit's callback, which on this JVM host answers on OkHttp's thread. */
    @Before
    fun setUp() {
        // With this delegate, postValue runs its task at once on the calling thread, and
        // main-thread checks always pass. LiveData set from the OkHttp callback thread therefore
        // reaches observers without the main looper having to drain a posted task.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun tearDown() {
        SignedInDoctor.settle()
        // Passing null restores the default executor, so later tests in the same process do not
        // keep running tasks inline.
        ArchTaskExecutor.getInstance().setDelegate(null)
        PeldavikCore.clearUser()
        BackendServer.stop()
        stopKoin()
    }

    /**
     * Collects, depth first, the text of every TextView under view that is shown and has been
     * given a height. A hidden ancestor or a view not yet measured drops the text, so a row only
     * counts once it is laid out. A leaf that is not a TextView contributes nothing.
     */
    private fun shownTexts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown && it.height > 0 }?.text?.toString())

    @Test
    fun theListShowsThePracticeConversationsARowOpensItsRoomAndShareSendsTheDoctorsRoomLink() {
        ConsultationRoomSetup.signInDoctor()
        // The test backend keeps profiles keyed by access token; these fields are set before the
        // fetch below, so the fetched profile carries them.
        DoctorBackend.profiles[Flores.getAccessToken()]!!.put("private_practice", true)
            .put("deep_link", "https://doctor.clinicapp.example/pp/dr-tes")
        // Fetches the profile synchronously through Retrofit's execute and saves it as on login,
        // so local user info holds the practice flag and link before any screen reads them.
        DoctorApp.getDataManager().userInfo.saveProfile(GiliService.service.getProfile().execute().body()!!, UserInfo.PersistenceSource.ON_LOGIN)
        // A practice's conversation is a consultation held under its external id.
        ConsultationRoomSetup.addConsultation("c-pp") { put("external_id", "conv-1").put("updated_at", System.currentTimeMillis()) }
        val home = Robolectric.buildActivity(HomeContainerActivity::class.java).setup().get()
        // The tile lives in the fragment hosted in home_fragment_container; under Robolectric the
        // click only records the next started intent and launches nothing.
        home.supportFragmentManager.findFragmentById(R.id.home_fragment_container)!!.requireView()
            .findViewById<View>(R.ViewId.pvtPracticeItem).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(PrivatePractitionerListActivity::class.java.name, started.component?.className)
        // Building from the recorded intent gives the list activity exactly the extras the home
        // sent.
        val screen = Robolectric.buildActivity(PrivatePractitionerListActivity::class.java, started).setup().get()

        val list = screen.findViewById<RecyclerView>(R.id.rvConsultation)
        // Waits for exactly one row that shows "Budi", the text expected for the seeded
        // consultation's row.
        SignedInDoctor.pumpUntil { list.childCount == 1 && "Budi" in shownTexts(list.getChildAt(0)) }
        list.getChildAt(0).performClick()
        val app = ApplicationProvider.getApplicationContext<TestDoctorApp>()
        var opened: Intent? = null
        // The room may be started from the activity or from the application context, so both
        // shadows' queues are polled; the first intent found is kept in opened.
        SignedInDoctor.pumpUntil { (shadowOf(screen).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.also { opened = it } != null }
        assertEquals(ConsultationDetailActivity::class.java.name, opened!!.component?.className)
        // Pairing the two extras checks both in one assertion; the false default makes a missing
        // is_pvt_practice extra fail.
        assertEquals("c-pp" to true, opened!!.getStringExtra("consultation_id") to opened!!.getBooleanExtra("is_pvt_practice", false))

        // The click records a chooser intent instead of showing one.
        screen.findViewById<View>(R.id.action_share).performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated from API 33, but the typed overload does
        // not exist on older levels.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Only the ending is fixed: the text is some message, a newline, then the deep link set on
        // the profile above.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\nhttps://doctor.clinicapp.example/pp/dr-tes"))
    }
}
