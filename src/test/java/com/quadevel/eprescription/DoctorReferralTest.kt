package com.quadevel.eprescription

import android.app.Application
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quadevel.androidcommons.image.setUpPreviewProviders
import com.quadevel.doctor.consultation.recommendation.data.source.RecommendationProviderFactory
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.DoctorReferral
import com.quadevel.eprescription.presentation.compose.ReferDoctorActivity
import com.quadevel.eprescription.presentation.search.DoctorSearchActivity
import com.quadevel.eprescription.presentation.search.DoctorViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Doctor referral: composing opens the doctor search (the referral directory through the app's
 * network client); the doctor chosen becomes the consultation's referral and the refer screen
 * shows it; the notes written there are stored with the referral, which the provider hands back.
 */
@RunWith(AndroidJUnit4::class)
class DoctorReferralTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = EprescriptionTestSetup.start()
        // The doctor cards load their photos through Picasso's loader, which reaches Crashlytics.
        setUpPreviewProviders(app)
    }

    @After
    fun tearDown() = EprescriptionTestSetup.stop()

    @Test
    fun aSearchedDoctorIsReferredWithTheNotes() {
        val provider = RecommendationProviderFactory.getProviderByType(RecommendationType.DOCTOR_REFERRAL)!!
        provider.composeRecommendation("dr-1", "", false, null, null, null, null, null, null)
        val searchIntent = shadowOf(app).nextStartedActivity
        assertEquals(DoctorSearchActivity::class.java.name, searchIntent.component?.className)
        val search = Robolectric.buildActivity(DoctorSearchActivity::class.java, searchIntent).setup().get()

        search.findViewById<EditText>(R.id.act_search).setText("Ayu")
        val doctors = search.findViewById<RecyclerView>(R.id.rvDoctors)
        EprescriptionTestSetup.awaitMain { (doctors.adapter?.itemCount ?: 0) > 0 }
        // The searched text is offered as a speciality first, then the matching doctor.
        assertEquals(2, doctors.adapter!!.itemCount)
        // The doctor card (as the list binds it) and its "refer" button.
        val adapter = doctors.adapter!!
        val doctorCard = adapter.createViewHolder(doctors, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }
        (doctorCard as DoctorViewHolder).onDoctorClick()

        val referIntent = shadowOf(app).nextStartedActivity ?: shadowOf(search).nextStartedActivity
        assertEquals(ReferDoctorActivity::class.java.name, referIntent.component?.className)
        val refer = Robolectric.buildActivity(ReferDoctorActivity::class.java, referIntent).setup().get()
        val card = refer.findViewById<View>(R.id.includedDoctorSearchCard)
        assertEquals("Ayu Lestari", card.findViewById<TextView>(R.id.doctorName).text.toString().trim())
        refer.findViewById<EditText>(R.id.etAdditionalNotes).setText("please review the skin biopsy")
        refer.findViewById<Button>(R.id.btReferDoctorDone).performClick()
        assertTrue(refer.isFinishing)

        val referral = provider.fetchRecommendation("dr-1", null).recommendationContent as DoctorReferral
        assertEquals("d-1" to "please review the skin biopsy", referral.doctor?.id to referral.notes)
    }
}
