/*
 * Static factory methods that build the patient module's data sources, repositories, file uploader
 * and edit config from the shared app context and config. A profile repository is built from a
 * remote source and a local source. The local source is opened on a Room database with a
 * main-thread Handler and a background executor. Every call builds its parts again, and whether
 * getInstance reuses an earlier object depends on the called classes.
 */
package quadevel.patientmanagement;

import android.os.Handler;
import android.os.Looper;

import androidx.room.Room;

import com.quadevel.androidcommons.AppContextProvider;
import com.quadevel.androidcommons.config.CommonConfig;
import com.quadevel.androidcommons.fileUploader.UCAsyncFileUploader;
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils;
import com.quadevel.androidcommons.utils.ErrorHelper;

import quadevel.patientmanagement.data.ProfileDataRepository;
import quadevel.patientmanagement.data.network.PMMPatientService;
import quadevel.patientmanagement.data.network.PMMProfileService;
import quadevel.patientmanagement.data.source.PatientDataRepository;
import quadevel.patientmanagement.data.source.PatientDatabase;
import quadevel.patientmanagement.data.source.local.ProfileLocalDataSource;
import quadevel.patientmanagement.data.source.remote.PatientRemoteDataSource;
import quadevel.patientmanagement.data.source.remote.ProfileRemoteDataSource;
import quadevel.patientmanagement.domain.IProfileRepository;
import quadevel.patientmanagement.presentation.editpatient.EditPatientConfig;

import java.util.concurrent.Executors;

public class Injection {

    /**
     * Only static methods are used, so no instance is created.
     */
    private Injection() {
    }

    public static EditPatientConfig getEditPatientConfig(){
        return EditPatientConfig.INSTANCE;
    }

    /**
     * Provide the local data source for profile
     *
     * @return LocalDataSource
     */
    public static ProfileLocalDataSource provideProfileLocalDataSource() {
        AppContextProvider appContextProvider = AppContextProvider.INSTANCE;
        // Every call builds a new Room builder for "patient_db" and a new single-thread executor.
        // Migrations 1-2 to 4-5 let an older on-disk database open at version 5; without a
        // matching path, Room fails when opening it.
        return ProfileLocalDataSource.getInstance(Room.databaseBuilder(appContextProvider.getAppContext(), PatientDatabase.class, "patient_db").addMigrations(ProfileLocalDataSource.MIGRATION_1_2).addMigrations(ProfileLocalDataSource.MIGRATION_2_3).addMigrations(ProfileLocalDataSource.MIGRATION_3_4).addMigrations(ProfileLocalDataSource.MIGRATION_4_5).build(), SharedPreferenceUtils.create(appContextProvider.getAppContext()), new Handler(Looper.getMainLooper()), Executors.newSingleThreadExecutor());
    }

    public static UCAsyncFileUploader provideFileUploader() {
        AppContextProvider appContextProvider = AppContextProvider.INSTANCE;
        CommonConfig config = appContextProvider.getCommonConfig();
        // The uploader uses the app's shared OkHttpClient from CommonConfig.
        return new UCAsyncFileUploader(appContextProvider.getAppContext(),config.getOkHttpClient());
    }

    public static PatientDataRepository providePatientRepository() {
        // Each call creates a new ErrorHelper for the remote source.
        return PatientDataRepository.Companion.getInstance(PatientRemoteDataSource.Companion.getInstance(PMMProfileService.getInstance(), new ErrorHelper(), PMMPatientService.Companion.getInstance()));
    }
    public static IProfileRepository provideProfileRepository() {
        // This also calls provideProfileLocalDataSource, so every call builds the Room database
        // and executor again.
        return ProfileDataRepository.getInstance(ProfileRemoteDataSource.getInstance(PMMProfileService.getInstance(), new ErrorHelper()), provideProfileLocalDataSource());
    }
}
