/*
 * Shows the doctor's profile as the View and Navigator of ProfileFragmentContract. A presenter
 * supplied through setPresenter calls the setup and show methods to fill in the name, avatar,
 * experience, rate, speciality and two lists. The education and place-of-practice lists are read
 * directly from DoctorApp's data manager rather than passed in. While attached, the fragment is
 * registered with the default EventBus and asks the presenter to refresh whenever an
 * UpdateDoctorProfile event arrives. The delete action opens DeleteProfileBottomSheetFragment with
 * this fragment as its listener and turns the returned error constant into a top toast.
 */
package com.quadevel.doctor.ui.profileFragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.util.Constants
import com.quadevel.doctor.databinding.FragmentProfileBinding
import com.quadevel.doctor.events.updateEvents.UpdateDoctorProfile
import com.quadevel.doctor.ui.ScheduleProfileBaseFragment
import com.quadevel.doctor.ui.adapter.EducationAdapter
import com.quadevel.doctor.ui.adapter.PlacePracticeAdapter
import com.quadevel.doctor.util.DoctorUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Profile fragment that displays information about doctor's information.
 */
class ProfileFragment : ScheduleProfileBaseFragment(),
    ProfileFragmentContract.View, ProfileFragmentContract.Navigator,
    DeleteProfileBottomSheetFragment.DeleteProfileListener {
    /**
     * Stays null until setPresenter is called; every use is a safe call, so clicks and events
     * before then do nothing.
     */
    private var presenter: ProfileFragmentContract.Presenter? = null
    /**
     * Assigned in onCreateView and used without checks, so the presenter must call the show and
     * setup methods only after the view exists.
     */
    private lateinit var binding: FragmentProfileBinding
    private var educationAdapter: EducationAdapter? = null
    private var placePracticeAdapter: PlacePracticeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun onContactCcClick(v: View) {
        presenter?.contactCustomerCare()
    }

    private fun onDeleteProfileClick(view: View) {
        showDeleteProfileSheet()
    }

    /**
     * Opens bottom sheet to ask user for confirmation
     */
    private fun showDeleteProfileSheet() {
        val bottomSheetFragment = DeleteProfileBottomSheetFragment.newInstance()
        // The sheet is shown only while the fragment has an activity, but the listener is set on
        // the instance in either case.
        activity?.let { bottomSheetFragment.show(it.supportFragmentManager, " bottomSheetFragment") }
        bottomSheetFragment.setDeleteProfileListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnContactCc.setOnClickListener { onContactCcClick(it) }
        binding.deleteProfile.setOnClickListener { onDeleteProfileClick(it) }
    }

    private fun setupRecyclerLayout(recyclerView: RecyclerView) {
        // Gives each recycler its own vertical LinearLayoutManager, because one layout manager
        // cannot be shared between recyclers.
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration here and unregistration in onDetach pair up, so events are received exactly
        // while the fragment is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery runs the refresh on the UI thread, so the presenter can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDoctorProfile(updateDoctorProfile: UpdateDoctorProfile) {
        presenter?.refreshProfile()
    }

    override fun setupEducationRecycler() {
        setupRecyclerLayout(binding.recycleEducation)
    }

    override fun setupPracticeRecycler() {
        setupRecyclerLayout(binding.recyclePractice)
    }

    override fun loadAvatar(thumbnailId: String, placeholderResId: Int) {
        ImageLoader.create().load(Configurations.ImageUrlConfig(thumbnailId)).placeholder(
            Configurations.PlaceHolderUrlConfig(placeholderResId)
        ).into(binding.imgDoctorAvatar)
    }

    override fun showDoctorName(name: String) {
        binding.doctorName.text = name
    }

    override fun setPresenter(presenter: ProfileFragmentContract.Presenter) {
        this.presenter = presenter
    }

    override fun showEducation() {
        // If any link in the chain is null, the adapter is cleared to null, so the list shows
        // nothing instead of an older list.
        val educationList = DoctorApp.getDataManager().userInfo.profile?.doctorProfileSections?.education
        if (educationList != null) {
            educationAdapter = EducationAdapter(requireContext(), educationList)
        } else {
            educationAdapter = null
        }
        binding.recycleEducation.adapter = educationAdapter
    }

    override fun showPlacePractices() {
        // Follows the same rule as showEducation: any null in the chain clears the adapter, so the
        // list shows nothing.
        val placesOfPractices = DoctorApp.getDataManager().userInfo.profile?.doctorProfileSections?.placeOfPractice
        if (placesOfPractices != null) {
            placePracticeAdapter = PlacePracticeAdapter(requireContext(), placesOfPractices)
        } else {
            placePracticeAdapter = null
        }
        binding.recyclePractice.adapter = placePracticeAdapter
    }

    override fun showExperience(experience: String) {
        binding.tvDoctorExperience.text = experience
    }

    override fun showRate(rate: String) {
        binding.tvDoctorRate.text = rate
    }

    override fun showSpeciality() {
        // Passes the speciality TextView with null as the second argument; DoctorUtils decides
        // what text to set.
        DoctorUtils.setSpecialityText(binding.tvDoctorSpeciality, null)
    }

    /**
     * Builds a long toast from a custom layout. The given gravity is combined with
     * FILL_HORIZONTAL, so Gravity.TOP places the toast at the top, stretched across the width.
     * Nothing is shown once the fragment has no context.
     */
    fun showTopToast(message: String, gravity: Int) {
        context?.let { context ->
            val layout = LayoutInflater.from(context).inflate(com.quadevel.eprescription.R.layout.custom_top_toast, null)
            val textView: TextView = layout.findViewById(com.quadevel.eprescription.R.id.toastText)
            textView.text = message
            val toastLite = Toast(context)
            toastLite.setGravity(gravity or Gravity.FILL_HORIZONTAL, 0, 0)
            toastLite.duration = Toast.LENGTH_LONG
            toastLite.view = layout
            toastLite.show()
        }
    }

    override fun onDeleteError(msg: String) {
        // CONSULTATION_ERROR, sent when the server rejected the delete, shows the delete-failed
        // text; any other value, including SERVER_ERROR, shows the generic error.
        if (msg == Constants.DELETEPROFILECONSTANT.CONSULTATION_ERROR) {
            showTopToast(resources.getString(R.string.delet_failed_error),Gravity.TOP)
        }else{
            showTopToast(resources.getString(R.string.error_scheudles_something_went_wrong),Gravity.TOP)
        }
    }
}
