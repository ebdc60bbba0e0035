package quadevel.patientmanagement.data.source.local;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage;
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils;

import quadevel.patientmanagement.data.source.PatientDatabase;
import quadevel.patientmanagement.data.source.local.model.PatientEntity;
import quadevel.patientmanagement.domain.model.CalculatorData;
import quadevel.patientmanagement.domain.model.Patient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Patients are kept in Room, and the profile-completed flag and calculator data in shared
 * preferences. Async methods run on executor, and results reach callbacks through handler.
 */
public class ProfileLocalDataSource {

    private static ProfileLocalDataSource INSTANCE;

    private PatientDatabase db;

    private SharedPreferenceUtils sp;

    private Gson gson;

    private Handler handler;

    private ExecutorService executor;

    private ProfileLocalDataSource(PatientDatabase db, SharedPreferenceUtils sp, Handler handler, ExecutorService executor) {
        this.db = db;
        this.sp = sp;
        this.gson = new Gson();
        this.handler = handler;
        this.executor = executor;
    }

    /**
     * Public access method to this class. As it's a singleton, this ensures only
     * one instance is returned for any interaction with the patient database.
     *
     * @param db      the Room db instance
     * @param sp      shared preference
     * @param handler handler
     * @param executor executor
     * @return this class instance/singleton
     */
    @GeneratedAliasExcludeFromTestCoverage
    public static ProfileLocalDataSource getInstance(PatientDatabase db, SharedPreferenceUtils sp, Handler handler, ExecutorService executor) {
        // Once an instance exists, the arguments are ignored. The db, sp, handler and executor
        // from the first call are kept.
        if (INSTANCE == null)
            INSTANCE = new ProfileLocalDataSource(db, sp, handler, executor);
        return INSTANCE;
    }

    /**
     * the callback is used to return data on the handler's thread
     *
     * @param <T> the type of data to return in onSuccess
     */
    public interface Callback<T> {
        /**
         * @param value the generic data that has been successfully fetched from the data source
         */
        void onSuccess(T value);
    }

    /**
     * Clear profile completed value.
     */
    public void clearProfileCompleted() {
        // 0 means cleared. setProfileCompleted stores only 1 or 2, so a stored answer is never
        // confused with unset.
        sp.putInt("pref_profile_completed", 0);
    }

    /**
     * set profile completed value.
     */
    public void setProfileCompleted(boolean isCompleted) {
        if (isCompleted)
            sp.putInt("pref_profile_completed", 1);
        else
            sp.putInt("pref_profile_completed", 2);
    }

    /**
     * Delete all and then insert all patients into local db.
     *
     * @param patients list of patients
     */
    public void replaceAllPatientsAsync(List<Patient> patients) {
        executor.execute(() -> {
            replaceAllPatients(patients);
        });
    }

    /**
     * Delete and insert run in one transaction, so a reader never sees the table half replaced.
     * An empty list leaves it empty.
     */
    private void replaceAllPatients(List<Patient> patients) {
        db.runInTransaction(() -> {
            db.getPatientDao().deleteAll();
            List<PatientEntity> entities = new ArrayList<>();
            convertPatientsToEntities(entities, patients);
            db.getPatientDao().insertAll(entities);
        });
    }

    /**
     * Save calculator data asynchronously in shared preferences.
     *
     * @param calculatorDataMap map of calculatorData
     */
    public void saveCalculatorDataAsync(HashMap<String, CalculatorData> calculatorDataMap) {
        executor.execute(() -> {
            saveCalculatorData(calculatorDataMap);
        });
    }

    private void saveCalculatorData(HashMap<String, CalculatorData> calculatorDataMap) {
        // The whole map is stored as one JSON string, replacing any earlier value under this key.
        // loadCalculatorData reads the same key.
        sp.putString("v2_pref_profile_calculator_data", gson.toJson(calculatorDataMap));
    }

    /**
     * Save patient async in local db.
     *
     * @param patient patient
     */
    public void savePatientAsync(Patient patient) {
        executor.execute(() -> {
            savePatient(patient);
        });
    }

    private void savePatient(Patient patient) {
        db.getPatientDao().insert(new PatientEntity().fromPatient(patient));
    }

    /**
     * Fetch all patients asynchronously from local db.
     *
     * @param callback callback
     */
    public void fetchAllPatientsAsync(final Callback<List<Patient>> callback) {
        executor.execute(() -> {
            fetchAllPatients(callback);
        });
    }

    //region getting patient
    private void fetchAllPatients(final Callback<List<Patient>> callback) {
        // Conversion happens on the executor thread. Only the callback runs on the handler's
        // thread.
        List<PatientEntity> entities = db.getPatientDao().getAll();
        List<Patient> patients = new ArrayList<>();
        convertEntitiesToPatients(entities, patients);
        handler.post(() -> {
            callback.onSuccess(patients);
        });
    }

