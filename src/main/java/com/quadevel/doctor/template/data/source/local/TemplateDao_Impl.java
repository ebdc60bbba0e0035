/*
 * Reads and writes the templates table for TemplateDao. Each call runs through
 * DBUtil.performBlocking on __db: writes use a write connection inside a transaction, and reads
 * use a read-only connection. The insert and update adapters bind all seven columns in one fixed
 * order. Both readers share readTemplates, which builds one TemplateEntity per row.
 */
package com.quadevel.doctor.template.data.source.local;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the templates table (rows addressed by the text column id).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateDao_Impl implements TemplateDao {
  // The database that every method of this DAO runs its statements against.
  private final RoomDatabase __db;

  // Builds the insert statement once and binds each entity of a list into it.
  private final EntityInsertAdapter<TemplateEntity> __insertAdapterOfTemplateEntity;

  // Builds the update statement keyed by id; binding slot 8 is the WHERE id.
  private final EntityDeleteOrUpdateAdapter<TemplateEntity> __updateAdapterOfTemplateEntity;

  public TemplateDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfTemplateEntity = new EntityInsertAdapter<TemplateEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a row whose id already exists makes the insert fail rather than replace
        // that row.
        return "INSERT OR ABORT INTO `templates` (`id`,`category_id`,`status`,`created_at`,`updated_at`,`key`,`value`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateEntity entity) {
        statement.bindText(1, entity.getId());
        statement.bindText(2, entity.getCategoryId());
        statement.bindText(3, entity.getStatus());
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindLong(5, entity.getUpdatedAt());
        statement.bindText(6, entity.getKey());
        statement.bindText(7, entity.getValue());
      }
    };
    this.__updateAdapterOfTemplateEntity = new EntityDeleteOrUpdateAdapter<TemplateEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `templates` SET `id` = ?,`category_id` = ?,`status` = ?,`created_at` = ?,`updated_at` = ?,`key` = ?,`value` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TemplateEntity entity) {
        statement.bindText(1, entity.getId());
        statement.bindText(2, entity.getCategoryId());
        statement.bindText(3, entity.getStatus());
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindLong(5, entity.getUpdatedAt());
        statement.bindText(6, entity.getKey());
        statement.bindText(7, entity.getValue());
        // The entity's own id goes in the WHERE clause, so an entity whose id has no row updates
        // nothing and is skipped.
        statement.bindText(8, entity.getId());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column is bound as text or long.
    return Collections.emptyList();
  }

  @Override
  public void insertTemplates(final List<TemplateEntity> templateEntityList) {
    // Throws a NullPointerException for a null list before the database is touched.
    templateEntityList.getClass();
    // The arguments false and true ask for a write connection inside a transaction. If one insert
    // aborts, for example on a duplicate id, the exception rolls back the rows inserted before it
    // in the same call.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfTemplateEntity.insert(_connection, templateEntityList);
      return null;
    });
  }

  @Override
  public void updateTemplates(final List<TemplateEntity> templateEntity) {
    templateEntity.getClass();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Runs the update once per entity of the list; the count of changed rows is not returned.
      __updateAdapterOfTemplateEntity.handleMultiple(_connection, templateEntity);
      return null;
    });
  }

  @Override
  public TemplateEntity findById(final String id) {
    final String _sql = "SELECT * FROM templates WHERE id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, id);
        // All matching rows are read, and the first one is returned.
        final List<TemplateEntity> _rows = readTemplates(_stmt);
        // Kotlin declares a non-null result, so an absent id is an error, as Room reports it.
        if (_rows.isEmpty()) {
          throw new IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.quadevel.doctor.template.data.source.local.TemplateEntity>.");
        }
        return _rows.get(0);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<TemplateEntity> rawQuery(final SupportSQLiteQuery query) {
    // Copies the caller's query so that its SQL and its binding function can be used on the
    // connection.
    final RoomRawQuery _rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    final String _sql = _rawQuery.getSql();
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _rawQuery.getBindingFunction().invoke(_stmt);
        // The query must return all seven template columns, because readTemplates looks each one
        // up by name and throws when one is missing.
        return readTemplates(_stmt);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteById(final String templateId) {
    final String _sql = "DELETE FROM templates WHERE id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, templateId);
        // A single step runs the DELETE; an id with no row deletes nothing and raises no error.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  private static List<TemplateEntity> readTemplates(final SQLiteStatement _stmt) {
    // Column indexes are looked up by name once, before the loop, so the order of columns in the
    // result does not matter.
    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
    final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "category_id");
    final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
    final int _columnIndexOfCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "created_at");
    final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
    final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "key");
    final int _columnIndexOfValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
    final List<TemplateEntity> _result = new ArrayList<TemplateEntity>();
    while (_stmt.step()) {
      _result.add(new TemplateEntity(
          _stmt.getText(_columnIndexOfId),
          _stmt.getText(_columnIndexOfCategoryId),
          _stmt.getText(_columnIndexOfStatus),
          _stmt.getLong(_columnIndexOfCreatedAt),
          _stmt.getLong(_columnIndexOfUpdatedAt),
          _stmt.getText(_columnIndexOfKey),
          _stmt.getText(_columnIndexOfValue)));
    }
    // When no row matches, this is an empty list rather than null.
    return _result;
  }
}
