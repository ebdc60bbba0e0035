/*
 * Exposes patient and calculator data operations through one shared instance, and each method
 * hands its callback straight to the matching PatientManagement call. Results and failures come
 * back through PMMCallback, typed with UCError. getInstance creates the instance lazily on first
 * use.
 */
package quadevel.patientmanagement

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import quadevel.patientmanagement.domain.model.CalculatorData
import quadevel.patientmanagement.domain.model.Patient

class PatientManagementModule {
    fun getPatients(callback: PMMCallback<List<Patient?>, UCError>) {
        PatientManagement.fetchPatients(callback, false)
    }

    fun getCalculatorData(callback: PMMCallback<HashMap<String, CalculatorData>, UCError>) {
        PatientManagement.fetchCalculatorData(callback)
    }

    fun getPrimaryPatient(callback: PMMCallback<Patient, UCError>) {
        PatientManagement.fetchCurrentPatient(callback)
    }

    fun saveCalculatorData(
        data: HashMap<String, CalculatorData>,
        callback: PMMCallback<Boolean, UCError>
    ) {
        PatientManagement.submitCalculatorData(data, callback)
    }

    companion object {
        /**
         * Stays null until the first getInstance call, and after that it is never replaced.
         */
        private var INSTANCE: PatientManagementModule? = null

        @GeneratedAliasExcludeFromTestCoverage
        @JvmStatic
        fun getInstance(): PatientManagementModule {
            // Locking on the class object makes the null check and the assignment one step, so
            // concurrent first callers still share a single instance.
            synchronized(PatientManagementModule::class.java) {
                var module = INSTANCE
                if (module == null) {
                    module = PatientManagementModule()
                    INSTANCE = module
                }
                return module
            }
        }
    }
}
