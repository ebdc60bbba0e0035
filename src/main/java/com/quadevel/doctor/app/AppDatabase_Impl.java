/*
 * Room's concrete database, which creates, validates and tracks three tables and hands out one
 * instance of each DAO. When the database opens, Room uses the open delegate to create the tables
 * in a new file or migrate an older version. It then checks that each table's columns match its
 * entity, and a mismatch stops the open with the expected and found table descriptions. The
 * invalidation tracker watches the same three tables so that writes reach query observers. Each
 * DAO getter creates its DAO on first use under a lock and caches it in a volatile field.
 */
package com.quadevel.doctor.app;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestionDao;
import com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestionDao_Impl;
import com.quadevel.doctor.template.data.source.local.TemplateCategoryDao;
import com.quadevel.doctor.template.data.source.local.TemplateCategoryDao_Impl;
import com.quadevel.doctor.template.data.source.local.TemplateDao;
import com.quadevel.doctor.template.data.source.local.TemplateDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database "quadevel-doctor" at schema version 2: templates, template_categories and
 * product_search_suggestion (added by MIGRATION_1_2, with the same columns as created here).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, null until first requested; volatile, so a DAO set inside the lock is seen by
  // threads that read the field outside it.
  private volatile TemplateDao _templateDao;

  private volatile TemplateCategoryDao _templateCategoryDao;

  private volatile ProductRecentSearchSuggestionDao _productRecentSearchSuggestionDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 2 and the identity hash go into the delegate. Room compares the hash stored in
    // room_master_table with this one when the database opens.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(2, "451c4f9b99a510b260f21ebc2f7dfb65", "451c4f9b99a510b260f21ebc2f7dfb65") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // The column types and NOT NULL flags here must agree with the TableInfo checks in
        // onValidateSchema, or validation fails when the database opens.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `templates` (`id` TEXT NOT NULL, `category_id` TEXT NOT NULL, `status` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `template_categories` (`id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `status` TEXT, `display_name` TEXT, `display_order` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // search_time_stamp is the primary key, so two suggestions with the same timestamp text
        // cannot both be stored.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `product_search_suggestion` (`product_details` TEXT NOT NULL, `search_time_stamp` TEXT NOT NULL, PRIMARY KEY(`search_time_stamp`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema's identity hash into the master table, and INSERT OR REPLACE keeps a
        // single row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '451c4f9b99a510b260f21ebc2f7dfb65')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the three entity tables are dropped; createAllTables recreates them and rewrites
        // the master table row.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `templates`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `template_categories`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `product_search_suggestion`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Prepares the invalidation tracker on the opened connection so writes to the three tables
        // reach query observers.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Each expected column gives its name, SQL type, NOT NULL flag, position in the primary
        // key (1 for the key column, 0 otherwise) and no default; e.g. id is TEXT, NOT NULL, key
        // position 1.
        final Map<String, TableInfo.Column> _columnsTemplates = new HashMap<String, TableInfo.Column>(7);
        _columnsTemplates.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplates.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplates.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplates.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplates.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplates.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplates.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTemplates = new TableInfo("templates", _columnsTemplates, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the table as it exists in the file. A missing or differently shaped table makes
        // equals false, and the open fails with both descriptions.
        final TableInfo _existingTemplates = TableInfo.read(connection, "templates");
        if (!_infoTemplates.equals(_existingTemplates)) {
          return new RoomOpenDelegate.ValidationResult(false, "templates(com.quadevel.doctor.template.data.source.local.TemplateEntity).\n"
                  + " Expected:\n" + _infoTemplates + "\n"
                  + " Found:\n" + _existingTemplates);
        }
        final Map<String, TableInfo.Column> _columnsTemplateCategories = new HashMap<String, TableInfo.Column>(6);
        _columnsTemplateCategories.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateCategories.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateCategories.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // status and display_name are the only nullable columns in this table, matching their
        // create statement, which has no NOT NULL for them.
        _columnsTemplateCategories.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateCategories.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTemplateCategories.put("display_order", new TableInfo.Column("display_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoTemplateCategories = new TableInfo("template_categories", _columnsTemplateCategories, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingTemplateCategories = TableInfo.read(connection, "template_categories");
        if (!_infoTemplateCategories.equals(_existingTemplateCategories)) {
          return new RoomOpenDelegate.ValidationResult(false, "template_categories(com.quadevel.doctor.template.data.source.local.TemplateCategoryEntity).\n"
                  + " Expected:\n" + _infoTemplateCategories + "\n"
                  + " Found:\n" + _existingTemplateCategories);
        }
        final Map<String, TableInfo.Column> _columnsProductSearchSuggestion = new HashMap<String, TableInfo.Column>(2);
        _columnsProductSearchSuggestion.put("product_details", new TableInfo.Column("product_details", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Key position 1 marks search_time_stamp as the primary key, as in its create statement.
        _columnsProductSearchSuggestion.put("search_time_stamp", new TableInfo.Column("search_time_stamp", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoProductSearchSuggestion = new TableInfo("product_search_suggestion", _columnsProductSearchSuggestion, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingProductSearchSuggestion = TableInfo.read(connection, "product_search_suggestion");
        if (!_infoProductSearchSuggestion.equals(_existingProductSearchSuggestion)) {
          return new RoomOpenDelegate.ValidationResult(false, "product_search_suggestion(com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion.ProductRecentSearchSuggestion).\n"
                  + " Expected:\n" + _infoProductSearchSuggestion + "\n"
                  + " Found:\n" + _existingProductSearchSuggestion);
        }
        // All three tables matched, so the open goes on.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables or views to track.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "templates", "template_categories", "product_search_suggestion");
  }

  @Override
  public void clearAllTables() {
    // Deletes the rows of all three tables; false is passed because no table declares foreign
    // keys.
    super.performClear(false, "templates", "template_categories", "product_search_suggestion");
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so none are returned and no specs are required.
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
    // Each DAO reports the type converter classes it needs, so Room can check that they were
    // supplied when the database was built.
    _typeConvertersMap.put(TemplateDao.class, TemplateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TemplateCategoryDao.class, TemplateCategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProductRecentSearchSuggestionDao.class, ProductRecentSearchSuggestionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public TemplateDao getTemplateDao() {
    // Double-checked locking: the unlocked read returns a cached DAO cheaply, and the second check
    // inside the lock stops two threads from each creating one. The other two getters follow the
    // same pattern.
    if (_templateDao != null) {
      return _templateDao;
    } else {
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDao_Impl(this);
        }
        return _templateDao;
      }
    }
  }

  @Override
  public TemplateCategoryDao getTemplateCategoryDao() {
    if (_templateCategoryDao != null) {
      return _templateCategoryDao;
    } else {
      synchronized(this) {
        if(_templateCategoryDao == null) {
          _templateCategoryDao = new TemplateCategoryDao_Impl(this);
        }
        return _templateCategoryDao;
      }
    }
  }

  @Override
  public ProductRecentSearchSuggestionDao getProductRecentSearchSuggestionDao() {
    if (_productRecentSearchSuggestionDao != null) {
      return _productRecentSearchSuggestionDao;
    } else {
      synchronized(this) {
        if(_productRecentSearchSuggestionDao == null) {
          _productRecentSearchSuggestionDao = new ProductRecentSearchSuggestionDao_Impl(this);
        }
        return _productRecentSearchSuggestionDao;
      }
    }
  }
}
