package com.quadevel.doctor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.ui.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Goes through the app's screens as a user does: the start from the launcher, each screen the app
 * opens next, and the texts its Compose parts show (in every window: dialogs and sheets too),
 * tapped through their own click actions.
 */
object AppScreens {

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Opens [screen] (with [intent]) as the system does: created, started and resumed. */
    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(screen, intent).also { opened += it }.setup().get()

    /** Starts the launcher's SplashActivity and follows the screens the app opens until one of type [screen]. */
    fun <T : Activity> startAt(screen: Class<T>): T {
        open(SplashActivity::class.java)
        return next(screen)
    }

    /** Runs the app until it starts a screen of type [screen] (skipping others), and opens it. */
    fun <T : Activity> next(screen: Class<T>): T = open(screen, started(screen.name))

    /**
     * Closes the screens opened here, so their endless Compose animations stop, and runs the frames they left
     * pending: a frame still pending when the test ends would hold the next test's Compose frames back.
     */
    fun closeAll() {
        opened.asReversed().forEach { it.close() }
        opened.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Runs the app until it starts [className]; the intent it started it with. */
    fun started(className: String): Intent = started { it.component?.className == className }

    /** Runs the app until it starts a screen [matching] (skipping others); the intent it started it with. */
    fun started(matching: (Intent) -> Boolean): Intent {
        val app = shadowOf(ApplicationProvider.getApplicationContext<TestDoctorApp>())
        var found: Intent? = null
        SignedInDoctor.pumpUntil {
            found = generateSequence { app.nextStartedActivity }.firstOrNull(matching)
            found != null
        }
        return found!!
    }

    /** The semantics of the Compose parts of every window shown. */
    private fun roots(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        val found = mutableListOf<ViewRootForTest>()
        fun collect(view: View) {
            if (!view.isShown) return
            if (view is ViewRootForTest) found.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        windows.toList().forEach(::collect)
        // As Compose's test rule does: what was composed since the last frame is measured and placed first.
        found.forEach { it.measureAndLayoutForTest() }
        return found.map { it.semanticsOwner.unmergedRootSemanticsNode }
    }

    private fun all(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap(::all)

    /** The text [text] as a Compose screen shows it (laid out with a size), or null. */
    fun text(text: String): SemanticsNode? = roots().asSequence().flatMap(::all).firstOrNull { node ->
        node.size.width > 0 && node.size.height > 0 &&
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
    }

    /** Runs the app until a screen shows [text]; its node. */
    fun await(text: String): SemanticsNode {
        SignedInDoctor.pumpUntil { text(text) != null }
        return text(text)!!
    }

    /** Taps what shows [text] (once the app shows it): the nearest clickable around it. */
    fun tap(text: String) {
        var node: SemanticsNode? = await(text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node?.config?.get(SemanticsActions.OnClick)?.action?.invoke() ?: throw AssertionError("\"$text\" can't be tapped")
    }
}
