/*
 * Declares the Room database that holds the single patients table at schema version 5, converts
 * map-typed fields through MapConverter, and exposes the patient DAO through an abstract getter.
 */
package quadevel.patientmanagement.data.source;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import quadevel.patientmanagement.data.PatientDao;
import quadevel.patientmanagement.data.source.local.MapConverter;
import quadevel.patientmanagement.data.source.local.model.PatientEntity;

@Database(entities = {PatientEntity.class}, version = 5)
@TypeConverters(MapConverter.class)
public abstract class PatientDatabase extends RoomDatabase {

    public static final String DB_NAME = "patient_db";

    public abstract PatientDao getPatientDao();
}
