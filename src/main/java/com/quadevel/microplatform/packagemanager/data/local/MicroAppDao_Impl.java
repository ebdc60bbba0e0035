/*
 * Implements MicroAppDao with SQL against the app_entity table of the RoomDatabase passed to the
 * constructor. Writes go through two adapters built once in the constructor: one runs INSERT OR
 * REPLACE and the other runs UPDATE OR REPLACE keyed on id, and both bind the entity's thirteen
 * properties in column order. Reads prepare a SELECT, find each column by name, and rebuild
 * MicroAppEntity objects row by row. Label, description and tooltip pass through one shared
 * MicroAppConverters instance, which turns them into JSON text on the way in and back into
 * LocalisedText on the way out. Every method runs through DBUtil.performBlocking, so it blocks the
 * calling thread until the database work finishes.
 */
package com.quadevel.microplatform.packagemanager.data.local;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.quadevel.androidcommons.network.LocalisedText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MicroAppDao_Impl implements MicroAppDao {
  // Every method hands this database to DBUtil.performBlocking to borrow a connection; the DAO
  // holds no connection of its own between calls.
  private final RoomDatabase __db;

  // Created once and reused for every insert; its bind writes parameters 1 to 13 in the order its
  // query's column list names them, so the two must change together.
  private final EntityInsertAdapter<MicroAppEntity> __insertAdapterOfMicroAppEntity;

  // Update adapter; it binds the same 13 values and then binds the id a second time, at position
  // 14, for the WHERE clause.
  private final EntityDeleteOrUpdateAdapter<MicroAppEntity> __updateAdapterOfMicroAppEntity;

  // One converter instance is shared by both adapters and both read methods, so label, description
  // and tooltip round-trip through the same textToJson and jsonToText pair.
  private final MicroAppConverters __microAppConverters = new MicroAppConverters();

  public MicroAppDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMicroAppEntity = new EntityInsertAdapter<MicroAppEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a row whose id already exists is deleted and rewritten instead of
        // raising a conflict. The table has no unique index on app_id, so inserting the same
        // app_id with a null id stores a second row.
        return "INSERT OR REPLACE INTO `app_entity` (`app_id`,`provider_id`,`app_version`,`label`,`desc`,`tooltip`,`icon_url`,`source_url`,`category`,`manifest`,`display_order`,`display_order_default`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final MicroAppEntity entity) {
        // A null getter result is bound as SQL NULL; every text column except tooltip and category
        // is NOT NULL in the table schema, so a null there makes the statement fail with a
        // constraint error.
        if (entity.getAppId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAppId());
        }
        if (entity.getProviderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getProviderId());
        }
        if (entity.getAppVersion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAppVersion());
        }
        // A null result from the converter is bound as NULL, which the NOT NULL label and desc
        // columns reject while tooltip at position 6 accepts it.
        final String _tmp = __microAppConverters.textToJson(entity.getLabel());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp);
        }
        final String _tmp_1 = __microAppConverters.textToJson(entity.getDescription());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, _tmp_1);
        }
        final String _tmp_2 = __microAppConverters.textToJson(entity.getTooltip());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp_2);
        }
        if (entity.getIconUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getIconUrl());
        }
        if (entity.getSourceUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getSourceUrl());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getCategory());
        }
        if (entity.getManifest() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getManifest());
        }
        // Both order values are bound with no null check, which matches the INTEGER NOT NULL
        // columns they fill.
        statement.bindLong(11, entity.getDisplayOrder());
        statement.bindLong(12, entity.getDisplayOrderDefault());
        // A null id binds NULL, and the INTEGER PRIMARY KEY AUTOINCREMENT column then assigns a
        // fresh key; for example, after rows 1 and 2 the new row gets 3.
        if (entity.getId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getId());
        }
      }
    };
    this.__updateAdapterOfMicroAppEntity = new EntityDeleteOrUpdateAdapter<MicroAppEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Parameters 13 and 14 both carry the entity's id, so the matched row keeps its key; OR
        // REPLACE resolves a constraint conflict by replacing the conflicting row instead of
        // aborting.
        return "UPDATE OR REPLACE `app_entity` SET `app_id` = ?,`provider_id` = ?,`app_version` = ?,`label` = ?,`desc` = ?,`tooltip` = ?,`icon_url` = ?,`source_url` = ?,`category` = ?,`manifest` = ?,`display_order` = ?,`display_order_default` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final MicroAppEntity entity) {
        if (entity.getAppId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAppId());
        }
        if (entity.getProviderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getProviderId());
        }
        if (entity.getAppVersion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAppVersion());
        }
        final String _tmp = __microAppConverters.textToJson(entity.getLabel());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, _tmp);
        }
        final String _tmp_1 = __microAppConverters.textToJson(entity.getDescription());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, _tmp_1);
        }
        final String _tmp_2 = __microAppConverters.textToJson(entity.getTooltip());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp_2);
        }
        if (entity.getIconUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getIconUrl());
        }
        if (entity.getSourceUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getSourceUrl());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getCategory());
        }
        if (entity.getManifest() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getManifest());
        }
        statement.bindLong(11, entity.getDisplayOrder());
        statement.bindLong(12, entity.getDisplayOrderDefault());
        if (entity.getId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getId());
        }
        // Position 14 feeds WHERE id = ?; with a null id the comparison id = NULL is never true,
        // so nothing is updated and no error is raised.
        if (entity.getId() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getId());
        }
      }
    };
  }

  @Override
  public void insertApp(final MicroAppEntity appEntity) {
    // The arguments false and true request a writable connection and run the insert inside a
    // transaction; the lambda returns null because the block must produce a value.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfMicroAppEntity.insert(_connection, appEntity);
      return null;
    });
  }

  @Override
  public void updateApp(final MicroAppEntity appEntity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // handle runs the update for this one entity; an id that matches no row leaves the table
      // unchanged rather than inserting the entity.
      __updateAdapterOfMicroAppEntity.handle(_connection, appEntity);
      return null;
    });
  }

  @Override
  public MicroAppEntity findByAppId(final String appId) {
    // The arguments true and false request a read-only connection with no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM app_entity WHERE app_id = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null appId binds NULL, and app_id = NULL matches no row, so the method then returns
        // null.
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        // Columns are found by name in the SELECT * result, so their physical order in the table
        // does not matter; a missing column throws before any row is read.
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfProviderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "provider_id");
        final int _columnIndexOfAppVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_version");
        final int _columnIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "label");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "desc");
        final int _columnIndexOfTooltip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tooltip");
        final int _columnIndexOfIconUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_url");
        final int _columnIndexOfSourceUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_url");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfManifest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manifest");
        final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_order");
        final int _columnIndexOfDisplayOrderDefault = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_order_default");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final MicroAppEntity _result;
        // Only the first row produced is read; if several rows share the app_id, the rest are
        // ignored, and the query has no ORDER BY to fix which one comes first.
        if (_stmt.step()) {
          final String _tmpAppId;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _stmt.getText(_columnIndexOfAppId);
          }
          final String _tmpProviderId;
          if (_stmt.isNull(_columnIndexOfProviderId)) {
            _tmpProviderId = null;
          } else {
            _tmpProviderId = _stmt.getText(_columnIndexOfProviderId);
          }
          final String _tmpAppVersion;
          if (_stmt.isNull(_columnIndexOfAppVersion)) {
            _tmpAppVersion = null;
          } else {
            _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion);
          }
          final LocalisedText _tmpLabel;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfLabel)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfLabel);
          }
          // The column text, or null when the column is NULL, goes to jsonToText; what comes back
          // for null depends on the converter.
          _tmpLabel = __microAppConverters.jsonToText(_tmp);
          final LocalisedText _tmpDescription;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfDescription);
          }
          _tmpDescription = __microAppConverters.jsonToText(_tmp_1);
          final LocalisedText _tmpTooltip;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfTooltip)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTooltip);
          }
          _tmpTooltip = __microAppConverters.jsonToText(_tmp_2);
          final String _tmpIconUrl;
          if (_stmt.isNull(_columnIndexOfIconUrl)) {
            _tmpIconUrl = null;
          } else {
            _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl);
          }
          final String _tmpSourceUrl;
          if (_stmt.isNull(_columnIndexOfSourceUrl)) {
            _tmpSourceUrl = null;
          } else {
            _tmpSourceUrl = _stmt.getText(_columnIndexOfSourceUrl);
          }
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          final String _tmpManifest;
          if (_stmt.isNull(_columnIndexOfManifest)) {
            _tmpManifest = null;
          } else {
            _tmpManifest = _stmt.getText(_columnIndexOfManifest);
          }
          final int _tmpDisplayOrder;
          // The 64-bit column value is narrowed to int, so a value outside the int range wraps;
          // for example, 4294967297 becomes 1.
          _tmpDisplayOrder = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
          final int _tmpDisplayOrderDefault;
          _tmpDisplayOrderDefault = (int) (_stmt.getLong(_columnIndexOfDisplayOrderDefault));
          final Long _tmpId;
          // id is kept as a nullable Long, so a NULL key reads back as null rather than the 0 that
          // getLong would give.
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _result = new MicroAppEntity(_tmpAppId,_tmpProviderId,_tmpAppVersion,_tmpLabel,_tmpDescription,_tmpTooltip,_tmpIconUrl,_tmpSourceUrl,_tmpCategory,_tmpManifest,_tmpDisplayOrder,_tmpDisplayOrderDefault,_tmpId);
        } else {
          // A missing row yields null rather than an exception.
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when binding, a column lookup or
        // jsonToText throws.
        _stmt.close();
      }
    });
  }

  @Override
  public List<MicroAppEntity> getAllApps() {
    // Uses the same read-only, non-transactional mode as findByAppId; with no WHERE or ORDER BY,
    // every row comes back in whatever order SQLite scans the table.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM app_entity";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfAppId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_id");
        final int _columnIndexOfProviderId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "provider_id");
        final int _columnIndexOfAppVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_version");
        final int _columnIndexOfLabel = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "label");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "desc");
        final int _columnIndexOfTooltip = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tooltip");
        final int _columnIndexOfIconUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon_url");
        final int _columnIndexOfSourceUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "source_url");
        final int _columnIndexOfCategory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category");
        final int _columnIndexOfManifest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "manifest");
        final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_order");
        final int _columnIndexOfDisplayOrderDefault = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_order_default");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        // The list starts empty, so a table with no rows returns an empty list, never null.
        final List<MicroAppEntity> _result = new ArrayList<MicroAppEntity>();
        // step advances one row per pass and returns false after the last row, which ends the
        // loop.
        while (_stmt.step()) {
          final MicroAppEntity _item;
          final String _tmpAppId;
          if (_stmt.isNull(_columnIndexOfAppId)) {
            _tmpAppId = null;
          } else {
            _tmpAppId = _stmt.getText(_columnIndexOfAppId);
          }
          final String _tmpProviderId;
          if (_stmt.isNull(_columnIndexOfProviderId)) {
            _tmpProviderId = null;
          } else {
            _tmpProviderId = _stmt.getText(_columnIndexOfProviderId);
          }
          final String _tmpAppVersion;
          if (_stmt.isNull(_columnIndexOfAppVersion)) {
            _tmpAppVersion = null;
          } else {
            _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion);
          }
          final LocalisedText _tmpLabel;
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfLabel)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfLabel);
          }
          _tmpLabel = __microAppConverters.jsonToText(_tmp);
          final LocalisedText _tmpDescription;
          final String _tmp_1;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfDescription);
          }
          _tmpDescription = __microAppConverters.jsonToText(_tmp_1);
          final LocalisedText _tmpTooltip;
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfTooltip)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTooltip);
          }
          _tmpTooltip = __microAppConverters.jsonToText(_tmp_2);
          final String _tmpIconUrl;
          if (_stmt.isNull(_columnIndexOfIconUrl)) {
            _tmpIconUrl = null;
          } else {
            _tmpIconUrl = _stmt.getText(_columnIndexOfIconUrl);
          }
          final String _tmpSourceUrl;
          if (_stmt.isNull(_columnIndexOfSourceUrl)) {
            _tmpSourceUrl = null;
          } else {
            _tmpSourceUrl = _stmt.getText(_columnIndexOfSourceUrl);
          }
          final String _tmpCategory;
          if (_stmt.isNull(_columnIndexOfCategory)) {
            _tmpCategory = null;
          } else {
            _tmpCategory = _stmt.getText(_columnIndexOfCategory);
          }
          final String _tmpManifest;
          if (_stmt.isNull(_columnIndexOfManifest)) {
            _tmpManifest = null;
          } else {
            _tmpManifest = _stmt.getText(_columnIndexOfManifest);
          }
          final int _tmpDisplayOrder;
          // Narrowed to int the same way as in findByAppId, so out-of-range values wrap here too.
          _tmpDisplayOrder = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
          final int _tmpDisplayOrderDefault;
          _tmpDisplayOrderDefault = (int) (_stmt.getLong(_columnIndexOfDisplayOrderDefault));
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          _item = new MicroAppEntity(_tmpAppId,_tmpProviderId,_tmpAppVersion,_tmpLabel,_tmpDescription,_tmpTooltip,_tmpIconUrl,_tmpSourceUrl,_tmpCategory,_tmpManifest,_tmpDisplayOrder,_tmpDisplayOrderDefault,_tmpId);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteByAppId(final String appId) {
    // Runs as a write transaction; it removes every row with this app_id, and a null or unknown
    // appId removes nothing without raising an error.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM app_entity WHERE app_id = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (appId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, appId);
        }
        // A single step executes the DELETE; the statement yields no rows, so the result of step
        // is not needed.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // No converter has to be supplied from outside, because MicroAppConverters is constructed in
  // this class's own field initializer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
