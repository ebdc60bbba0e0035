/*
 * Builds and checks the SQLite schema for six tables and hands out the form DAO. The callbacks
 * returned by createOpenDelegate are run by Room while it opens the database: createAllTables for
 * a new file, onPreMigrate before migrations, onValidateSchema to compare each live table with the
 * expected layout, and onOpen to start change tracking. The same six table names appear in the
 * create and drop statements, in the validation, in the invalidation tracker and in
 * clearAllTables, so adding or renaming a table means editing each of those lists. The DAO is
 * created lazily and then shared by every caller of formGroupsDao.
 */
package com.quadevel.assessment.assessmententity;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AssessmentDatabase_Impl extends AssessmentDatabase {
  /**
   * Holds the single DAO instance. It is volatile so that a thread taking the unlocked fast path
   * in formGroupsDao sees a fully constructed object.
   */
  private volatile FormGroupsDao _formGroupsDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The 3 is the schema version. The first hash string is the identity that createAllTables
    // writes into room_master_table, and Room compares the stored value with it when the file is
    // opened. Any change to a table here must keep the create statements and the validation in
    // step.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(3, "6f36cd15daf8c8d92969df10cf82c791", "889c787c2308162001904e668ed9fbde") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Every statement uses IF NOT EXISTS, so running this against a file that already has some
        // of the tables leaves those tables untouched.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `value` TEXT NOT NULL, `signedUrl` TEXT, `isSelected` INTEGER NOT NULL)");
        // The composite primary key means a row is identified by the pair (externalId, patientId).
        // One externalId can appear once for each patient, and this pair is what the DAO's replace
        // and delete statements rely on.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `forms` (`externalId` TEXT NOT NULL, `patientId` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT NOT NULL, `formDetails` TEXT NOT NULL, `elements` TEXT NOT NULL, PRIMARY KEY(`externalId`, `patientId`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `elements` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isOptional` INTEGER NOT NULL, `externalId` TEXT NOT NULL, `type` TEXT NOT NULL, `elementDetails` TEXT NOT NULL, `options` TEXT NOT NULL, `isAnswerAvailable` INTEGER NOT NULL, `isDocumentUploaded` INTEGER NOT NULL, `mediaDataList` TEXT, `answer` TEXT, `submissionDetails` TEXT)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `options` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `externalId` TEXT NOT NULL, `optionDetails` TEXT NOT NULL, `isSelected` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `user_input_conditions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `limit` TEXT, `inputType` TEXT)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `limits` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unit` TEXT, `value` INTEGER)");
        // This bookkeeping table is not one of the six entity tables. It is created here but is
        // absent from dropAllTables and from the table lists used for tracking and clearing.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 together with INSERT OR REPLACE keeps exactly one identity row, even
        // if this runs more than once.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f36cd15daf8c8d92969df10cf82c791')");
      }

      // Drops only the six entity tables, in the same order they are created. The identity row in
      // room_master_table survives for the next createAllTables to overwrite.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `details`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `forms`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `elements`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `options`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `user_input_conditions`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `limits`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Change tracking has to be set up on the first open connection before observers can learn
        // which of the six tables a write touched.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes the triggers that keep full-text search tables in sync, so that migrations can
        // alter tables without those triggers firing.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(@NonNull final SQLiteConnection connection) {
        // For each table, the expected columns are keyed by column name. The TableInfo.Column
        // arguments are name, SQL type, not-null flag, position in the primary key (0 when not
        // part of it), and default value.
        final Map<String, TableInfo.Column> _columnsDetails = new HashMap<String, TableInfo.Column>(5);
        // A not-null flag of true with primary-key position 1 matches `id INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL` in the create statement.
        _columnsDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // A not-null flag of false matches the bare `key TEXT` column, which accepts NULL.
        _columnsDetails.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetails.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetails.put("signedUrl", new TableInfo.Column("signedUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetails.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets mean the expected table declares no foreign keys and no indices.
        final Set<TableInfo.ForeignKey> _foreignKeysDetails = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDetails = new TableInfo("details", _columnsDetails, _foreignKeysDetails, _indicesDetails);
        // Reads the columns, keys and indices that actually exist in the opened file, so that they
        // can be compared with the expected layout.
        final TableInfo _existingDetails = TableInfo.read(connection, "details");
        // Validation stops at the first table that differs. The message names the table and its
        // entity class and prints both the expected and the found layouts; a false result makes
        // the open fail.
        if (!_infoDetails.equals(_existingDetails)) {
          return new RoomOpenDelegate.ValidationResult(false, "details(com.quadevel.assessment.assessmententity.entity.DetailsEntity).\n"
                  + " Expected:\n" + _infoDetails + "\n"
                  + " Found:\n" + _existingDetails);
        }
        final Map<String, TableInfo.Column> _columnsForms = new HashMap<String, TableInfo.Column>(6);
        // Positions 1 and 2 mirror PRIMARY KEY(`externalId`, `patientId`). Swapping them, or
        // changing the order in the create statement, would make this comparison fail.
        _columnsForms.put("externalId", new TableInfo.Column("externalId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForms.put("patientId", new TableInfo.Column("patientId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForms.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForms.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForms.put("formDetails", new TableInfo.Column("formDetails", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsForms.put("elements", new TableInfo.Column("elements", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysForms = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesForms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoForms = new TableInfo("forms", _columnsForms, _foreignKeysForms, _indicesForms);
        final TableInfo _existingForms = TableInfo.read(connection, "forms");
        if (!_infoForms.equals(_existingForms)) {
          return new RoomOpenDelegate.ValidationResult(false, "forms(com.quadevel.assessment.assessmententity.entity.FormsEntity).\n"
                  + " Expected:\n" + _infoForms + "\n"
                  + " Found:\n" + _existingForms);
        }
        final Map<String, TableInfo.Column> _columnsElements = new HashMap<String, TableInfo.Column>(11);
        _columnsElements.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElements.put("isOptional", new TableInfo.Column("isOptional", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElements.put("externalId", new TableInfo.Column("externalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElements.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElements.put("elementDetails", new TableInfo.Column("elementDetails", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElements.put("options", new TableInfo.Column("options", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElements.put("isAnswerAvailable", new TableInfo.Column("isAnswerAvailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElements.put("isDocumentUploaded", new TableInfo.Column("isDocumentUploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElements.put("mediaDataList", new TableInfo.Column("mediaDataList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElements.put("answer", new TableInfo.Column("answer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElements.put("submissionDetails", new TableInfo.Column("submissionDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysElements = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesElements = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoElements = new TableInfo("elements", _columnsElements, _foreignKeysElements, _indicesElements);
        final TableInfo _existingElements = TableInfo.read(connection, "elements");
        if (!_infoElements.equals(_existingElements)) {
          return new RoomOpenDelegate.ValidationResult(false, "elements(com.quadevel.assessment.assessmententity.entity.ElementsEntity).\n"
                  + " Expected:\n" + _infoElements + "\n"
                  + " Found:\n" + _existingElements);
        }
        final Map<String, TableInfo.Column> _columnsOptions = new HashMap<String, TableInfo.Column>(4);
        _columnsOptions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptions.put("externalId", new TableInfo.Column("externalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptions.put("optionDetails", new TableInfo.Column("optionDetails", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOptions.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysOptions = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesOptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOptions = new TableInfo("options", _columnsOptions, _foreignKeysOptions, _indicesOptions);
        final TableInfo _existingOptions = TableInfo.read(connection, "options");
        if (!_infoOptions.equals(_existingOptions)) {
          return new RoomOpenDelegate.ValidationResult(false, "options(com.quadevel.assessment.assessmententity.entity.OptionsEntity).\n"
                  + " Expected:\n" + _infoOptions + "\n"
                  + " Found:\n" + _existingOptions);
        }
        final Map<String, TableInfo.Column> _columnsUserInputConditions = new HashMap<String, TableInfo.Column>(4);
        _columnsUserInputConditions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInputConditions.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The column is named `limit`, an SQL keyword, which is why the create statement quotes
        // every name in backticks.
        _columnsUserInputConditions.put("limit", new TableInfo.Column("limit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInputConditions.put("inputType", new TableInfo.Column("inputType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysUserInputConditions = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUserInputConditions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInputConditions = new TableInfo("user_input_conditions", _columnsUserInputConditions, _foreignKeysUserInputConditions, _indicesUserInputConditions);
        final TableInfo _existingUserInputConditions = TableInfo.read(connection, "user_input_conditions");
        if (!_infoUserInputConditions.equals(_existingUserInputConditions)) {
          return new RoomOpenDelegate.ValidationResult(false, "user_input_conditions(com.quadevel.assessment.assessmententity.entity.UserInputConditionsEntity).\n"
                  + " Expected:\n" + _infoUserInputConditions + "\n"
                  + " Found:\n" + _existingUserInputConditions);
        }
        final Map<String, TableInfo.Column> _columnsLimits = new HashMap<String, TableInfo.Column>(3);
        _columnsLimits.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLimits.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLimits.put("value", new TableInfo.Column("value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysLimits = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesLimits = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLimits = new TableInfo("limits", _columnsLimits, _foreignKeysLimits, _indicesLimits);
        final TableInfo _existingLimits = TableInfo.read(connection, "limits");
        if (!_infoLimits.equals(_existingLimits)) {
          return new RoomOpenDelegate.ValidationResult(false, "limits(com.quadevel.assessment.assessmententity.entity.LimitEntity).\n"
                  + " Expected:\n" + _infoLimits + "\n"
                  + " Found:\n" + _existingLimits);
        }
        // Reached only when all six tables match, in the order details, forms, elements, options,
        // user_input_conditions, limits.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table has a full-text shadow table and no view depends on these
    // tables, so only the six table names are watched.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "details","forms","elements","options","user_input_conditions","limits");
  }

  @Override
  public void clearAllTables() {
    // Deletes all rows from the six tables. The false argument says the schema has no foreign
    // keys, which matches the empty foreign-key sets used in validation.
    super.performClear(false, "details", "forms", "elements", "options", "user_input_conditions", "limits");
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are declared, so moving from an older version depends on migrations
    // supplied elsewhere or on the builder's fallback.
    final List<Migration> autoMigrations = new ArrayList<Migration>();
    return autoMigrations;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converter instances to be supplied from outside, because its
    // dependency list is empty. It builds its own FormGroupTypeConverters.
    _typeConvertersMap.put(FormGroupsDao.class, FormGroupsDao_Impl.getDependencies());
    return _typeConvertersMap;
  }

  @Override
  public FormGroupsDao formGroupsDao() {
    // Fast path with no lock once the DAO exists; the volatile field makes this read reliable.
    if (_formGroupsDao != null) {
      return _formGroupsDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and acquiring the lock.
        if(_formGroupsDao == null) {
          _formGroupsDao = new FormGroupsDao_Impl(this);
        }
        return _formGroupsDao;
      }
    }
  }
}
