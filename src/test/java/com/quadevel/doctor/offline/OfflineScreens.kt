package com.quadevel.doctor.offline

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationView
import com.quadevel.doctor.consultation.recommendation.presentation.views.RecommendationViewState
import com.quadevel.doctor.offline.presentation.list.OfflineConsultationActivity
import com.quadevel.doctor.offline.presentation.prescription.summary.NewOfflineSummaryFragment
import com.quadevel.doctor.ui.SplashActivity
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import stubs.backend.ConsultationBackend

/**
 * What the offline consultation and pharmacy tests share: the app started to its home, the offline
 * tile opened, a consultation started from its patient form, its cards sent and it closed, and what a
 * screen shows.
 */
object OfflineScreens {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Opens [type] from [intent] as the app started it; [closeScreens] closes it after the test. */
    fun <T : Activity> open(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    /** Closes the screens the test opened, newest first, so none keeps listening to the app's events. */
    fun closeScreens() {
        opened.asReversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
    }

    /**
     * Signs [phone] in as an active doctor who sees patients in the clinic (a "physical" package),
     * starts the app from its launcher (the splash also loads the doctor's preferred pharmacies) and
     * returns the home it opens.
     */
    fun openHome(phone: String): HomeContainerActivity {
        SignedInDoctor.signIn(phone) {
            put("capabilities", JSONArray().put("chat").put("physical"))
            put("doctor_packages", JSONArray().put(JSONObject().put("id", "pkg-physical").put("capabilities", JSONArray().put("physical"))))
        }
        val splash = open(SplashActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), SplashActivity::class.java))
        return open(HomeContainerActivity::class.java, started(splash))
    }

    /** Opens the home's offline consultation tile, as a doctor taps it, and waits for its patient form. */
    internal fun openOfflineTile(home: HomeContainerActivity): OfflineConsultationActivity {
        val tile = home.findViewById<View>(R.ViewId.offline_cons_item)
        SignedInDoctor.pumpUntil { shown(tile) }
        tile.performClick()
        val screen = open(OfflineConsultationActivity::class.java, started(home))
        SignedInDoctor.pumpUntil { shown(screen.findViewById(R.ViewId.et_phone)) }
        return screen
    }

    /** Types the patient's [number] (without +62) into the form of [screen] and taps Verify. */
    fun verifyNumber(screen: Activity, number: String) {
        screen.findViewById<EditText>(R.ViewId.et_phone).setText(number)
        val verify = screen.findViewById<View>(R.ViewId.btnVerify)
        SignedInDoctor.pumpUntil { verify.isEnabled }
        verify.performClick()
    }

    /** Starts a consultation from the form of [screen] for a new patient (once it says the number has none); returns its id. */
    fun startForNewPatient(screen: Activity, number: String, name: String, age: String): String {
        verifyNumber(screen, number)
        SignedInDoctor.pumpUntil { shown(screen.findViewById(R.ViewId.tvPatientNotFoundMsg)) }
        screen.findViewById<EditText>(R.ViewId.et_name).setText(name)
        screen.findViewById<EditText>(R.ViewId.et_age).setText(age)
        screen.findViewById<View>(R.ViewId.radioMale).performClick()
        return start(screen)
    }

    /** Taps Start consultation on the form of [screen]; returns the id of the consultation the backend opened. */
    fun start(screen: Activity): String {
        val before = ConsultationBackend.consultations.keys.toSet()
        val create = screen.findViewById<View>(R.ViewId.btn_create)
        SignedInDoctor.pumpUntil { create.isEnabled }
        create.performClick()
        SignedInDoctor.pumpUntil { (ConsultationBackend.consultations.keys - before).isNotEmpty() }
        return (ConsultationBackend.consultations.keys - before).single()
    }

    /** Sends the drafted card [cardId] of [summary], confirming its dialog, until it shows as sent. */
    fun send(summary: NewOfflineSummaryFragment, cardId: Int) {
        val card = summary.requireView().findViewById<RecommendationView>(cardId)
        SignedInDoctor.pumpUntil { card.viewState == RecommendationViewState.UNSENT && shown(card) }
        val before = ShadowDialog.getLatestDialog()
        // The card drops a second tap within a second; Robolectric's clock stands still.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        card.findViewById<View>(com.quadevel.doctor.consultation.R.id.ctaButton).performClick()
        SignedInDoctor.pumpUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> dialog.findViewById<View>(com.quadevel.eprescription.R.id.positiveBtn).performClick()
        }
        SignedInDoctor.pumpUntil { card.viewState == RecommendationViewState.SENT }
    }

    /**
     * From the app's start as [doctorPhone]: an offline consultation of a new patient (number
     * [patientNumber]) whose notes and [prescription] the doctor sends before closing it; the
     * pharmacy-order prompt's Yes then opens the pharmacies, which this returns.
     */
    fun closedConsultationsPharmacies(doctorPhone: String, patientNumber: String, prescription: List<PrescriptionInfo>): Intent {
        val screen = openOfflineTile(openHome(doctorPhone))
        val id = startForNewPatient(screen, patientNumber, "Rina", "40")
        val summary = fragment(screen, NewOfflineSummaryFragment::class.java)
        // The doctor's drafts, kept under the consultation id by the notes and prescription editors.
        val drafts = Injection.providePrescriptionRepository(screen)!!
        drafts.saveNotesInfo(id, NotesInfo().apply { symptoms = "Demam"; diagnosis = "Influenza"; advice = "Istirahat" })
        drafts.savePrescriptionInfo(id, prescription, "", false)
        send(summary, R.ViewId.doctorNotesView)
        send(summary, R.ViewId.prescriptionView)
        tapAndConfirm(screen.findViewById(R.ViewId.tv_close))
        SignedInDoctor.pumpUntil { shown(ShadowDialog.getLatestDialog()?.findViewById(R.ViewId.btn_yes)) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.ViewId.btn_yes).performClick()
        return started(screen)
    }

    /** The next screen [from] (or the app) started, waiting for the app's requests. */
    fun started(from: Activity? = null): Intent {
        var next: Intent? = null
        val app = ApplicationProvider.getApplicationContext<TestDoctorApp>()
        SignedInDoctor.pumpUntil { (from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity).also { next = it } != null }
        return next!!
    }

    /** [view] is on screen: shown, and laid out with a size. */
    fun shown(view: View?): Boolean = view != null && view.isShown && view.width > 0 && view.height > 0

    /** The texts of the text views shown under [view]. */
    fun texts(view: View): List<String> =
        if (!view.isShown) emptyList()
        else if (view is TextView) listOf(view.text.toString())
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()

    /** The text view shown under [view] that reads [text]. */
    fun withText(view: View, text: String): TextView? =
        if (view is TextView && view.text.toString() == text && shown(view)) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { withText(group.getChildAt(it), text) } }

    /** The fragment of [type] [activity] shows (at any depth), once it has its view. */
    fun <T : Fragment> fragment(activity: FragmentActivity, type: Class<T>): T {
        fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
        var found: T? = null
        SignedInDoctor.pumpUntil { all(activity.supportFragmentManager.fragments).firstOrNull { type.isInstance(it) && it.view != null }?.let { found = type.cast(it) } != null }
        return found!!
    }

    /** The root views of every window on screen (screens, dialogs, popups), newest last. */
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return global.javaClass.getMethod("getWindowViews").invoke(global) as List<View>
    }

    /** Taps [view] and confirms the dialog it opens (its positive button). */
    fun tapAndConfirm(view: View) {
        val before = ShadowDialog.getLatestDialog()
        view.performClick()
        SignedInDoctor.pumpUntil { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The row reading [text] of the popup list a tap just opened, once it is laid out. */
    fun popupRow(text: String): TextView {
        var row: TextView? = null
        SignedInDoctor.pumpUntil { withText(windows().last(), text).also { row = it } != null }
        return row!!
    }

    /**
     * Taps the Compose element that reads [text] under [view] (through its click action, as
     * accessibility does: the screens' endless loaders keep a compose test rule from going idle).
     */
    fun tapComposeText(view: View, text: String) {
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        fun roots(view: View): List<ViewRootForTest> =
            listOfNotNull(view as? ViewRootForTest) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty())
        val node = roots(view).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
        val clickable = generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        clickable.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
