package com.quadevel.doctor.eprescription

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.DoctorApp
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.ConsultationBackend

/**
 * What the e-prescription job tests share: a signed-in doctor with the app's prescription set up,
 * a consultation of a patient, the screens the app starts, and what a screen shows.
 */
object PrescriptionScreens {

    val app: DoctorApp get() = ApplicationProvider.getApplicationContext()

    /** Signs a doctor in ([profile] adds to the doctor's record) and sets the prescription module up as the log-in does. */
    fun signIn(profile: JSONObject.() -> Unit = {}) {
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
     * Taps the shown Compose node under [root] that reads [text], through its click action (the
     * screens' loading indicators never let a Compose test rule idle).
     */
    fun tapComposeText(root: View, text: String): Boolean {
        if (!shows(root)) return false
        if (root is ViewRootForTest) {
            val nodes = mutableListOf(root.semanticsOwner.rootSemanticsNode)
            while (nodes.isNotEmpty()) {
                val node = nodes.removeAt(0)
                val texts = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
                val click = node.config.getOrNull(SemanticsActions.OnClick)
                if (text in texts && click != null) return click.action?.invoke() == true
                nodes.addAll(node.children)
            }
            return false
        }
        return root is ViewGroup && (0 until root.childCount).any { tapComposeText(root.getChildAt(it), text) }
    }

    /** The shown view under [root] whose text is [text]. */
    fun shownWithText(root: View, text: String): View? = when {
        !shows(root) -> null
        root is TextView && root.text.toString().trim() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shownWithText(root.getChildAt(it), text) }
        else -> null
    }
}
