/*
 * Persists template categories in the template_categories table and reads them back as entities.
 * The constructor builds three statement adapters: an insert that replaces on conflict, a delete
 * keyed by id and a full-row update keyed by id, each binding entity fields in the same column
 * order as its SQL text. Every call goes through DBUtil.performBlocking, writing on a writable
 * connection inside a transaction and reading on a read-only one, blocking the caller until done.
 * getAllCategories rebuilds each entity from its row with the six columns matched by name.
 */
package com.quadevel.doctor.template.data.source.local;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TemplateCategoryDao_Impl implements TemplateCategoryDao {
  private final RoomDatabase __db;

  /**
   * Prepared-statement helpers for each write shape; each binds slots in the order its SQL names
   * the columns.
   */
  private final EntityInsertAdapter<TemplateCategoryEntity> __insertAdapterOfTemplateCategoryEntity;

  private final EntityDeleteOrUpdateAdapter<TemplateCategoryEntity> __deleteAdapterOfTemplateCategoryEntity;

  private final EntityDeleteOrUpdateAdapter<TemplateCategoryEntity> __updateAdapterOfTemplateCategoryEntity;

  public TemplateCategoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfTemplateCategoryEntity = new EntityInsertAdapter<TemplateCategoryEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Six placeholders in column order; created_at, updated_at and display_order are bound as
        // integers, the rest as text or NULL.
        return "INSERT OR REPLACE INTO `template_categories` (`id`,`created_at`,`updated_at`,`status`,`display_name`,`display_order`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateCategoryEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        // The three numeric values are bound with no null check, unlike the text columns, which
        // fall back to bindNull.
        statement.bindLong(2, entity.getCreatedAt());
        statement.bindLong(3, entity.getUpdatedAt());
        if (entity.getStatus() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getStatus());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDisplayName());
        }
        statement.bindLong(6, entity.getDisplayOrder());
      }
    };
    this.__deleteAdapterOfTemplateCategoryEntity = new EntityDeleteOrUpdateAdapter<TemplateCategoryEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the id is bound, so every other field of the passed entity is ignored when
        // deleting.
        return "DELETE FROM `template_categories` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateCategoryEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfTemplateCategoryEntity = new EntityDeleteOrUpdateAdapter<TemplateCategoryEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The id appears twice: slots 1 to 6 set every column and slot 7 picks the row by id, so
        // the same id is written back. OR REPLACE lets the update remove a different row that
        // would clash on a unique constraint.
        return "UPDATE OR REPLACE `template_categories` SET `id` = ?,`created_at` = ?,`updated_at` = ?,`status` = ?,`display_name` = ?,`display_order` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateCategoryEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        statement.bindLong(2, entity.getCreatedAt());
        statement.bindLong(3, entity.getUpdatedAt());
        if (entity.getStatus() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getStatus());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getDisplayName());
        }
        statement.bindLong(6, entity.getDisplayOrder());
        // Slot 7 feeds the WHERE clause; a null id binds NULL, and id = NULL matches no row, so
        // nothing is updated.
        if (entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getId());
        }
      }
    };
  }

  /**
   * No type converters are needed because every column maps to a string or an integer.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertCategory(final TemplateCategoryEntity category) {
    // Throws NullPointerException for a null category before any transaction is opened.
    category.getClass();
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Returns the rowid SQLite assigns to the newly written row, including when OR REPLACE
      // removed an older clashing row first.
      return __insertAdapterOfTemplateCategoryEntity.insertAndReturnId(_connection, category);
    });
  }

  @Override
  public void deleteAll() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Removes every category in one statement; step runs it once, and close in the finally block
      // releases the statement even if step throws.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM template_categories");
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<TemplateCategoryEntity> getAllCategories() {
    // Rows come back sorted by display_order.
    final String _sql = "SELECT * FROM template_categories ORDER BY display_order";
    // Rows sharing a display_order value come back in an order SQLite does not fix, so callers
    // should not rely on it.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once before the loop, so each row is read by
        // index; a missing column throws at once.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_name");
        final int _columnIndexOfDisplayOrder = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "display_order");
        final List<TemplateCategoryEntity> _result = new ArrayList<TemplateCategoryEntity>();
        while (_stmt.step()) {
          final TemplateCategoryEntity _item;
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final long _tmpCreatedAt;
          // getLong on a NULL column yields 0 in SQLite, so these timestamps never come back null.
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt);
          final long _tmpUpdatedAt;
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt);
          final String _tmpStatus;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final int _tmpDisplayOrder;
          // display_order is read as a 64-bit value and narrowed by the cast, which keeps only the
          // low 32 bits for values outside the int range.
          _tmpDisplayOrder = (int) (_stmt.getLong(_columnIndexOfDisplayOrder));
          _item = new TemplateCategoryEntity(_tmpId,_tmpCreatedAt,_tmpUpdatedAt,_tmpStatus,_tmpDisplayName,_tmpDisplayOrder);
          _result.add(_item);
        }
        // An empty table gives an empty list, not null.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }
}
