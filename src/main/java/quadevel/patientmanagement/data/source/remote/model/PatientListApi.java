/*
 * Holds one page of patients as Gson reads it from the JSON keys next_page and result.
 * toPatientList converts each entry with toPatient, keeps the list order, and returns the domain
 * PatientList.
 */
package quadevel.patientmanagement.data.source.remote.model;

import com.google.gson.annotations.SerializedName;

import quadevel.patientmanagement.domain.model.Patient;
import quadevel.patientmanagement.domain.model.PatientList;

import java.util.ArrayList;
import java.util.List;

public class PatientListApi {
    @SerializedName("next_page")
    boolean nextPage;

    @SerializedName("result")
    List<PatientApi> patientList;

    public PatientList toPatientList() {
        List<Patient> patientList = new ArrayList<>();
        for (PatientApi patientApi : this.patientList) {
            patientList.add(
                    patientApi.toPatient()
            );
        }
        return new PatientList(patientList, nextPage);
    }

}
