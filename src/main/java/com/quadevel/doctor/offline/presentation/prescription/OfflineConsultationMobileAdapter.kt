/*
 * Supplies the history, prescription and patient pages to the ConsultationAdapter base. It keeps
 * the most recently created instance of each page. The activity calls back into the patient and
 * prescription pages through these kept references.
 */
package com.quadevel.doctor.offline.presentation.prescription

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quadevel.doctor.offline.ConsultationAdapter
import com.quadevel.doctor.offline.presentation.create.CreatePatientFragment
import com.quadevel.doctor.offline.presentation.list.OfflineHistoryFragment

class OfflineConsultationMobileAdapter (activity: FragmentManager, behavior: Int) : ConsultationAdapter(activity, behavior) {
    /**
     * Each reference is null until the base asks for that page and is replaced whenever the page
     * is created again. The helper methods act only on the latest instance.
     */
    private var offlineHistoryFragment: OfflineHistoryFragment? = null
    private var createPatientFragment: CreatePatientFragment? = null
    private var createPrescriptionFragment: CreatePrescriptionFragment? = null

    override fun createHistoryFragment(): Fragment {
        offlineHistoryFragment = OfflineHistoryFragment()
        return offlineHistoryFragment!!
    }

    override fun createPrescriptionFragment(): Fragment {
        createPrescriptionFragment = CreatePrescriptionFragment.newInstance()
        return createPrescriptionFragment!!
    }

    override fun createPatientFragment(): Fragment {
        createPatientFragment = CreatePatientFragment()
        return createPatientFragment!!
    }

    /**
     * Does nothing while the patient page has not been created.
     */
    fun refreshCreatePatient() {
        createPatientFragment?.showNewContainer()
    }

    /**
     * Passes the flag straight to the fragment's loading visibility. Does nothing before the
     * prescription page exists.
     */
    fun setPrescriptionEditable(editable: Boolean) {
        createPrescriptionFragment?.setLoadingVisible(editable)
    }


    /**
     * Hides the prescription container, if the page has been created.
     */
    fun refreshPrescription() {
        createPrescriptionFragment?.hideContainer()
    }


}
