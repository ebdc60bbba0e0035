package com.quadevel.doctor.eprescription

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.ConsultationRoomSetup
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import stubs.backend.ConsultationBackend
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * What the e-prescription job tests share: a signed-in doctor with the app's prescription set up,
 * a consultation of a patient, the screens the app starts, and what a screen shows.
 */
object PrescriptionScreens {

    val app: DoctorApp get() = ApplicationProvider.getApplicationContext()

    /**
     * Hands Compose's frame dispatcher (one for the main thread of this JVM) the frame an earlier
     * test asked for: Robolectric dropped it with that test's looper, and the dispatcher asks for
     * no other frame until it gets it, so nothing would recompose.
     */
    fun resumeComposeFrames() {
        val dispatcher = AndroidUiDispatcher.CurrentThread[ContinuationInterceptor] as AndroidUiDispatcher
        val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher)
        dispatcher.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    }

    /** Signs a doctor in ([profile] adds to the doctor's record) and sets the prescription module up as the log-in does. */
    fun signIn(profile: JSONObject.() -> Unit = {}) {
        resumeComposeFrames()
        // Loading indicators animate without end: frames are drawn only as the tests move the clock.
        ShadowChoreographer.setPaused(true)
        SignedInDoctor.signIn("+6281234500001", profile = profile)
        app.initPrescription("login")
    }

    /** An online consultation [id] of a 29-year-old patient, with [notes] as its consultation notes. */
    fun consultation(id: String, notes: JSONObject = JSONObject()) {
        val born = java.time.LocalDate.now().minusYears(29).minusDays(10).toString()
        ConsultationBackend.addConsultation(
            JSONObject()
                .put("consultation", JSONObject().put("id", id).put("type", "online").put("status", "started")
                    .put("start_time", 1_700_000_000_000).put("consultation_notes", notes))
                .put("patient", JSONObject().put("patient_id", "pt-$id").put("name", "Siti Rahma").put("gender", "female")
                    .put("age", 29).put("date_of_birth", born))
        )
    }

    /**
     * Signs a doctor in with the chat service and opens the room of an online consultation [id]
     * (the patient Budi), as the consultation list does; [affordable] gives it the affordability
     * experiment the service marks consultations with, [profile] adds to the doctor's record and
     * [change] edits the consultation. The room sets the consultation's type and affordability for
     * the prescription screens.
     */
    internal fun openRoom(
        id: String, affordable: Boolean = false, profile: JSONObject.() -> Unit = {}, change: JSONObject.() -> Unit = {}
    ): ConsultationDetailActivity {
        resumeComposeFrames()
        ShadowChoreographer.setPaused(true)
        ConsultationRoomSetup.signInDoctor(profile)
        app.initPrescription("login")
        val detail = ConsultationRoomSetup.addConsultation(id, change).apply { if (affordable) put("erx_affordability", "eligible_experiment") }
        val room = Robolectric.buildActivity(ConsultationDetailActivity::class.java, ConsultationRoomSetup.roomIntent(detail)).setup()
            .also { shownRoom = it }.get()
        pump { room.findViewById<View>(R.id.pbContainer).visibility == View.GONE && shownWithText(room.window.decorView, "Budi") != null }
        return room
    }

    /** The room [openRoom] opened last. */
    private var shownRoom: ActivityController<ConsultationDetailActivity>? = null

    /**
     * Leaves the room [openRoom] opened, as the doctor does at the end: a room left started keeps
     * listening for its consultation's end on the app's event bus, in place of the notification.
     */
    fun closeRoom() {
        shownRoom?.pause()?.stop()?.destroy()
        shownRoom = null
    }

    /** The summary tab of [room], once shown. */
    internal fun summaryOf(room: ConsultationDetailActivity): SummaryFragment {
        room.findViewById<ViewPager>(R.id.vpChatPager).currentItem = 1
        var summary: SummaryFragment? = null
        pump {
            summary = room.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<SummaryFragment>().firstOrNull { it.view != null }
            summary != null
        }
        return summary!!
    }

    /**
     * Sends the drafted prescription from [room]'s summary, confirming its dialog; returns the
     * medicine lines the consultation [id] keeps on the backend.
     */
    internal fun sendPrescription(room: ConsultationDetailActivity, id: String): JSONArray {
        val card = summaryOf(room).requireView().findViewById<RecommendationView>(R.id.prescriptionView)
        pump { card.viewState == RecommendationViewState.UNSENT && shows(card) }
        val before = ShadowDialog.getLatestDialog()
        // The summary drops a tap within a second of the last one (CommonUtils.isDoubleClick, which
        // keeps the last tap across the tests of this JVM); Robolectric's clock stands still.
        CommonUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(CommonUtils, 0L)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        card.findViewById<View>(R.id.ctaButton).performClick()
        pump { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> dialog.findViewById<View>(com.quadevel.eprescription.R.id.positiveBtn).performClick()
        }
        pump { card.viewState == RecommendationViewState.SENT }
        return ConsultationBackend.consultations.getValue(id).getJSONObject("consultation")
            .getJSONObject("consultation_notes").getJSONArray("medical_recommendation")
    }

    /** Opens the screen the app (or [from]) started last, as Android would. */
    inline fun <reified A : Activity> open(from: Activity? = null): A {
        val intent: Intent = (from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity)!!
        check(intent.component?.className == A::class.java.name) { "started ${intent.component?.className}" }
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    fun pump(done: () -> Boolean) = SignedInDoctor.pumpUntil(20_000, done)

    /** Whether [view] shows: visible up to the window, laid out with a size. */
    fun shows(view: View?): Boolean = view != null && view.isShown && view.width > 0 && view.height > 0

    /** The texts of the shown text views under [root], in order. */
    fun shownTexts(root: View): List<String> = when {
        !shows(root) -> emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { shownTexts(root.getChildAt(it)) }
        root is TextView -> listOf(root.text.toString())
        else -> emptyList()
    }

    /**
     * The Compose nodes shown under [root], measured and laid out first as a Compose test rule
     * does (Robolectric draws no frames, where Compose lays out what changed).
     */
    fun composeNodes(root: View): List<SemanticsNode> = when {
        !shows(root) -> emptyList()
        root is ViewRootForTest -> {
            root.measureAndLayoutForTest()
            generateSequence(listOf(root.semanticsOwner.rootSemanticsNode)) { level -> level.flatMap { it.children }.ifEmpty { null } }
                .flatten().filter { it.layoutInfo.isPlaced }.toList()
        }
        root is ViewGroup -> (0 until root.childCount).flatMap { composeNodes(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts the Compose nodes under [root] show. */
    fun composeTexts(root: View): List<String> =
        composeNodes(root).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Taps the shown Compose node under [root] that reads [text], through its click action (the
     * screens' loading indicators never let a Compose test rule idle).
     */
    fun tapComposeText(root: View, text: String): Boolean {
        val node = composeNodes(root).firstOrNull { node ->
            text in node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } &&
                node.config.getOrNull(SemanticsActions.OnClick) != null
        }
        return node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() == true
    }

    /** The shown view under [root] whose text is [text]. */
    fun shownWithText(root: View, text: String): View? = when {
        !shows(root) -> null
        root is TextView && root.text.toString().trim() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shownWithText(root.getChildAt(it), text) }
        else -> null
    }
}
