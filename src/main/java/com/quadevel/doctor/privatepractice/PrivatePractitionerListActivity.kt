/*
 * Shows an InProgressFragment for the conversation id passed in by createIntent, and starts a
 * profile download each time the activity is created. The toolbar offers up navigation and a share
 * action. Sharing builds a plain-text send intent that carries the doctor's deep link and opens it
 * through a chooser. The conversation id passes from the launch intent into the fragment's
 * arguments and is then removed from the intent.
 */
package com.quadevel.doctor.privatepractice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.fragment.FragmentUtils
import com.quadevel.androidcommons.utils.changeStatusBar
import com.quadevel.doctor.R
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.data.UserInfo
import com.quadevel.doctor.databinding.ActivityPrivatePractitionerListBinding
import com.quadevel.doctor.network.model.Profile
import com.quadevel.doctor.online.home.InProgressFragment
import com.quadevel.doctor.services.ProfileDownloadService
import timber.log.Timber

class PrivatePractitionerListActivity : AppCompatActivity() {
    companion object {
        /**
         * The key "conversation_id" must match the one read in addInProgressFragment, or the
         * fragment receives a null id.
         */
        fun createIntent(context: Context, conversationId: String): Intent {
            return Intent(context, PrivatePractitionerListActivity::class.java).apply {
                putExtra("conversation_id", conversationId)
            }
        }
    }

    private lateinit var binding: ActivityPrivatePractitionerListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivatePractitionerListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        changeStatusBar(this, binding.root)

        addInProgressFragment()
        startProfileDownload()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.pvt_practice_menu, menu)
        menu.findItem(R.id.action_share)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> shareVirtualLink()
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolBar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    private fun addInProgressFragment() {
        val data = Bundle()
        // getStringExtra returns null when the extra is absent, so the fragment can get a null
        // conversation id.
        data.putString("conversation_id", intent.getStringExtra("conversation_id"))
        val inProgressFragment = InProgressFragment()
        inProgressFragment.arguments = data

        FragmentUtils.addFragment(supportFragmentManager, inProgressFragment, R.id.pvt_container, "inProgressFragmentTag")
        // The fragment keeps its own copy in its arguments, so the extra can be dropped here. Any
        // later read of this intent then sees no id.
        intent.removeExtra("conversation_id")
    }

    private fun shareVirtualLink() {
        // Any exception from reading the user info, logging analytics or launching the chooser is
        // logged and swallowed, so a failed share only leaves a log line.
        try {
            val doctorInfo: UserInfo = DoctorApp.dataManager.userInfo

            // The tap is tracked before the chooser opens, so it counts even when the user
            // cancels.
            AnalyticalLogger.trackPatientInviteClick(doctorInfo.profile?.id, doctorInfo.fullName)

            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "Mediklik doctor")
                val doctorProfile: Profile? = DoctorApp.dataManager.userInfo.profile
                // String concatenation turns a null profile or a null deep link into the literal
                // text "null" at the end of the message.
                putExtra(Intent.EXTRA_TEXT, "\n" + "Kita lanjutkan konsultasi di chat room Mediklik saya, ya. Silakan klik tautan di bawah untuk masuk.\n" + doctorProfile?.deepLinkUrl)
            }

            // The chooser makes the user pick a target app each time, rather than reusing a
            // default app.
            val shareIntent = Intent.createChooser(sendIntent, "choose one")
            startActivity(shareIntent)
        } catch (e: Exception) {
            Timber.e("Error sharing virtual link ${e.message}")
        }
    }

    private fun startProfileDownload() {
        // The application context is passed so the service start is not bound to this activity
        // instance.
        ProfileDownloadService.start(DoctorApp.app.applicationContext)
    }
}
