/*
 * Hosts ReportBugFragment in its container and builds a ReportBugPresenter for it. The presenter
 * is created from a fragment lifecycle callback rather than at the point where the fragment is
 * made. It gets three use cases backed by the report bug repository from Injection and the user's
 * name with salutation. The callbacks are registered in onCreate, before the fragment is shown in
 * onPostResume, so every ReportBugFragment attached here receives a presenter. The activity keeps
 * no reference to the presenter, because the presenter's constructor hands itself to the fragment
 * through setPresenter. The repository is reset when the activity is destroyed.
 */
package com.quadevel.doctor.bugreport.presentation

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.bugreport.domain.usecase.UCDeleteLogs
import com.quadevel.doctor.bugreport.domain.usecase.UCReportBug
import com.quadevel.doctor.bugreport.domain.usecase.UCRetryReportBug
import com.quadevel.doctor.databinding.ActivityReportBugBinding

/**
 * Activity that hosts the report bug fragment
 */
class ReportBugActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before setupToolbar reads binding.toolBar, so that order must stay.
     */
    private lateinit var binding: ActivityReportBugBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReportBugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        registerFragmentCallbacks()
    }

    override fun onPostResume() {
        super.onPostResume()
        showReportBugFragment()
    }

    override fun onDestroy() {
        // Resets the same repository that the presenter's use cases were built from.
        Injection
            .provideReportBugRepository(this@ReportBugActivity)
            .reset()

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar up arrow goes through the back-press dispatcher, so it acts the same as a
        // system back press.
        if (id == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs on every onPostResume and replaces the container's content each time.
     */
    private fun showReportBugFragment() {
        // Reuses the fragment already in the container when there is one, for example after the
        // activity is recreated. A new instance is made only when the container is empty.
        var existingFragment = supportFragmentManager.findFragmentById(R.id.report_bug_container)

        if (existingFragment == null) {
            existingFragment = ReportBugFragment.newInstance()
        }

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.report_bug_container, existingFragment).commit()
    }

    private fun registerFragmentCallbacks() {
        // False limits the callbacks to fragments directly managed by supportFragmentManager, so
        // nested child fragments are not seen.
        val recursive: Boolean = false

        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentActivityCreated(fm: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
                super.onFragmentActivityCreated(fm, fragment, savedInstanceState)
                // Only ReportBugFragment gets a presenter, and a fresh one is built each time this
                // callback fires for it.
                if (fragment is ReportBugFragment) {

                    // The result is not stored: the constructor calls fragment.setPresenter(this),
                    // and from then on the fragment is the only holder.
                    ReportBugPresenter(
                        UseCaseHandler.getInstance(),
                        fragment,
                        UCReportBug(Injection.provideReportBugRepository(this@ReportBugActivity)),
                        UCDeleteLogs(Injection.provideReportBugRepository(this@ReportBugActivity)),
                        UCRetryReportBug(Injection.provideReportBugRepository(this@ReportBugActivity)),
                        DoctorApp.getDataManager().userInfo.fullNameWithSalutation
                    )
                }
            }
        }, recursive)
    }

    private fun setupToolbar() {
        this.setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }
}
