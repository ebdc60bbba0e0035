/*
 * Supplies pages of patient ID forms to a ViewPager2. The added fragments only set the page count.
 * createFragment builds new fragments from the stored patient, flow flag and lab-source flag
 * instead of returning the added ones. addFragment and setContactInfo must therefore run before
 * the pager creates pages, or the pages get stale or default values.
 */
package quadevel.patientmanagement.presentation.patientIdDetails

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.presentation.editpatient.EditPatientsActivity
import quadevel.patientmanagement.util.Constant

class PatientIDAdapter(fragment: EditPatientsActivity) : FragmentStateAdapter(fragment) {

    private val mFragmentList: MutableList<Fragment> = ArrayList()
    private var phoneNumber: String? = null
    private var patient: Patient? = null
    private var isVerificationFlow: Boolean? = null
    private var email: String? = Constant.DUMMY_KTP_EMAIL
    private var isLabSource: Boolean = false

    /**
     * A null fragment does not add a page, but the patient and flag are still replaced. The last
     * call's values are used for every page.
     */
    fun addFragment(fragment: Fragment?, patient: Patient?, isVerificationFlow: Boolean?) {
        fragment?.let { mFragmentList.add(it) }
        this.isVerificationFlow = isVerificationFlow
        this.patient = patient
    }

    fun setContactInfo(phoneNumber: String?, email: String?, isLabSource: Boolean) {
        this.phoneNumber = phoneNumber
        this.email = email
        this.isLabSource = isLabSource
    }

    override fun getItemCount(): Int {
        return mFragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        // With exactly two pages the order is KK, passport. With any other count the order is KTP,
        // KK, passport. For example, with three pages, position 2 gives the passport form, and any
        // position above 2 falls back to KTP.
        return if (itemCount == 2) {
            when (position) {
                0 -> PatientKKFragment.newInstance(patient, isVerificationFlow)
                1 -> PatientPassPortFragment.newInstance(patient, isVerificationFlow)
                else -> PatientKKFragment.newInstance(patient, isVerificationFlow)
            }
        } else {
            when (position) {
                0 -> PatientKTPFragment.newInstance(isLabSource)
                1 -> PatientKKFragment.newInstance(patient, isVerificationFlow)
                2 -> PatientPassPortFragment.newInstance(patient, isVerificationFlow)
                else -> PatientKTPFragment.newInstance(isLabSource)
            }
        }
    }
}
