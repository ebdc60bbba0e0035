/*
 * Shows a notes screen for one consultation by placing a BidanNotesFragment into R.id.container,
 * with a patient identity card above it; the consultation id comes from the
 * "prescription_record_id" intent extra. onCreate reads the id and fills the card from
 * PrescriptionConfig's current acquirer. onPostResume adds the fragment whenever none is attached
 * under its tag, so a recreated activity keeps the restored one. While the activity is started it
 * is registered on the default EventBus, so a posted PrescriptionAcquirer refreshes the card on
 * the main thread. Back presses, including the toolbar home button, all go through one callback
 * that finishes the activity.
 */
package com.quadevel.eprescription.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ActivityBidanNotesBinding
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.presentation.compose.BidanNotesFragment
import com.quadevel.eprescription.util.setupToolbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BidanNotesActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBidanNotesBinding

    private var consultationId: String? = null
    private var startTime = 0L
    private var endTime = 0L
    private val NOTES_HOST_FRAGMENT = "NOTES_HOST_FRAG"

    /**
     * The activity finishes on every back press. The saved toast appears only when the stored
     * notes for this consultation have at least 5 characters of symptoms and at least 5 of
     * diagnosis, with missing notes or fields counted as length 0. For example, symptoms "cough"
     * (5) with diagnosis "flu" (3) finish silently.
     */
    private fun finishIfNotesComplete(activity: BidanNotesActivity) {
        val info = activity.consultationId?.let {
            Prescription.getNotesInfo(it)
        }
        if (info?.symptoms?.length ?: 0 >= 5 && info?.diagnosis?.length ?: 0 >= 5) {
            Toast.makeText(activity, activity.getString(R.string.saved), Toast.LENGTH_SHORT).show()
        }
        activity.finish()
    }

    private fun loadNotesFragment() {
        // With no consultation id no fragment is created, and the container stays empty.
        val fragment = consultationId?.let { BidanNotesFragment.newInstance(it) }
        fragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, it, NOTES_HOST_FRAGMENT)
                .commitNow()
        }
    }

    private fun setupToolbar() = binding.doctorNotesToolbar.setupToolbar(
        this,
        getString(R.string.bidan_notes)
    )

    private fun readConsultationId() {
        consultationId = intent?.getStringExtra("prescription_record_id")
    }

    private fun setupBackPress() {
        addBackPressCallback {
            finishIfNotesComplete(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBidanNotesBinding.inflate(layoutInflater)
        startTime = System.currentTimeMillis()
        setContentView(binding.root)

        setupBackPress()
        readConsultationId()
        loadPatientInfo()
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == android.R.id.home -> {
                // Sends the home button through the same back callback that setupBackPress
                // registers.
                onBackPressedDispatcher.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPatientInfoAvailable(patient: PrescriptionAcquirer) {
        binding.identityCard.run {
            visibility = View.VISIBLE
            bindPatient(patient)
        }
    }

    override fun onPostResume() {
        val fragment = supportFragmentManager.findFragmentByTag(NOTES_HOST_FRAGMENT)
        if (fragment == null || fragment !is BidanNotesFragment) {
            loadNotesFragment()
        }
        super.onPostResume()
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun loadPatientInfo() {
        PrescriptionConfig.getInstance().prescriptionAcquirer?.let {
            onPatientInfoAvailable(it)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
    }
}
