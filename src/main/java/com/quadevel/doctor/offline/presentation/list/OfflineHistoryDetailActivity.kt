/*
 * Hosts a read-only summary of one past offline consultation under a header with a back button.
 * createIntent packs the consultation id and the header text into extras, plus any extras the
 * caller passes. onCreate reads them back, sets the header, and adds NewOfflineSummaryFragment
 * with patient history hidden.
 */
package com.quadevel.doctor.offline.presentation.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.ActivityOfflineHistoryDetailBinding
import com.quadevel.doctor.offline.presentation.prescription.summary.NewOfflineSummaryFragment

/**
 * A past offline consultation: the title names it, and the summary screen below shows it read
 * only (as offline history).
 */
class OfflineHistoryDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityOfflineHistoryDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing title extra shows an empty header instead of null.
        binding.callRecipientName.text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        binding.ivBack.setOnClickListener { finish() }
        // The fragment is added only on first creation, because after a configuration change the
        // fragment manager restores the existing summary fragment, and replacing it would discard
        // the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    NewOfflineSummaryFragment.newInstance(
                        intent.getStringExtra(EXTRA_CONSULTATION_ID),
                        showPatientHistory = false,
                        isOfflineHistory = true
                    )
                )
                .commit()
        }
    }

    /**
     * The params extras are put after the two keys, so a params bundle that holds consultation_id
     * or title overrides them.
     */
    companion object {
        private const val EXTRA_CONSULTATION_ID = "consultation_id"
        private const val EXTRA_TITLE = "title"

        /** title is what the screen's header shows (the patient's name or the visit date). */
        @JvmStatic
        fun createIntent(context: Context, consultationId: String, title: String, params: Bundle?): Intent =
            Intent(context, OfflineHistoryDetailActivity::class.java)
                .putExtra(EXTRA_CONSULTATION_ID, consultationId)
                .putExtra(EXTRA_TITLE, title)
                .apply { params?.let { putExtras(it) } }
    }
}
