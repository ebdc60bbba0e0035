/*
 * Room's concrete database for RecentSearchDatabase, at version 1 with the single table
 * recent_search. createOpenDelegate supplies the callbacks Room runs around opening the file:
 * creating the table, its unique index and Room's master table, dropping the table, and starting
 * invalidation tracking on open. It also checks on validation that the live schema matches the
 * expected one. The invalidation tracker watches recent_search and clearAllTables empties it.
 * getRecentSearchDao hands out one lazily built RecentSearchDao_Impl shared by all callers. No
 * migrations or type converters are declared.
 */
package com.quadevel.androidcommons.recentsearch;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentSearchDatabase_Impl extends RecentSearchDatabase {
  // volatile so that the double-checked locking in getRecentSearchDao publishes a fully built DAO
  // to other threads.
  private volatile RecentSearchDao _recentSearchDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // 1 is the schema version. The first hash must equal the identity_hash written to
    // room_master_table in createAllTables, and Room compares the two on open to detect a schema
    // change.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "e54130708e79e5251ac10bb0d31c3e1a", "33d3c67ea6b3b3049fff6703d49f7fb4") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // id may be left NULL on insert so that AUTOINCREMENT assigns it, and AUTOINCREMENT never
        // reuses ids from deleted rows. search_text, service_type, search_type and updated_at are
        // NOT NULL, while slug is optional.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `recent_search` (`search_text` TEXT NOT NULL, `service_type` TEXT NOT NULL, `search_type` TEXT NOT NULL, `slug` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `updated_at` INTEGER NOT NULL)");
        // This unique index is what makes the DAO's INSERT OR REPLACE overwrite a matching search
        // instead of adding a duplicate.
        SQLite.execSQL(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_recent_search_search_text_service_type_slug` ON `recent_search` (`search_text`, `service_type`, `slug`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, and OR REPLACE keeps it to a single row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e54130708e79e5251ac10bb0d31c3e1a')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops only recent_search; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `recent_search`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Starts change tracking on each opened connection, so observers of recent_search learn
        // about writes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Runs before any migration; no FTS table is created in this schema.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Builds the expected TableInfo from the entity and compares it with the one read from the
      // file. Any difference in columns, types, nullability, primary key or the unique index fails
      // validation, and the message carries both descriptions.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        final Map<String, TableInfo.Column> _columnsRecentSearch = new HashMap<String, TableInfo.Column>(6);
        _columnsRecentSearch.put("search_text", new TableInfo.Column("search_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentSearch.put("service_type", new TableInfo.Column("service_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentSearch.put("search_type", new TableInfo.Column("search_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentSearch.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The 1 marks id as the first and only primary-key column; every other column has 0.
        _columnsRecentSearch.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentSearch.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRecentSearch = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRecentSearch = new HashSet<TableInfo.Index>(1);
        _indicesRecentSearch.add(new TableInfo.Index("index_recent_search_search_text_service_type_slug", true, Arrays.asList("search_text", "service_type", "slug"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoRecentSearch = new TableInfo("recent_search", _columnsRecentSearch, _foreignKeysRecentSearch, _indicesRecentSearch);
        final TableInfo _existingRecentSearch = TableInfo.read(connection, "recent_search");
        if (!_infoRecentSearch.equals(_existingRecentSearch)) {
          return new RoomOpenDelegate.ValidationResult(false, "recent_search(com.quadevel.androidcommons.recentsearch.Search).\n"
                  + " Expected:\n" + _infoRecentSearch + "\n"
                  + " Found:\n" + _existingRecentSearch);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so only recent_search is tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recent_search");
  }

  @Override
  public void clearAllTables() {
    // false because the schema has no foreign keys, so none need to be switched off while
    // clearing.
    super.performClear(false, "recent_search");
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
    _typeConvertersMap.put(RecentSearchDao.class, RecentSearchDao_Impl.getDependencies());
    return _typeConvertersMap;
  }

  @Override
  public RecentSearchDao getRecentSearchDao() {
    // Once the DAO exists, the first read skips the lock. The second check inside the lock stops
    // two threads from each building one.
    if (_recentSearchDao != null) {
      return _recentSearchDao;
    } else {
      synchronized(this) {
        if(_recentSearchDao == null) {
          _recentSearchDao = new RecentSearchDao_Impl(this);
        }
        return _recentSearchDao;
      }
    }
  }
}
