/*
 * Supplies Room with what it needs to open, check and use the LabReferral table. When a database
 * is opened, Room compares its stored version and identity hash with those given to the open
 * delegate. On a fresh file it runs createAllTables, and on open it runs onValidateSchema, which
 * reports a mismatch as a failed ValidationResult listing the expected and found table shapes. The
 * invalidation tracker watches only LabReferral. No auto-migrations or auto-migration specs are
 * declared. getLabReferralDao lazily builds one LabReferralDao_Impl, which is shared by all later
 * calls.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.room;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database "d-consultation.db" holding the single LabReferral table at schema version 3. The
 * columns are the ones LabReferralDao_Impl reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The field is volatile so that the unlocked first read in getLabReferralDao sees a fully built
  // DAO that another thread has published.
  private volatile LabReferralDao _labReferralDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The identity hash here must equal the one written to room_master_table below. Room treats a
    // differing stored hash as a schema change.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(3, "5b0b7c8b4c7e2f7d1c4a9e3f2d6a8b10", "0ff46df2bee1192ca7e4eae62d64e934") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // IF NOT EXISTS lets this run on a file where the table already exists. id is assigned by
        // SQLite, and consultation_id, is_test and is_recommended must not be null. Inserting null
        // into any of those three fails.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `LabReferral` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `consultation_id` TEXT NOT NULL, `patient_id` TEXT, `package_snapshot_id` TEXT, `test_snapshot_id` TEXT, `test_snapshot_ids` TEXT, `slug` TEXT, `package_id` TEXT, `package_name` TEXT, `test_name` TEXT, `test_count` INTEGER, `test_ids` TEXT, `iv_test_id` TEXT, `is_test` INTEGER NOT NULL, `is_recommended` INTEGER NOT NULL, `sla_unit` TEXT, `sla_value` INTEGER, `inventory_type` TEXT)");
        // The index is unique over the pair (id, consultation_id). onValidateSchema expects
        // exactly this name, this column order and uniqueness.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_LabReferral_id_consultation_id` ON `LabReferral` (`id`, `consultation_id`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single row with id 42 stores the identity hash that Room reads back on later opens.
        // INSERT OR REPLACE keeps it at one row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b0b7c8b4c7e2f7d1c4a9e3f2d6a8b10')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only LabReferral is dropped. room_master_table stays, and Room rewrites it when
        // createAllTables runs again.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `LabReferral`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // This starts invalidation tracking on this connection, so observers of LabReferral are
        // notified of writes made after open.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // This is Room's standard step before migrations. The schema here declares no FTS table.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The map holds the 18 expected columns. Each Column gives name, SQL type, not-null flag,
        // primary-key position (1 for id, 0 for every other column) and no default value.
        final Map<String, TableInfo.Column> _columnsLabReferral = new HashMap<String, TableInfo.Column>(18);
        _columnsLabReferral.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("consultation_id", new TableInfo.Column("consultation_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("patient_id", new TableInfo.Column("patient_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("package_snapshot_id", new TableInfo.Column("package_snapshot_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("test_snapshot_id", new TableInfo.Column("test_snapshot_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("test_snapshot_ids", new TableInfo.Column("test_snapshot_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("package_id", new TableInfo.Column("package_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("test_name", new TableInfo.Column("test_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("test_count", new TableInfo.Column("test_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("test_ids", new TableInfo.Column("test_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("iv_test_id", new TableInfo.Column("iv_test_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("is_test", new TableInfo.Column("is_test", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("is_recommended", new TableInfo.Column("is_recommended", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("sla_unit", new TableInfo.Column("sla_unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("sla_value", new TableInfo.Column("sla_value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabReferral.put("inventory_type", new TableInfo.Column("inventory_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected. Any foreign key found in the file would make the
        // comparison below fail.
        final Set<TableInfo.ForeignKey> _foreignKeysLabReferral = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesLabReferral = new HashSet<TableInfo.Index>(1);
        _indicesLabReferral.add(new TableInfo.Index("index_LabReferral_id_consultation_id", true, Arrays.asList("id", "consultation_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoLabReferral = new TableInfo("LabReferral", _columnsLabReferral, _foreignKeysLabReferral, _indicesLabReferral);
        // This reads the table's actual columns, foreign keys and indices from the open file.
        final TableInfo _existingLabReferral = TableInfo.read(connection, "LabReferral");
        // Any difference, such as a changed type, a column's nullability or a missing or altered
        // index, fails validation. The message names the entity class and prints both shapes.
        if (!_infoLabReferral.equals(_existingLabReferral)) {
          return new RoomOpenDelegate.ValidationResult(false, "LabReferral(com.quadevel.eprescription.presentation.compose.lab.referral.room.LabReferralEntity).\n"
                  + " Expected:\n" + _infoLabReferral + "\n"
                  + " Found:\n" + _existingLabReferral);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views are declared, so the tracker maps only LabReferral itself.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LabReferral");
  }

  @Override
  public void clearAllTables() {
    // false tells Room there are no foreign keys to defer while the table is cleared.
    super.performClear(false, "LabReferral");
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The type converters the DAO requires are taken from the DAO implementation, so Room can
    // check that they are registered.
    _typeConvertersMap.put(LabReferralDao.class, LabReferralDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public LabReferralDao getLabReferralDao() {
    // This is double-checked locking. The unlocked read covers the common case, and the second
    // check under the lock ensures that concurrent first calls create only one DAO.
    if (_labReferralDao != null) {
      return _labReferralDao;
    } else {
      synchronized(this) {
        if(_labReferralDao == null) {
          _labReferralDao = new LabReferralDao_Impl(this);
        }
        return _labReferralDao;
      }
    }
  }
}
