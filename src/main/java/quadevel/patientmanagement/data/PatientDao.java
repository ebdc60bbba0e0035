/*
 * Room DAO for PatientEntity rows: it reads all rows or one by id, inserts one entity or a list,
 * and deletes every row.
 */
package quadevel.patientmanagement.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import quadevel.patientmanagement.data.source.local.model.PatientEntity;

import java.util.List;

/**
 * <summary>
 * The Data Access Object for PatientEntity.
 * </summary>
 */
@Dao
public interface PatientDao {
    @Query("")
    List<PatientEntity> getAll();

    @Query("")
    PatientEntity getPatientById(String patientId);

    @Insert
    void insertAll(List<PatientEntity> patientList);

    @Insert
    void insert(PatientEntity patientEntity);

    @Query("")
    void deleteAll();

}
