/*
 * Shows one lab test referral: the view model is built in onAttach, and onViewCreated requests the
 * referral for the host activity's consultation id and observes the LiveData result. A status
 * string switches between the shimmer, the error container and the content, and a success fills
 * the doctor, patient, notes and package list. Tapping a package stacks a detail fragment over
 * this one, and a back stack listener restores the title when this fragment is on top again. If
 * onAttach finds no activity or application, viewModel stays null and every fetch and observe call
 * silently does nothing.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.age.AgeCalculator
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.FragmentLabTestReferralBinding
import com.quadevel.eprescription.presentation.RecommendationViewModelFactory
import com.quadevel.eprescription.presentation.compose.lab.referral.adapter.LabTestReferralAdapter
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.LabTestReferralApi
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.Patient
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabTestReferralViewModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LabTestReferralFragment : Fragment() {

    companion object {
        fun createFragment(): LabTestReferralFragment {
            return LabTestReferralFragment()
        }
    }

    private val TAG: String = LabTestReferralFragment::class.java.simpleName
    private var _binding: FragmentLabTestReferralBinding? = null
    /**
     * Valid only between onCreateView and the end of the view's life; reading it before inflation
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private var viewModel: LabTestReferralViewModel? = null
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is created only when both the activity and its application exist; the
        // factory hands it the recommendation repository.
        activity?.let { activity ->
            activity.application?.let { application ->
                val repository = Injection.provideRecommendationRepository(context)
                val factory =
                    RecommendationViewModelFactory(repository)
                viewModel = ViewModelProvider(
                    this,
                    factory
                )[LabTestReferralViewModel::class.java]
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLabTestReferralBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fetching before observing still works, because LiveData replays its current value to a
        // newly active observer.
        fetchLabTestReferralDetail()
        observeLabTestReferralResponse()
        initView()
        setActivityTitle(getString(R.string.lab_test_title))
        // Restore the title when this fragment is back on top of the stack
        val listener = FragmentManager.OnBackStackChangedListener {
            val fragment = parentFragmentManager.fragments
            // Only the last fragment in the parent manager is checked, so popping a detail
            // fragment that was added on top makes this fragment last again.
            if (fragment.last() is LabTestReferralFragment) {
                setActivityTitle(getString(R.string.lab_test_title))
            }
        }
        backStackListener = listener
        parentFragmentManager.addOnBackStackChangedListener(listener)
    }

    override fun onDestroyView() {
        // The listener is registered on the parent manager, which outlives this view, so it must
        // be removed here or it would fire against a destroyed view.
        backStackListener?.let { parentFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
    }

    private fun initView() {
        // Retry hides the error and refetches; a loading status then brings up the shimmer again.
        binding.errorViewContainer.btnTryAgain.setOnClickListener {
            hideErrorView()
            fetchLabTestReferralDetail()
        }
    }

    private fun fetchLabTestReferralDetail() {
        // The cast requires the host to be LabTestReferralActivity and throws otherwise; a null id
        // sends no request.
        val consultationId = (activity as LabTestReferralActivity).consultationId
        consultationId?.let { viewModel?.getLabTestReferral(it) }
    }

    private fun observeLabTestReferralResponse() {
        // Only the three listed status strings change the UI; a success with null data is shown as
        // an error.
        viewModel?.labTestReferralResponse?.observe(viewLifecycleOwner) { result ->
            when (result.status) {
                "loading" -> showLoadingAnimation()
                "error" -> {
                    // Hiding the shimmer makes the content visible, so showErrorView must run
                    // afterwards to hide it again.
                    hideLoadingAnimation()
                    showErrorView()
                }
                "success" -> {
                    hideLoadingAnimation()
                    result.data?.let { handleLabTestReferralResponseStateResponse(it) } ?: showErrorView()
                }
            }
        }
    }

    private fun setActivityTitle(title: String) {
        // The title is set only when the host is LabTestReferralActivity.
        when (activity) {
            is LabTestReferralActivity -> (activity as LabTestReferralActivity).supportActionBar?.title =
                title
        }
    }

    private fun handleLabTestReferralResponseStateResponse(labTestReferralResponse: LabTestReferralApi) {
        initAdapter(labTestReferralResponse)
        binding.tvDoctorName.text =
            "Dr. " + labTestReferralResponse.fullName

        // Only the first speciality is shown; a null or empty list leaves the field blank.
        if (labTestReferralResponse.doctor?.doctorProfileSections?.specialities.isNullOrEmpty()) {
            binding.tvDoctorSpecialist.text = ""
        } else {
            binding.tvDoctorSpecialist.text =
                labTestReferralResponse.doctor?.doctorProfileSections?.specialities?.get(0)?.name ?: ""
        }
        // Only the first license's SIP is shown, prefixed with "SIP. ".
        if (labTestReferralResponse.doctor?.doctorProfileSections?.license.isNullOrEmpty()) {
            binding.tvDoctorSip.text = ""
        } else {
            binding.tvDoctorSip.text =
                "SIP. " + labTestReferralResponse.doctor?.doctorProfileSections?.license?.get(0)?.sip
        }

        setConsultationDate(labTestReferralResponse)
        binding.tvPatientName.text = labTestReferralResponse.patient?.name ?: ""
        setGenderAndAgeForPatient(labTestReferralResponse)
        if (labTestReferralResponse.consultation?.consultationNotes?.labPackageReferral.isNullOrEmpty()) {
            binding.tvNotesDesc.text = ""
        } else {
            binding.tvNotesDesc.text =
                labTestReferralResponse.consultation?.consultationNotes?.labPackageReferral?.get(0)?.note ?: ""
        }
    }

    private fun setGenderAndAgeForPatient(labTestReferralResponse: LabTestReferralApi) {
        // Capitalises the first letter with the default locale, for example "female" becomes
        // "Female".
        val gender = labTestReferralResponse.patient?.gender?.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(
                Locale.getDefault()
            ) else it.toString()
        }
        val age = getUserAge(labTestReferralResponse.patient)
        // Gives "Female, " plus the age, or just the age when gender is null.
        binding.tvPatientInfo.text = if (gender != null) gender + ", " + age else age
    }

    private fun setConsultationDate(labTestReferralResponse: LabTestReferralApi) {
        val date: Date?
        val formatter: DateFormat = SimpleDateFormat("dd MMM yyyy")
        // startTime is converted to Long and used as epoch milliseconds; a null startTime sets
        // null text, so the field shows nothing.
        date = labTestReferralResponse.consultation?.startTime?.toLong()?.let { Date(it) }
        binding.tvDoctorConsultationDate.text = date?.let { formatter.format(it) }
    }

    private fun initAdapter(labTestReferralResponse: LabTestReferralApi) {
        // Null packages leave the adapter null and the list empty. Each tap adds the detail
        // fragment on top rather than replacing this one, and records it on the back stack so that
        // Back pops it and triggers the title listener.
        val adapter = labTestReferralResponse.packages?.let { testReferralResponse ->
            LabTestReferralAdapter(testReferralResponse) { packageId ->
                parentFragmentManager.beginTransaction().add(
                    R.id.labTestReferralMainContainer,
                    PackageOrTestDetailFragment.createFragment(packageId)
                )
                    .addToBackStack(TAG)
                    .commitAllowingStateLoss()
            }
        }
        binding.referralTestList.adapter = adapter
        // A null context leaves the list without a layout manager.
        binding.referralTestList.layoutManager =
            context?.let { LinearLayoutManager(it, RecyclerView.VERTICAL, false) }
    }

    private fun getUserAge(patient: Patient?): String {
        // A missing birth date or an age under one year uses dob_year_empty, exactly one year uses
        // dob_one_year, and 30 gives "30 " followed by the years string; the age is recomputed for
        // each branch.
        return if (TextUtils.isEmpty(patient?.dateOfBirth) || AgeCalculator.getAge(patient?.dateOfBirth).years < 1) {
            getString(R.string.dob_year_empty)
        } else if (AgeCalculator.getAge(patient?.dateOfBirth).years == 1) {
            getString(R.string.dob_one_year)
        } else {
            AgeCalculator.getAge(patient?.dateOfBirth).years.toString() + " " + getString(R.string.years)
        }
    }

    private fun showLoadingAnimation() {
        binding.shimmerLoadingIndicator.smoothToShow()
        binding.labTestReferralContainer.visibility = View.GONE
    }

    private fun hideLoadingAnimation() {
        binding.shimmerLoadingIndicator.smoothToHide()
        binding.labTestReferralContainer.visibility = View.VISIBLE
    }

    private fun showErrorView() {
        binding.errorContainer.visibility = View.VISIBLE
        binding.labTestReferralContainer.visibility = View.GONE
    }

    private fun hideErrorView() {
        binding.errorContainer.visibility = View.GONE
        binding.labTestReferralContainer.visibility = View.VISIBLE
    }
}
