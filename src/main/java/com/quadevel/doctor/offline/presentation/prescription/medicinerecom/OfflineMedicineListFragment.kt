/*
 * Hosts the offline medicine list screen and acts as both view and navigator for its presenter.
 * onCreate reads the consultation id from the arguments. onCreateView inflates the layout, builds
 * the clickable terms and privacy text and enables submit. onStart then runs the presenter, which
 * calls back into showMedicineList to place a prescription overlay in the child container. Tapping
 * submit disables the button before handing off to the presenter, and the two links open a web
 * view activity with URLs from PrescriptionConfig.
 */
package com.quadevel.doctor.offline.presentation.prescription.medicinerecom

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.fragment.FragmentUtils
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.util.SafeLinkMovementMethod
import com.quadevel.doctor.databinding.FragmentOfflineMedicineListBinding
import com.quadevel.doctor.offline.presentation.prescription.CreatePrescriptionPresenter
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.interfaces.PrescriptionComposeCallback

class OfflineMedicineListFragment : BaseFragment(), OfflineMedicineListContract.View,
    OfflineMedicineListContract.Navigator, PrescriptionComposeCallback {

    /**
     * Consultation id from the fragment arguments; it stays null when none is given, and
     * showMedicineList then adds nothing.
     */
    private var consultationId: String? = null
    /**
     * Injected through setPresenter rather than created here; if it is never set, onStart and
     * submit reach no presenter.
     */
    private var mPresenter: OfflineMedicineListContract.Presenter? = null
    protected lateinit var binding: FragmentOfflineMedicineListBinding
    private var mParentPresenter: CreatePrescriptionPresenter? = null
    /**
     * Root of the inflated layout, kept so onResume can hide the keyboard from it; it is null
     * until onCreateView runs.
     */
    private var view: View? = null

    /**
     * Must be called before onStart, or the presenter's start does not run for this fragment.
     */
    override fun setPresenter(presenter: OfflineMedicineListContract.Presenter) {
        mPresenter = presenter
    }

    // region life cycle callbacks

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Read here so the id is ready before onStart leads to showMedicineList.
        loadConsultationId()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the xml file and set the binding.
        binding =
            com.quadevel.doctor.databinding.FragmentOfflineMedicineListBinding.inflate(
                inflater,
                container, false
            )
        this.view = binding.root
        // Must run after the binding exists, because it writes into the submit container's text
        // view.
        setupTermsText()
        // Resets the button each time the view is recreated; elsewhere only onSubmitClick changes
        // it, and only to disabled.
        setSubmitEnabled(true)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the web view activity that the links
        // open.
        view?.let { KeyboardUtil.hideKeyboard(requireContext(), it) }
    }

    override fun onStart() {
        super.onStart()
        // Each start leads to showMedicineList, which checks the container so the overlay is not
        // added twice.
        this.mPresenter?.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.submitContainer.btnSubmit.setOnClickListener { onSubmitClick() }
    }
    // endregion

    // region click listeners

    private fun onSubmitClick() {
        // Disabled before the presenter call so a quick second tap cannot reach onSubmit again;
        // nothing in this class enables it again until the view is recreated.
        setSubmitEnabled(false)
        mPresenter?.onSubmit()
        KeyboardUtil.hideKeyboard(
            DoctorApp.getInstance().applicationContext,
            binding.submitContainer.btnSubmit
        )
    }

    // endregion

    private fun setSubmitEnabled(enabled: Boolean) {
        binding.submitContainer.btnSubmit.isEnabled = enabled
    }

    private fun openPrivacyPolicy() {
        val url = PrescriptionConfig.getInstance().privacyPolicyUrl
        // A null or empty URL gives the tap no effect, and no activity is started.
        if (url != null && url.isNotEmpty()) {
            // The intent is built from the context held by PrescriptionConfig; the URL and title
            // are passed as the content_url and webview_title extras.
            val intent = Intent(
                PrescriptionConfig.getInstance().context,
                CommonWebViewActivity::class.java
            )
            intent.putExtra("content_url", url)
            intent.putExtra("webview_title", getString(R.string.privacy_policy))
            startActivity(intent)
        }
    }

    private fun openTermsAndConditions() {
        // Same flow as openPrivacyPolicy, but with the terms URL and a title string from the qchat
        // module's resources.
        val url = PrescriptionConfig.getInstance().termsUrl
        if (url != null && url.isNotEmpty()) {
            val intent = Intent(
                PrescriptionConfig.getInstance().context,
                CommonWebViewActivity::class.java
            )
            intent.putExtra("content_url", url)
            intent.putExtra("webview_title", getString(com.quadevel.qchat.R.string.medicine_terms_and_condition))
            startActivity(intent)
        }
    }

    private fun applyPrivacyPolicySpan(spannableString: SpannableStringBuilder) {
        // Searches the same full string that setupTermsText put into the builder, so the indexes
        // found here line up with the builder's text.
        val termsAndCondition = getString(R.string.terms_and_privacy_policy)
        val privacyPolicyString = getString(R.string.quadevel_privacy_policy)
        val startIndex = termsAndCondition.indexOf(privacyPolicyString)
        val endIndex = startIndex + privacyPolicyString.length

        val privacyPolicy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openPrivacyPolicy()
            }

            // super applies the default link styling, such as the underline, and the color is then
            // replaced with blue_green.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    ResourceUtil.getColor(requireActivity(), com.quadevel.madura.ui.R.color.blue_green)
            }
        }

        // When the phrase is missing, startIndex is -1, so the span is skipped instead of being
        // set over a bad range.
        if (startIndex >= 0) {
            spannableString.setSpan(
                privacyPolicy, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun setupTermsText() {
        val termsAndCondition = getString(R.string.terms_and_privacy_policy)
        // A mutable builder lets both the terms span and the privacy span attach to one text
        // before it is assigned to the view.
        val ss = SpannableStringBuilder(termsAndCondition)
        val termsString = getString(R.string.terms)
        val termsStartIndex = termsAndCondition.indexOf(termsString)
        val termsEndIndex = termsStartIndex + termsString.length

        val terms = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openTermsAndConditions()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    ResourceUtil.getColor(requireActivity(), com.quadevel.madura.ui.R.color.blue_green)
            }
        }

        // The -1 case from a missing phrase is skipped here, just as in applyPrivacyPolicySpan.
        if (termsStartIndex >= 0) {
            ss.setSpan(
                terms, termsStartIndex, termsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        applyPrivacyPolicySpan(ss)
        // A transparent highlight stops a tapped link from showing a colored background.
        binding.submitContainer.tvTermAndConditions.highlightColor = Color.TRANSPARENT
        binding.submitContainer.tvTermAndConditions.text = ss
        // Without a movement method on the TextView, the ClickableSpans never receive clicks.
        binding.submitContainer.tvTermAndConditions.movementMethod =
            SafeLinkMovementMethod.getInstance()
    }

    // region show fragments

    override fun showMedicineList() {
        // Looks up whatever already occupies the child container, so repeated onStart calls do not
        // add a second overlay.
        val medicineFragment = FragmentUtils.getFragmentById(
            childFragmentManager, com.quadevel.doctor.R.id.sub_frag_container
        )
        if (medicineFragment == null) {
            // With no consultation id, the container stays empty.
            consultationId?.let {
                Prescription.showOverlay(
                    it,
                    childFragmentManager, com.quadevel.doctor.R.id.sub_frag_container,
                    OFFLINE_MEDICINE_LIST_FRAGMENT
                )
            }
        }
    }
    // endregion

    // region interface methods
    override fun onPrescriptionComposed() {
    }
    // endregion

    fun loadConsultationId() {
        // arguments may be null or may lack the key; in either case the id becomes null.
        consultationId = arguments?.getString("consultation_id")
    }

    companion object {
        const val TAG = "OfflineMedicineListFragment"
        /**
         * Tag passed with the overlay in showMedicineList.
         */
        const val OFFLINE_MEDICINE_LIST_FRAGMENT = "OFFLINE_MED_LIST_FRAG"

    }

    interface OfflineMedicineListFragActionListener
}
