/*
 * Hosts the detail fragment and keeps the toolbar's download item in step with it: the fragment is
 * given this activity as its callback, onToolbarUpdated invalidates the menu, and
 * onPrepareOptionsMenu then asks the fragment again whether the data is ready. Selecting download
 * is handed to the fragment, which runs its own permission check.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ActivityPrescriptionDetailBinding

/**
 * Shows an issued e-prescription: hosts PrescriptionDetailViewHostFragment with the intent extras
 * as its arguments; the toolbar's download action is offered once the prescription is loaded.
 */
class PrescriptionDetailViewActivity : AppCompatActivity(), ToolbarUpdateCallback {

    private lateinit var binding: ActivityPrescriptionDetailBinding
    private var hostFragment: PrescriptionDetailViewHostFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrescriptionDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.prescriptionToolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.prescriptionToolBar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // After recreation the fragment manager has already restored the host fragment, so it is
        // reused instead of replaced; a new one is made only when none is found.
        val fragment = supportFragmentManager.findFragmentById(R.id.sub_frag_container)
            as? PrescriptionDetailViewHostFragment
            ?: PrescriptionDetailViewHostFragment.newInstance(intent.extras ?: Bundle()).also {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.sub_frag_container, it)
                    .commit()
            }
        // Set on every creation, including when the fragment is reused, so its callbacks reach
        // this activity instance rather than a destroyed one.
        fragment.setToolbarUpdateCallback(this)
        hostFragment = fragment
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.epres_detail_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The comparison with true hides the item both while the fragment is absent and while its
        // data is not ready.
        menu.findItem(R.id.action_download)?.isVisible = hostFragment?.isPrescriptionDataReady() == true
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_download) {
            // The click counts as handled even if no host fragment is set.
            hostFragment?.startDownloadWithPermissionCheck()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onToolbarUpdated() {
        invalidateOptionsMenu()
    }

    companion object {
        const val EXTRA_IS_FROM_HISTORY = "is_from_history"
        const val EXTRA_IS_BACK_ENABLED = "is_back_enabled"
        const val EXTRA_IS_SHARED = "is_shared"

        /**
         * The bundle's entries are copied into the extras, with the record id under
         * "prescription_record_id" and the source under "KEY_SOURCE" when one is given.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            consultationId: String,
            isFromHistory: Boolean,
            isBackEnabled: Boolean,
            bundle: Bundle,
            source: String,
            isShared: Boolean
        ): Intent = Intent(context, PrescriptionDetailViewActivity::class.java).apply {
            // The bundle goes in first, so the extras written after it win: a bundle holding
            // is_shared = true, with isShared false, yields false.
            putExtras(bundle)
            putExtra(PrescriptionDetailViewHostFragment.PRESCRIPTION_RECORD_ID, consultationId)
            putExtra(EXTRA_IS_FROM_HISTORY, isFromHistory)
            putExtra(EXTRA_IS_BACK_ENABLED, isBackEnabled)
            putExtra(EXTRA_IS_SHARED, isShared)
            // An empty source adds no KEY_SOURCE extra at all, so a reader gets null instead of an
            // empty string.
            if (source.isNotEmpty()) putExtra("KEY_SOURCE", source)
        }
    }
}
