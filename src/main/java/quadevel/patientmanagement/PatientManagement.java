package quadevel.patientmanagement;

import android.content.Context;
import android.content.Intent;

import com.quadevel.androidcommons.arch.UCError;
import com.quadevel.androidcommons.arch.UseCaseHandler;

import quadevel.patientmanagement.domain.model.CalculatorData;
import quadevel.patientmanagement.domain.model.Patient;
import quadevel.patientmanagement.presentation.addfamily.AddFamilyActivity;
import quadevel.patientmanagement.presentation.editpatient.EditPatientsActivity;
import quadevel.patientmanagement.presentation.ktpvalidation.KtpProfileVerificationActivity;
import quadevel.patientmanagement.util.PMMConfig;
import quadevel.patientmanagement.util.PMMUtilWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * @see {@link PatientManagement} API Entry point for using all use cases.
 */
public class PatientManagement {

    private volatile static PatientManagement INSTANCE= null;

    /*
     * Private constructor to not instantiate
     */
    private PatientManagement(){
    }

    /**
     * fetch call for patient list
     */
    public static void fetchPatients(PMMCallback<List<Patient>, UCError> callback, boolean forceFetch) {
        getInternal().fetchPatientList(callback, forceFetch);
    }

    /**
     * @param context context to run the intent in
     * @return Intent for add family page
     */
    public static Intent getAddFamilyIntent(Context context) {
        // This only builds the intent; starting it is left to the caller. Intent(Context, Class)
        // needs a non-null context to read the package name.
        return new Intent(context, AddFamilyActivity.class);
    }

    /**
     * fetch calculator data
     */
    public static void fetchCalculatorData(PMMCallback<HashMap<String, CalculatorData>, UCError> callback) {
        getInternal().getCalculatorData(callback);

    }

    /**
     * @param context context to run the intent in
     * @return Intent for edit patient page
     */
    public static Intent getEditPatientsIntent(Context context) {
        return new Intent(context, EditPatientsActivity.class);
    }

    /**
     * For fetching PatientManagementInternal object
     */
    private static PatientManagementInternal getInternal() {
        return PatientManagementInternal.getOrCreate(UseCaseHandler.getInstance(),
            Injection.provideProfileRepository(),
            PMMConfig.getInstance(),
            new PMMUtilWrapper());
    }

    /**
     * The patientId is passed through without any checks.
     */
    public static void fetchPatientById(String patientId,PMMCallback<Patient,UCError> loadProfileCallback){
        getInternal().loadProfile(patientId, loadProfileCallback);
    }

    public static void fetchCurrentPatient(PMMCallback<Patient,UCError> selfProfile){
        getInternal().getSelfProfile(selfProfile);
    }
    /**
     * @param context context to run the intent in
     * @return Intent for KTP verification page
     */
    public static Intent getKtpVerificationIntent(Context context) {
        return new Intent(context, KtpProfileVerificationActivity.class);
    }

    public static void submitCalculatorData(HashMap<String, CalculatorData> pmmCalcData,PMMCallback<Boolean,UCError> setCalulatorDataCallback){
        // The map is handed over as is, and on success the callback receives a Boolean.
        getInternal().setCalculatorData(pmmCalcData, setCalulatorDataCallback);
    }

    /**
     * upload call for a file
     */
    public static void uploadFile(File file, String filePath, PMMCallback<String, UCError> callback,String endPoint) {
        // uploadKtp takes filePath before file, which is the reverse of this method's parameter
        // order. A new uploader is built for every upload.
        getInternal().uploadKtp(Injection.provideFileUploader(), filePath,file, callback,endPoint);
    }

}
