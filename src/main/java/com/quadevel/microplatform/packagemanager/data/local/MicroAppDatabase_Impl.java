/*
 * Supplies the Room database that holds the app_entity table: it creates and checks the schema,
 * sets up change tracking and hands out the DAO. The open delegate creates the table when needed,
 * compares an existing table against the expected columns, and on open starts the invalidation
 * tracker that watches app_entity. No auto migrations, auto-migration specs or type converters are
 * registered. microAppDao lazily builds one MicroAppDao_Impl bound to this database and returns
 * that same instance on later calls.
 */
package com.quadevel.microplatform.packagemanager.data.local;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class MicroAppDatabase_Impl extends MicroAppDatabase {
  // volatile, so a thread that reads a non-null value on the unsynchronized fast path in
  // microAppDao sees a fully constructed DAO.
  private volatile MicroAppDao _microAppDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The delegate receives schema version 5 and two hash strings; the first is the same string
    // that createAllTables stores in room_master_table.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(5, "b092e6a914c16419ef4afe39d6e7eed6", "4f3a063703a725d4130e97c731d081f0") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // IF NOT EXISTS keeps this from failing when the table is already present; the NOT NULL
        // flags here must agree with the Column entries in onValidateSchema, or validation fails.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `app_entity` (`app_id` TEXT NOT NULL, `provider_id` TEXT NOT NULL, `app_version` TEXT NOT NULL, `label` TEXT NOT NULL, `desc` TEXT NOT NULL, `tooltip` TEXT, `icon_url` TEXT NOT NULL, `source_url` TEXT NOT NULL, `category` TEXT, `manifest` TEXT NOT NULL, `display_order` INTEGER NOT NULL, `display_order_default` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE overwrites the single fixed-id row, so repeated creation still leaves exactly
        // one identity row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b092e6a914c16419ef4afe39d6e7eed6')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops only app_entity; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `app_entity`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Runs on every open so the invalidation tracker can start watching app_entity on this
        // connection.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Clears any FTS sync triggers before a migration touches the schema.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each Column gives the name, SQL type, not-null flag, primary key position (0 for none)
        // and default value; id is the only key column, at position 1, and is nullable.
        final HashMap<String, TableInfo.Column> _columnsAppEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsAppEntity.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("provider_id", new TableInfo.Column("provider_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("app_version", new TableInfo.Column("app_version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("tooltip", new TableInfo.Column("tooltip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("icon_url", new TableInfo.Column("icon_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("source_url", new TableInfo.Column("source_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("manifest", new TableInfo.Column("manifest", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("display_order", new TableInfo.Column("display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("display_order_default", new TableInfo.Column("display_order_default", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppEntity = new TableInfo("app_entity", _columnsAppEntity, _foreignKeysAppEntity, _indicesAppEntity);
        // Reads the table as it actually exists in the open database, so it can be compared with
        // the expected columns, foreign keys and indices.
        final TableInfo _existingAppEntity = TableInfo.read(connection, "app_entity");
        if (!_infoAppEntity.equals(_existingAppEntity)) {
          // A mismatch is returned as a failed result whose message holds both the expected and
          // the found definitions, rather than thrown here.
          return new RoomOpenDelegate.ValidationResult(false, "app_entity(com.quadevel.microplatform.packagemanager.data.local.MicroAppEntity).\n"
                  + " Expected:\n" + _infoAppEntity + "\n"
                  + " Found:\n" + _existingAppEntity);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, app_entity is the only name the tracker watches.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_entity");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _result = new HashMap<>();
    // The DAO reports an empty list, so no converter has to be supplied when the database is
    // built.
    _result.put(MicroAppDao.class, MicroAppDao_Impl.getRequiredConverters());
    return _result;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of app_entity through the base class, while the table itself stays.
    super.performClear(false, "app_entity");
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Always empty, whatever specs map is passed in.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public MicroAppDao microAppDao() {
    // Double-checked locking: the unsynchronized read returns the cached DAO quickly, and the
    // check is repeated inside synchronized(this) so that two racing threads create only one
    // MicroAppDao_Impl.
    if (_microAppDao != null) {
      return _microAppDao;
    } else {
      synchronized(this) {
        if(_microAppDao == null) {
          _microAppDao = new MicroAppDao_Impl(this);
        }
        return _microAppDao;
      }
    }
  }
}
