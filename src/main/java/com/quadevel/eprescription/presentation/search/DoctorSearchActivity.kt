/*
 * Serves as both the MVP view and the navigator of DoctorSearchPresenter. The search field drives
 * everything: three or more characters start a page-1 search, and tapping a speciality writes its
 * name into the field, so the same watcher runs the search. Results return through showDoctors,
 * and specialities through showSpecialities, which also keeps the raw items. A card tap hands the
 * choice to presenter.onDoctorSelected. The presenter later calls navigateToDoctorView, which
 * opens ReferDoctorActivity and closes this screen. The presenter must exist before setupSearchBar
 * and start, because the watcher and the callbacks use the lateinit presenter.
 */
package com.quadevel.eprescription.presentation.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.SpecialityItem
import com.quadevel.eprescription.data.source.remote.SpecialityResult
import com.quadevel.eprescription.databinding.ActivityDoctorSearchBinding
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.interfaces.DoctorCardClickListener
import com.quadevel.eprescription.interfaces.SpecialityClickListener
import com.quadevel.eprescription.presentation.compose.ReferDoctorActivity
import com.quadevel.eprescription.presentation.compose.SCREEN_STATE

/**
 * Doctor referral, first step: search a doctor by name or pick a speciality, then continue to
 * ReferDoctorActivity with the choice stored as the consultation's referral.
 */
