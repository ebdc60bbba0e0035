/*
 * Stores and reads recent product search suggestions in the product_search_suggestion table, each
 * row holding product details text and a search time stamp text. Writes run through
 * DBUtil.performBlocking on a writable connection inside a transaction, while getSuggestions reads
 * on a read-only connection without one, and all of these block the calling thread. getSuggestions
 * and getAll both return the five rows with the greatest search_time_stamp, newest first: the
 * first as a one-off list, the second as LiveData that re-queries whenever the table is
 * invalidated. deleteOldest trims the table toward that same five-row window.
 */
package com.quadevel.doctor.medicinedictionary.data.local.recentsearchsuggestion;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductRecentSearchSuggestionDao_Impl implements ProductRecentSearchSuggestionDao {
  /**
   * Database whose connections every query here runs on; it also supplies the invalidation tracker
   * used by getAll.
   */
  private final RoomDatabase __db;

  /**
   * Reusable adapter that prepares the insert statement once and binds an entity's two fields to
   * it for each insert.
   */
  private final EntityInsertAdapter<ProductRecentSearchSuggestion> __insertAdapterOfProductRecentSearchSuggestion;

  public ProductRecentSearchSuggestionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfProductRecentSearchSuggestion = new EntityInsertAdapter<ProductRecentSearchSuggestion>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a row that clashes with an existing key or unique constraint replaces
        // the old row instead of failing the insert.
        return "INSERT OR REPLACE INTO `product_search_suggestion` (`product_details`,`search_time_stamp`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ProductRecentSearchSuggestion entity) {
        // Parameter indices are 1-based and follow the column list: 1 is product_details, 2 is
        // search_time_stamp; a null getter binds SQL NULL.
        if (entity.getProductDetails() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getProductDetails());
        }
        if (entity.getSearchTimeStamp() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getSearchTimeStamp());
        }
      }
    };
  }

  /**
   * No type converters are needed because both columns map directly to strings.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final ProductRecentSearchSuggestion productRecentSearchSuggestions) {
    // Forces a NullPointerException on a null entity before any database work starts.
    productRecentSearchSuggestions.getClass();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfProductRecentSearchSuggestion.insert(_connection, productRecentSearchSuggestions);
      return null;
    });
  }

  @Override
  public void deleteAll() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM product_search_suggestion");
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteOldest() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Keeps only rows whose time stamp is among the five greatest values; ties can leave more
      // than five, e.g. with six rows where the fifth and sixth share a time stamp, that value is
      // in the subquery result and all six survive.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM product_search_suggestion where search_time_stamp NOT IN (SELECT search_time_stamp from product_search_suggestion ORDER BY search_time_stamp DESC LIMIT 5) ");
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int countByDetails(final String details, final String oldTimeStamp,
      final String newTimeStamp) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Rewrites every row whose time stamp equals oldTimeStamp, setting its details and moving it
      // to newTimeStamp; the returned int is the changed-row count the connection reports, so 0
      // means no row had oldTimeStamp.
      final SQLiteStatement _stmt = _connection.prepare("UPDATE product_search_suggestion SET product_details = ?, search_time_stamp = ? where search_time_stamp = ?");
      try {
        int _argIndex = 1;
        if (details == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, details);
        }
        // Slot 2 is the SET value and takes newTimeStamp, while slot 3 is the WHERE match and
        // takes oldTimeStamp; swapping them would match the wrong rows.
        _argIndex = 2;
        if (newTimeStamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, newTimeStamp);
        }
        _argIndex = 3;
        // A null oldTimeStamp binds NULL, and search_time_stamp = NULL is never true in SQL, so no
        // row is updated and 0 is returned.
        if (oldTimeStamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, oldTimeStamp);
        }
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<ProductRecentSearchSuggestion> getSuggestions() {
    final String _sql = "SELECT * FROM product_search_suggestion ORDER BY search_time_stamp desc LIMIT 5";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are located by name rather than by position, so the order of SELECT * does not
        // matter; a missing column throws before any row is read.
        final int _columnIndexOfProductDetails = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "product_details");
        final int _columnIndexOfSearchTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "search_time_stamp");
        final List<ProductRecentSearchSuggestion> _result = new ArrayList<ProductRecentSearchSuggestion>();
        // Each step advances one row; the LIMIT caps the list at five items, and an empty table
        // yields an empty list, never null.
        while (_stmt.step()) {
          final ProductRecentSearchSuggestion _item;
          final String _tmpProductDetails;
          if (_stmt.isNull(_columnIndexOfProductDetails)) {
            _tmpProductDetails = null;
          } else {
            _tmpProductDetails = _stmt.getText(_columnIndexOfProductDetails);
          }
          final String _tmpSearchTimeStamp;
          if (_stmt.isNull(_columnIndexOfSearchTimeStamp)) {
            _tmpSearchTimeStamp = null;
          } else {
            _tmpSearchTimeStamp = _stmt.getText(_columnIndexOfSearchTimeStamp);
          }
          _item = new ProductRecentSearchSuggestion(_tmpProductDetails,_tmpSearchTimeStamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LiveData<List<ProductRecentSearchSuggestion>> getAll() {
    final String _sql = "SELECT * FROM product_search_suggestion ORDER BY search_time_stamp desc LIMIT 5";
    // The false argument runs the query outside a transaction; observers get a freshly built list
    // each time product_search_suggestion is written.
    return __db.getInvalidationTracker().createLiveData(new String[] {"product_search_suggestion"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfProductDetails = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "product_details");
        final int _columnIndexOfSearchTimeStamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "search_time_stamp");
        final List<ProductRecentSearchSuggestion> _result = new ArrayList<ProductRecentSearchSuggestion>();
        while (_stmt.step()) {
          final ProductRecentSearchSuggestion _item;
          final String _tmpProductDetails;
          if (_stmt.isNull(_columnIndexOfProductDetails)) {
            _tmpProductDetails = null;
          } else {
            _tmpProductDetails = _stmt.getText(_columnIndexOfProductDetails);
          }
          final String _tmpSearchTimeStamp;
          if (_stmt.isNull(_columnIndexOfSearchTimeStamp)) {
            _tmpSearchTimeStamp = null;
          } else {
            _tmpSearchTimeStamp = _stmt.getText(_columnIndexOfSearchTimeStamp);
          }
          _item = new ProductRecentSearchSuggestion(_tmpProductDetails,_tmpSearchTimeStamp);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }
}
