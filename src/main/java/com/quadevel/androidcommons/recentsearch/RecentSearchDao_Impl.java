/*
 * Implements RecentSearchDao on top of Room's connection API for the recent_search table. It
 * offers one upsert, two deletes and two newest-first queries, each run through
 * DBUtil.performSuspending so that it completes a Kotlin Continuation. Writes run with the
 * read-only flag off and inside a transaction; reads run read-only and without one. Arguments are
 * bound by position, with SQL NULL bound for null strings. Statements prepared here are closed in
 * finally blocks whether or not the body throws. RecentSearchDatabase_Impl builds one shared
 * instance over its RoomDatabase.
 */
package com.quadevel.androidcommons.recentsearch;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentSearchDao_Impl implements RecentSearchDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert; it supplies the SQL and binds one
  // Search into its six placeholders.
  private final EntityInsertAdapter<Search> __insertAdapterOfSearch;

  public RecentSearchDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Bind indexes 1 to 6 follow the column list in createQuery, so adding or reordering a column
    // means changing both together.
    this.__insertAdapterOfSearch = new EntityInsertAdapter<Search>() {
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final Search entity) {
        if (entity.getSearchText() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getSearchText());
        }
        if (entity.getServiceType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getServiceType());
        }
        if (entity.getSearchType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getSearchType());
        }
        if (entity.getSlug() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getSlug());
        }
        // A null id binds SQL NULL, which lets the AUTOINCREMENT primary key assign a fresh id. An
        // existing id makes OR REPLACE overwrite that row.
        if (entity.getId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getId());
        }
        // Bound without a null check, matching the NOT NULL updated_at column.
        statement.bindLong(6, entity.getUpdatedAt());
      }

      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE resolves a conflict on the primary key, or on the unique index over
        // search_text, service_type and slug, by deleting the old row and inserting the new one.
        // Example: saving "fever" for "lab" with slug "x" a second time replaces the first row,
        // taking the new updated_at. SQLite treats NULLs as distinct in unique indexes, so entries
        // with a null slug never conflict and can repeat.
        return "INSERT OR REPLACE INTO `recent_search` (`search_text`,`service_type`,`search_type`,`slug`,`id`,`updated_at`) VALUES (?,?,?,?,?,?)";
      }
    };
  }

  @Override
  public Object insertSearch(final Search search, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfSearch.insert(_connection, search);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object countByTextAndService(final String searchText, final String serviceType,
      final Continuation<? super Integer> $completion) {
    // Deletes, rather than counts, every row with this service_type and search_text, whatever its
    // slug. The Integer returned is the number of rows deleted.
    final String _sql = "DELETE FROM recent_search WHERE service_type == ? AND search_text == ?";
    // SQLite's == never matches NULL, so a null serviceType or searchText deletes nothing and the
    // count returned is 0.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (serviceType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serviceType);
        }
        _argIndex = 2;
        if (searchText == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, searchText);
        }
        _stmt.step();
        // Read straight after step on the same connection, so the count belongs to this DELETE.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object countByTextServiceAndSlug(final String searchText, final String serviceType,
      final String slug, final Continuation<? super Integer> $completion) {
    // Narrower than countByTextAndService, because the slug must also match. Since slug == NULL is
    // never true, rows saved with a null slug cannot be removed this way. Example: with rows
    // ("fever","lab","x") and ("fever","lab",NULL), passing slug "x" deletes one row and returns
    // 1.
    final String _sql = "DELETE FROM recent_search WHERE service_type == ? AND search_text == ? AND slug == ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (serviceType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serviceType);
        }
        _argIndex = 2;
        if (searchText == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, searchText);
        }
        _argIndex = 3;
        if (slug == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, slug);
        }
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getRecentSearches(final String serviceType, final int limit,
      final Continuation<? super List<Search>> $completion) {
    // Returns rows newest first by updated_at, at most limit of them. A limit of 0 gives an empty
    // list, and SQLite treats a negative LIMIT as no limit. Example: with limit 5 and eight lab
    // searches, the five with the largest updated_at come back.
    final String _sql = "SELECT * FROM recent_search WHERE service_type == ? ORDER BY updated_at desc LIMIT ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (serviceType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serviceType);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, limit);
        // Columns are found by name because SELECT * does not fix their order; a missing column
        // throws rather than reading the wrong one.
        final int _columnIndexOfSearchText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "search_text");
        final int _columnIndexOfServiceType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "service_type");
        final int _columnIndexOfSearchType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "search_type");
        final int _columnIndexOfSlug = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slug");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
        final List<Search> _result = new ArrayList<Search>();
        while (_stmt.step()) {
          final String _tmpSearchText;
          if (_stmt.isNull(_columnIndexOfSearchText)) {
            _tmpSearchText = null;
          } else {
            _tmpSearchText = _stmt.getText(_columnIndexOfSearchText);
          }
          final String _tmpServiceType;
          if (_stmt.isNull(_columnIndexOfServiceType)) {
            _tmpServiceType = null;
          } else {
            _tmpServiceType = _stmt.getText(_columnIndexOfServiceType);
          }
          final String _tmpSearchType;
          if (_stmt.isNull(_columnIndexOfSearchType)) {
            _tmpSearchType = null;
          } else {
            _tmpSearchType = _stmt.getText(_columnIndexOfSearchType);
          }
          final String _tmpSlug;
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null;
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug);
          }
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          // The constructor takes five fields. updated_at is set afterwards and read without a
          // null check, since the column is NOT NULL.
          final Search _item = new Search(_tmpSearchText,_tmpServiceType,_tmpSearchType,_tmpSlug,_tmpId);
          _item.setUpdatedAt(_stmt.getLong(_columnIndexOfUpdatedAt));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object getRecentSearchesByTextAndType(final String serviceType, final String slug,
      final int limit, final Continuation<? super List<Search>> $completion) {
    // Filters on service_type and slug, not on search text, and a null in either matches no rows.
    // Ordering, limit and row mapping are otherwise the same as in getRecentSearches.
    final String _sql = "SELECT * FROM recent_search WHERE service_type == ? AND slug == ? ORDER BY updated_at desc LIMIT ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (serviceType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, serviceType);
        }
        _argIndex = 2;
        if (slug == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, slug);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfSearchText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "search_text");
        final int _columnIndexOfServiceType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "service_type");
        final int _columnIndexOfSearchType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "search_type");
        final int _columnIndexOfSlug = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slug");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
        final List<Search> _result = new ArrayList<Search>();
        while (_stmt.step()) {
          final String _tmpSearchText;
          if (_stmt.isNull(_columnIndexOfSearchText)) {
            _tmpSearchText = null;
          } else {
            _tmpSearchText = _stmt.getText(_columnIndexOfSearchText);
          }
          final String _tmpServiceType;
          if (_stmt.isNull(_columnIndexOfServiceType)) {
            _tmpServiceType = null;
          } else {
            _tmpServiceType = _stmt.getText(_columnIndexOfServiceType);
          }
          final String _tmpSearchType;
          if (_stmt.isNull(_columnIndexOfSearchType)) {
            _tmpSearchType = null;
          } else {
            _tmpSearchType = _stmt.getText(_columnIndexOfSearchType);
          }
          final String _tmpSlug;
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null;
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug);
          }
          final Long _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getLong(_columnIndexOfId);
          }
          final Search _item = new Search(_tmpSearchText,_tmpServiceType,_tmpSearchType,_tmpSlug,_tmpId);
          _item.setUpdatedAt(_stmt.getLong(_columnIndexOfUpdatedAt));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