class DoctorSearchActivity :
    AppCompatActivity(),
    DoctorSearchContract.View,
    DoctorSearchContract.Navigator,
    DoctorCardClickListener,
    SpecialityClickListener {

    private lateinit var binding: ActivityDoctorSearchBinding
    /**
     * Assigned only through setPresenter. Any use before the presenter is constructed throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: DoctorSearchContract.Presenter
    private lateinit var doctorSearchAdapter: DoctorSearchAdapter
    private lateinit var specialityAdapter: DoctorSpecialityAdapter
    /**
     * Empty when the intent has no consultation id. The empty value is still passed on to the
     * presenter and to ReferDoctorActivity.
     */
    private var consultationId: String = ""
    /**
     * createIntent sets no referral type, so this stays null unless the caller adds the extra
     * itself.
     */
    private var referralType: String? = null
    /**
     * The last speciality list shown. Specialist rows use it to look up the specialist matching
     * the typed text.
     */
    private var specialityItems: List<SpecialityItem> = emptyList()
    /**
     * Every new search resets this to 1, and showDoctors replaces the list instead of appending
     * while it is 1.
     */
    private var pageNo = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDoctorSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        consultationId = intent.getStringExtra(CONSULTATION_ID).orEmpty()
        referralType = intent.getStringExtra(REFERRAL_TYPE)

        setSupportActionBar(binding.doctorSearchToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        doctorSearchAdapter = DoctorSearchAdapter(this, this)
        binding.rvDoctors.layoutManager = LinearLayoutManager(this)
        binding.rvDoctors.adapter = doctorSearchAdapter
        specialityAdapter = DoctorSpecialityAdapter(this)
        binding.rvSpeciality.layoutManager = LinearLayoutManager(this)
        binding.rvSpeciality.adapter = specialityAdapter

        // The presenter registers itself through setPresenter.
        DoctorSearchPresenter(
            this,
            this,
            Injection.provideGetDoctorList(),
            Injection.provideSetCurrentDoctor(),
            Injection.provideSetCurrentSpecialist(),
            Injection.provideUseCaseHandler(),
            Injection.provideGetSpecialities(),
            Injection.provideMixpanelUtils(),
            Injection.provideSetOnlineCurrentDoctor(),
            Injection.provideSetOnlineCurrentSpecialist(),
            Injection.provideSaveDoctorReferral(),
            Injection.provideGetDoctorReferral()
        )
        // The watcher is attached before start, so any text set while the presenter starts already
        // reaches the search logic.
        setupSearchBar()
        presenter.start()
        presenter.onPageSelected(1)
    }

    private fun setupSearchBar() {
        binding.searchContainer.actSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // For example, "ca" does nothing, "car" searches, and deleting everything clears the
            // results. Going from three characters back to two leaves the previous results shown.
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString().orEmpty()
                // Searches start at three characters; clearing the field clears the results.
                if (text.isEmpty()) {
                    showDoctorSearchCleared()
                } else if (text.length >= MIN_SEARCH_LENGTH) {
                    searchDoctors(text)
                }
            }
        })
        binding.searchContainer.ivClearSearch.setOnClickListener {
            // Setting empty text fires the watcher, which clears the results.
            binding.searchContainer.actSearch.setText("")
        }
    }

    private fun searchDoctors(text: String) {
        // The page is reset before the request, so the reply replaces the old results rather than
        // adding to them.
        pageNo = 1
        doctorSearchAdapter.setSpeciality(text)
        presenter.onSpecialityClicked(pageNo, text)
    }

    override fun setPresenter(presenter: DoctorSearchContract.Presenter) {
        this.presenter = presenter
    }

    override fun isSearchActive(): Boolean = getSearchText().isNotEmpty()

    override fun getSearchText(): String = binding.searchContainer.actSearch.text?.toString().orEmpty()

    override fun showEmptyState() {
        binding.rvDoctors.visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        binding.rvDoctors.visibility = View.GONE
    }

    override fun showLoading() {
        binding.searchContainer.pbSearch.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.searchContainer.pbSearch.visibility = View.GONE
    }

    /**
     * The error details are not read. Every failure shows the same connection-error toast and
     * hides the loading indicator.
     */
    override fun showError(ucError: UCError?) {
        hideLoading()
        Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show()
    }

    override fun showSpecialityError(ucError: UCError?) {
        showError(ucError)
    }

    /**
     * isLoadMore is not read here. Whether results replace or extend the list depends only on
     * pageNo.
     */
    override fun showDoctors(doctors: List<Doctor>, isLoadMore: Boolean) {
        hideSearchProgress()
        if (pageNo == 1) doctorSearchAdapter.clearDoctors()
        doctorSearchAdapter.appendDoctors(doctors)
    }

    override fun showDoctorSearchCleared() {
        doctorSearchAdapter.clearDoctors()
        doctorSearchAdapter.setSpecialityClicked(false)
    }

    override fun showSearchProgress() {
        binding.searchContainer.pbSearch.visibility = View.VISIBLE
    }

    override fun hideSearchProgress() {
        binding.searchContainer.pbSearch.visibility = View.GONE
    }

    /**
     * A null speciality list becomes empty. The adapter is cleared and refilled with the names the
     * presenter maps from these items.
     */
    override fun showSpecialities(specialityResult: SpecialityResult) {
        specialityItems = specialityResult.specialityList.orEmpty()
        specialityAdapter.clear()
        specialityAdapter.addSpecialities(presenter.mapSpecialityNames(specialityItems).toMutableList())
    }

    override fun onSpecialityClicked(specialityName: String) {
        // The flag is set before setText, so the adapter already knows a speciality was chosen
        // when the watcher starts the search. A name shorter than three characters fills the field
        // but starts no search.
        doctorSearchAdapter.setSpecialityClicked(true)
        binding.searchContainer.actSearch.setText(specialityName)
    }

    override fun onDoctorCardClicked(model: Doctor?, doctorViewType: DoctorViewTypes) {
        // A speciality row refers the patient to the specialist matching the typed speciality.
        val specialist = if (doctorViewType == DoctorViewTypes.SPECIALIST_VIEW) {
            presenter.findSpecialist(getSearchText(), specialityItems)
        } else {
            null
        }
        presenter.onDoctorSelected(model, specialist, doctorViewType, consultationId)
    }

    /**
     * The view type is not passed on. ReferDoctorActivity opens with all fields enabled, and
     * finish() removes this screen, so going back skips the search.
     */
    override fun navigateToDoctorView(doctorViewTypes: DoctorViewTypes) {
        startActivity(
            ReferDoctorActivity.createIntent(
                this,
                consultationId,
                state = SCREEN_STATE.ALL_ENABLED,
                referralType = referralType
            )
        )
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val CONSULTATION_ID = "consultation_id"
        private const val REFERRAL_TYPE = "referral_type"
        private const val MIN_SEARCH_LENGTH = 3

        fun createIntent(context: Context, consultationId: String?): Intent =
            Intent(context, DoctorSearchActivity::class.java).putExtra(CONSULTATION_ID, consultationId)
    }
}
