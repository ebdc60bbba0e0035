package com.quadevel.doctor.template

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.template.data.source.TemplateDataRepository
import com.quadevel.doctor.template.Templates
import com.quadevel.doctor.template.domain.usecase.UCGetCategory
import com.quadevel.doctor.template.presentation.list.TemplateCategoryListFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.doctor.R
import com.quadevel.doctor.SignedInDoctor
import com.quadevel.doctor.app.TestDoctorApp
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.presentation.detail.AddEditTemplateActivity
import com.quadevel.doctor.template.presentation.detail.TemplatesListActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import stubs.backend.SchedulesBackend

/** The drawer's templates: the categories listed by name under their heading, one opening its templates; a new template is added to its category, then edited, through the editor screen (its fields labelled under its toolbar, its save button with its word); the category's list shows it with its Edit and Delete words and deletes it, then says it has none. */
@RunWith(AndroidJUnit4::class)
@Config(application = TestDoctorApp::class)
class TemplateEditorTest {

    /**
     * While a save waits for the backend the editor shows a Compose progress indicator, an infinite
     * animation; Robolectric's choreographer advances the clock on every frame it is asked for, so
     * idling the main looper would run its frames forever. Paused, frames only come with idleFor's time.
     */
    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        SignedInDoctor.stopPoller()
        BackendServer.stop()
        stopKoin()
    }

    private fun templates(): List<JSONObject> {
        val list = SchedulesBackend.templateCategories.getValue("greetings").getJSONArray("templates")
        return (0 until list.length()).map { list.getJSONObject(it) }
    }

    private fun save(intent: Intent, name: String, message: String): Activity {
        val editor = Robolectric.buildActivity(AddEditTemplateActivity::class.java, intent).setup().get()
        // The fields show their labels below the toolbar, and the save button its word.
        val top = { view: android.view.View -> IntArray(2).also { view.getLocationInWindow(it) }[1] }
        val toolbar = editor.findViewById<android.view.View>(R.id.toolbar)
        val nameField = editor.findViewById<TextInputLayout>(R.id.tv_short_name)
        val saveButton = editor.findViewById<Button>(R.id.btn_save)
        SignedInDoctor.pumpUntil { toolbar.height > 0 && saveButton.width > 0 }
        val fields = listOf(editor.findViewById<EditText>(R.id.et_short_name), editor.findViewById<EditText>(R.id.et_message))
        assertTrue(toolbar.isShown && fields.all { it.isShown && top(toolbar) + toolbar.height <= top(it) })
        assertEquals(editor.getString(R.string.template_hint_text), nameField.hint.toString())
        assertEquals(editor.getString(R.string.template_message_hint_text), fields[1].hint.toString())
        assertTrue(saveButton.isShown && saveButton.height > 0)
        assertEquals(editor.getString(R.string.save_template), saveButton.text.toString())
        fields[0].setText(name)
        fields[1].setText(message)
        saveButton.performClick()
        SignedInDoctor.pumpUntil { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        return editor
    }

    /** Taps the screen at the middle of [view], as a finger does. */
    private fun tapOn(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(t, t, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    @Test
    fun aTemplateIsAddedEditedThenDeletedFromTheList() {
        SignedInDoctor.signIn("+628120000010")
        SchedulesBackend.addTemplateCategory("greetings", mapOf("en" to "Greetings"), 1)
        val context = ApplicationProvider.getApplicationContext<TestDoctorApp>()

        save(AddEditTemplateActivity.createIntent(context, null, "greetings", "Greetings"), "Hello", "Good morning")
        val added = templates().single()
        assertEquals("Hello" to "Good morning", added.getString("shortcut") to added.getString("message"))

        val existing = Template(added.getString("id"), "greetings", "Hello", "Good morning")
        save(AddEditTemplateActivity.createIntent(context, existing, "greetings", "Greetings"), "Hello", "Good evening")
        assertEquals("Good evening", templates().single().getString("message"))

        val list = Robolectric.buildActivity(TemplatesListActivity::class.java,
            TemplatesListActivity.newIntent(context, "greetings", "Greetings")).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.template_recycler_view)
        SignedInDoctor.pumpUntil { rows.adapter?.itemCount == 1 && rows.childCount == 1 }
        // The row shows Edit and Delete by their words; a tap on the word Delete deletes it.
        val words = listOf("Edit", "Delete").map { word ->
            ArrayList<View>().also { rows.getChildAt(0).findViewsWithText(it, word, View.FIND_VIEWS_WITH_TEXT) }.single()
        }
        assertTrue(words.all { it.isShown && it.height > 0 })
        tapOn(words[1])
        SignedInDoctor.pumpUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        SignedInDoctor.pumpUntil { rows.adapter?.itemCount == 0 }
        assertEquals("inactive", templates().single().getString("status"))
        // The emptied category says it has no templates.
        val empty = ArrayList<View>().also { list.window.decorView.findViewsWithText(it, list.getString(R.string.empty_templates_text), View.FIND_VIEWS_WITH_TEXT) }.single()
        SignedInDoctor.pumpUntil { empty.isShown && empty.height > 0 }
    }

    @Test
    fun theDrawersTemplatesListTheCategoriesByNameAndACategoryOpensItsTemplates() {
        SignedInDoctor.signIn("+628120000011")
        SchedulesBackend.addTemplateCategory("greetings", mapOf("en" to "Greetings", "id" to "Salam"), 1)
        SchedulesBackend.addTemplateCategory("advice", mapOf("en" to "Advice", "id" to "Saran"), 2)
        // The log-in keeps the doctor's template categories in the app's database.
        val db = DoctorApp.getDataManager().getRoomDb()
        Templates.fetchDoctorTemplates(DoctorApp.getApp(), db)
        val repository = Injection.provideTemplateRepository(DoctorApp.getApp(), db) as TemplateDataRepository
        SignedInDoctor.pumpUntil {
            (SignedInDoctor.run(UCGetCategory(repository), UCGetCategory.RequestValues(null)) as? UCGetCategory.ResponseValues)
                ?.categoryList?.size == 2
        }
        val home = Robolectric.buildActivity(HomeContainerActivity::class.java).setup().get()
        home.findViewById<NavigationView>(R.id.incl_layout_navigation).menu.performIdentifierAction(R.id.nav_item_templates, 0)

        var rows: RecyclerView? = null
        SignedInDoctor.pumpUntil {
            rows = (home.supportFragmentManager.findFragmentById(R.id.home_fragment_container) as? TemplateCategoryListFragment)
                ?.view?.findViewById(R.id.category_recycler_view)
            rows?.childCount == 2
        }
        val names = (0 until 2).map { rows!!.getChildAt(it).findViewById<TextView>(R.id.tv_category_name) }
        assertEquals(listOf("Greetings", "Advice"), names.map { it.text.toString() })
        assertTrue(names.all { it.isShown && it.height > 0 })
        // Under their heading, the names start in from the screen's edge.
        val heading = home.findViewById<TextView>(R.id.tv_categories)
        assertTrue(heading.isShown && heading.text.toString() == home.getString(R.string.choose_category_text))
        assertTrue(names.all { IntArray(2).also { at -> it.getLocationInWindow(at) }[0] + it.totalPaddingLeft > 0 })
        rows!!.getChildAt(1).performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(TemplatesListActivity::class.java.name, opened.component?.className)
        assertEquals("advice" to "Advice", opened.getStringExtra("category_id") to opened.getStringExtra("category_name"))
    }

    @Test
    fun aNameOfTwentyFiveCharactersAndAMessageOfFiveHundredShowNoErrorAndCanBeSaved() {
        SignedInDoctor.signIn("+628120000012")
        val context = ApplicationProvider.getApplicationContext<TestDoctorApp>()
        val editor = Robolectric.buildActivity(AddEditTemplateActivity::class.java,
            AddEditTemplateActivity.createIntent(context, null, "greetings", "Greetings")).setup().get()
        editor.findViewById<EditText>(R.id.et_short_name).setText("a".repeat(25))
        editor.findViewById<EditText>(R.id.et_message).setText("m".repeat(500))
        // Both are within the limits, so neither field says it is too long.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.tv_title_error, R.id.tv_message_error).map { editor.findViewById<View>(it).visibility })
        assertTrue(editor.findViewById<Button>(R.id.btn_save).isEnabled)
    }
}
