/*
 * Implements the abstract patient database for Room. The open delegate creates, drops and
 * validates the single patients table at version 5, the invalidation tracker watches that table,
 * and the DAO is built lazily once per database instance. On a fresh database createAllTables
 * builds the table and records the identity hash. onValidateSchema compares the live table with
 * the expected 28 columns and returns a failed result on any difference. No auto-migrations are
 * declared, so the version chain relies on hand-written Migration objects.
 */
package quadevel.patientmanagement.data.source;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import quadevel.patientmanagement.data.PatientDao;
import quadevel.patientmanagement.data.PatientDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PatientDatabase_Impl extends PatientDatabase {
  // Holds the lazily built DAO. It is volatile so that the unsynchronized first read in
  // getPatientDao sees a fully constructed instance written by another thread.
  private volatile PatientDao _patientDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The 5 must equal the version in the @Database annotation. The first hash string is the same
    // value that createAllTables writes into room_master_table, so the two literals must be
    // changed together.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(5, "2ff7f5f0294aea03b63e2f5e69f44ee4", "fc96646a77e7d92a0e3f346a8c81f237") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // The column names, types and nullability here must match the TableInfo built in onValidateSchema. Any
        // difference makes onValidateSchema return a failed result. Only id is NOT NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `patients` (`id` TEXT NOT NULL, `first_name` TEXT, `last_name` TEXT, `full_name` TEXT, `gender` TEXT, `height` INTEGER, `weight` INTEGER, `bmi` REAL, `dob` TEXT, `relation` TEXT, `email` TEXT, `phone` TEXT, `ktp_id` TEXT, `nik_number` TEXT, `calc_data` TEXT, `ktp_status` TEXT, `insurance` INTEGER, `kk_nik_number` TEXT, `kk_number` TEXT, `kk_url` TEXT, `passport_number` TEXT, `passport_url` TEXT, `passport_expiry_date` TEXT, `kk_updated_at` TEXT, `passport_updated_at` TEXT, `selfie` TEXT, `consent` TEXT, `medical_info` TEXT, PRIMARY KEY(`id`))");
        // Room's bookkeeping table, kept apart from the entity tables.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 combined with INSERT OR REPLACE keeps exactly one row, so re-running the
        // creation step overwrites the stored hash instead of adding rows.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2ff7f5f0294aea03b63e2f5e69f44ee4')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the entity table is dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `patients`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Registers the tracker on this connection so that writes to patients can notify
        // observers.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Runs before any Migration so that no FTS sync triggers remain in place while tables are
        // altered.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The capacity is 28, one slot for each column put below.
        final Map<String, TableInfo.Column> _columnsPatients = new HashMap<String, TableInfo.Column>(28);
        // The arguments are name, declared type, notNull, primary-key position, default value and
        // origin. Only id is notNull, and its position is 1 because it is the sole key column;
        // every other column uses 0, meaning it is outside the key.
        _columnsPatients.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("full_name", new TableInfo.Column("full_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("weight", new TableInfo.Column("weight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The declared type is REAL, matching the bmi column that MIGRATION_4_5 adds, so an
        // upgraded table can compare equal here.
        _columnsPatients.put("bmi", new TableInfo.Column("bmi", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("dob", new TableInfo.Column("dob", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("relation", new TableInfo.Column("relation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("ktp_id", new TableInfo.Column("ktp_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("nik_number", new TableInfo.Column("nik_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("calc_data", new TableInfo.Column("calc_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("ktp_status", new TableInfo.Column("ktp_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("insurance", new TableInfo.Column("insurance", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("kk_nik_number", new TableInfo.Column("kk_nik_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("kk_number", new TableInfo.Column("kk_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("kk_url", new TableInfo.Column("kk_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("passport_number", new TableInfo.Column("passport_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("passport_url", new TableInfo.Column("passport_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("passport_expiry_date", new TableInfo.Column("passport_expiry_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("kk_updated_at", new TableInfo.Column("kk_updated_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("passport_updated_at", new TableInfo.Column("passport_updated_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("selfie", new TableInfo.Column("selfie", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("consent", new TableInfo.Column("consent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPatients.put("medical_info", new TableInfo.Column("medical_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty, so the live table must also have no foreign keys and no indices, or
        // equals fails.
        final Set<TableInfo.ForeignKey> _foreignKeysPatients = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPatients = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPatients = new TableInfo("patients", _columnsPatients, _foreignKeysPatients, _indicesPatients);
        // Reads the actual columns, keys and indices of patients from SQLite, for comparison with
        // the expected description.
        final TableInfo _existingPatients = TableInfo.read(connection, "patients");
        // A single differing column type or nullability, an extra or missing column, or an extra
        // index is enough to make the two descriptions unequal.
        if (!_infoPatients.equals(_existingPatients)) {
          // The message prints the expected and the found table descriptions one after the other,
          // so the differing column can be spotted directly.
          return new RoomOpenDelegate.ValidationResult(false, "patients(quadevel.patientmanagement.data.source.local.model.PatientEntity).\n"
                  + " Expected:\n" + _infoPatients + "\n"
                  + " Found:\n" + _existingPatients);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so only patients is observed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "patients");
  }

  @Override
  public void clearAllTables() {
    // Passes false because the schema declares no foreign keys, so no foreign-key handling is
    // needed while patients is emptied.
    super.performClear(false, "patients");
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns a new empty list, so Room derives no migration steps from here.
    return new ArrayList<Migration>();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migration spec classes are needed.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converter classes that PatientDao_Impl reports it needs.
    _typeConvertersMap.put(PatientDao.class, PatientDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public PatientDao getPatientDao() {
    // Fast path: once the DAO is set, it is returned without locking.
    if (_patientDao != null) {
      return _patientDao;
    } else {
      synchronized(this) {
        // The second check inside the lock stops two threads that both saw null from building two
        // DAOs.
        if(_patientDao == null) {
          _patientDao = new PatientDao_Impl(this);
        }
        return _patientDao;
      }
    }
  }
}