    /**
     * Map entities to patients after converting them.
     *
     * @param entities  list of entities
     * @param patients reference patients list in which to add converted objects
     */
    public void convertEntitiesToPatients(List<PatientEntity> entities, List<Patient> patients) {
        // Results are appended to the caller's list without clearing it first.
        for (PatientEntity entity : entities) {
            patients.add(entity.toPatient());
        }
    }

    /**
     * Get calculator data asynchronously.
     *
     * @param callback callback
     */
    public void getCalculatorDataAsync(final Callback<HashMap<String, CalculatorData>> callback) {
        executor.execute(() -> {
            loadCalculatorData(callback);
        });
    }

    private void loadCalculatorData(final Callback<HashMap<String, CalculatorData>> callback) {
        // The key must match the one saveCalculatorData writes.
        String json = sp.getStringOrDefault("v2_pref_profile_calculator_data", "");
        // The TypeToken keeps the generic map type, so Gson builds CalculatorData values rather
        // than plain maps.
        Type type = new TypeToken<HashMap<String, CalculatorData>>() {
        }.getType();
        HashMap<String, CalculatorData> calculatorDataMap = gson.fromJson(json, type);
        handler.post(() -> {
            callback.onSuccess(calculatorDataMap);
        });
    }

    /**
     * Map patients to entities after converting them.
     *
     * @param entities  reference entities list in which to add converted objects
     * @param patients list of patients
     */
    public void convertPatientsToEntities(List<PatientEntity> entities, List<Patient> patients) {
        for (Patient patient : patients) {
            entities.add(new PatientEntity().fromPatient(patient));
        }
    }

    /**
     * Get profile completed value form shared preference.
     *
     * @return 0 if cleared or never set, 1 if completed, 2 if not completed
     */
    public int getProfileCompleted() {
        return sp.getInt("pref_profile_completed", 0);
    }

    /**
     * Get patient by id asynchronously.
     *
     * @param id       id of patient
     * @param callback callback
     */
    public void getPatientByIdAsync(final String id, final Callback<Patient> callback) {
        executor.execute(() -> {
            fetchPatientById(id, callback);
        });
    }
    //endregion

    private void fetchPatientById(final String id, final Callback<Patient> callback) {
        // The entity may be null. deliverPatient handles that case on the handler's thread.
        PatientEntity entity = db.getPatientDao().getPatientById(id);
        handler.post(() -> {
            deliverPatient(entity, callback);
        });
    }

    /**
     * Deliver patient after receiving async response from room db.
     *
     * @param entity   entity
     * @param callback callback
     */
    public void deliverPatient(PatientEntity entity, final Callback<Patient> callback) {
        // A missing entity still calls onSuccess, with null, so the callback fires exactly once
        // either way.
        if (entity != null)
            callback.onSuccess(entity.toPatient());
        else
            callback.onSuccess(null);
    }

    /**
     * Each migration only adds columns, so existing rows keep their data and the new columns start
     * null unless a default is given.
     */
    public static Migration MIGRATION_1_2 = new Migration(1, 2) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE patients ADD COLUMN ktp_id TEXT");
        }
    };


    public static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE patients ADD COLUMN calc_data TEXT");
        }
    };

    public static Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE patients ADD COLUMN ktp_status TEXT");
        }
    };

    /**
     * All fourteen columns are added in one step. Afterwards the set of columns must equal what
     * onValidateSchema in PatientDatabase_Impl expects, or opening at version 5 fails validation.
     */
    public static Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE patients ADD COLUMN bmi REAL");
            database.execSQL("ALTER TABLE patients ADD COLUMN nik_number TEXT");
            // Rows present at upgrade get 0. A table created fresh at version 5 declares insurance
            // with no default.
            database.execSQL("ALTER TABLE patients ADD COLUMN insurance INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE patients ADD COLUMN kk_nik_number TEXT");
            database.execSQL("ALTER TABLE patients ADD COLUMN kk_number TEXT");
            database.execSQL("ALTER TABLE patients ADD COLUMN kk_url TEXT");
            database.execSQL("ALTER TABLE patients ADD COLUMN passport_number TEXT");
            database.execSQL("ALTER TABLE patients ADD COLUMN passport_url TEXT");
            database.execSQL("ALTER TABLE patients ADD COLUMN passport_expiry_date TEXT");
            database.execSQL("ALTER TABLE patients ADD COLUMN kk_updated_at TEXT");
            database.execSQL("ALTER TABLE patients ADD COLUMN passport_updated_at TEXT");
            database.execSQL("ALTER TABLE patients ADD COLUMN selfie TEXT");
            database.execSQL("ALTER TABLE patients ADD COLUMN consent TEXT");
            database.execSQL("ALTER TABLE patients ADD COLUMN medical_info TEXT");
        }
    };
}
