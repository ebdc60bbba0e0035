/*
 * Loads the fg-skin form for a patient in FormModuleActivity, answers one question and waits until
 * the answer is in the form database. Destroying the activity must leave a DeleteFormWorker
 * enqueued with a 24-hour delay while the answer stays cached. The test then starts that work
 * directly through WorkManager's processor and expects it to succeed and remove the cached form.
 */
package com.quadevel.assessment.form.view

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import com.quadevel.assessment.Injection
import com.quadevel.assessment.assessmententity.DeleteFormWorker
import com.quadevel.assessment.data.AssessmentViewModel
import com.quadevel.assessment.data.model.FormModuleScreenData
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import stubs.backend.AssessmentBackend
import stubs.backend.BackendServer

/**
 * A patient's cached answers outlive the form screen by a day: closing the form schedules the
 * DeleteFormWorker with WorkManager, which runs it once the delay is over.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class FormCacheDeletionTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // Sets up the config and starts the backend, before the form group is registered on it.
        setUpAssessment(app)
        AssessmentBackend.addFormGroup(formGroup())
        // What WorkManager's start-up initializer does on a device.
        WorkManager.initialize(app, Configuration.Builder().build())
    }

    @After
    fun tearDown() {
        BackendServer.stop()
    }

    @Test
    fun closingTheFormDeletesThePatientsCachedAnswersADayLater() {
        val screenData = FormModuleScreenData(formGroupExternalId = "fg-skin", selectedUserId = "patient-11")
        val form = Robolectric.buildActivity(FormModuleActivity::class.java, FormModuleActivity.newIntent(app, screenData)).setup()
        val viewModel = ViewModelProvider(form.get())[AssessmentViewModel::class.java]
        // The form group arrives over HTTP on another thread; the elements are read only once the
        // state is Ready.
        waitFor("the form group") { viewModel.formLoadState.value is AssessmentViewModel.FormLoadState.Ready }
        val smoke = viewModel.currentForm.elements.first { it.externalId == "q-smoke" }
        // Index 0 selects the first option the view model lists for the radio question q-smoke.
        viewModel.updateOptionSelection(smoke, viewModel.getAllOptionDetails(smoke), 0)
        // Database lookups and the work start run on this one extra thread, and get() blocks until
        // each finishes.
        val database = Executors.newSingleThreadExecutor()
        // True while a cached form f-1 exists for patient-11.
        val cached = { database.submit<Boolean> { Injection.getFormGroupsDao()?.findForm("patient-11", "f-1") != null }.get() }
        waitFor("the cached answer") { cached() }

        // Finishing first means isFinishing is true when the lifecycle reaches destroy, as when
        // the user closes the form.
        form.get().finish()
        form.pause().stop().destroy()
        // WorkManager tags each request with its worker's class name. singleOrNull gives null
        // while none, or more than one, is found.
        val deletion = { WorkManager.getInstance(app).getWorkInfosByTag(DeleteFormWorker::class.java.name).get().singleOrNull() }
        waitFor("the deletion work") { deletion() != null }
        assertEquals(WorkInfo.State.ENQUEUED, deletion()!!.state)
        assertEquals(TimeUnit.HOURS.toMillis(24), deletion()!!.initialDelayMillis)
        // The delay has not passed, so the answer is still cached.
        assertTrue(cached())

        // A day later WorkManager's processor starts the work (what its scheduler does once the delay is over).
        val id = WorkGenerationalId(deletion()!!.id.toString(), 0)
        // Starting it through the processor skips the 24-hour wait.
        database.submit { WorkManagerImpl.getInstance(app).processor.startWork(StartStopToken(id)) }.get()
        waitFor("the deletion to run") { deletion()!!.state == WorkInfo.State.SUCCEEDED }
        assertFalse(cached())
    }
}
