/*
 * Stores and reads lab referral rows in the SQLite table LabReferral through the Room library, one
 * row per referred test or package of a consultation. Writes go through three entity adapters
 * built once in the constructor, or through hand-prepared DELETE statements. Reads prepare a
 * SELECT, bind the arguments in placeholder order, look up each column by name and rebuild
 * LabReferralEntity objects field by field. Every call runs via DBUtil.performBlocking on the
 * shared RoomDatabase: reads are read-only without a transaction, and writes are read-write inside
 * a transaction. Each prepared statement is closed in a finally block, so a failing bind or step
 * still releases it.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.room;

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

/**
 * Implements LabReferralDao against one RoomDatabase and keeps no state besides that database and
 * the three adapters, so one instance can serve every call. Every method blocks the calling thread
 * until its statement has run and its rows have been read.
 */
public final class LabReferralDao_Impl implements LabReferralDao {
  /**
   * Database that every method runs its statements on; performBlocking takes a connection from it
   * for each call.
   */
  private final RoomDatabase __db;

  /**
   * Turns an entity into one INSERT OR REPLACE row; insertReferrals hands it the whole varargs
   * array at once.
   */
  private final EntityInsertAdapter<LabReferralEntity> __insertAdapterOfLabReferralEntity;

  /**
   * Deletes by primary key alone, so of the entity it reads only the id.
   */
  private final EntityDeleteOrUpdateAdapter<LabReferralEntity> __deleteAdapterOfLabReferralEntity;

  /**
   * Rewrites all eighteen columns of the row whose id equals the entity's id.
   */
  private final EntityDeleteOrUpdateAdapter<LabReferralEntity> __updateAdapterOfLabReferralEntity;

  /**
   * Builds the three adapters once, so each call reuses the same SQL text and binding code instead
   * of rebuilding them.
   */
  public LabReferralDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfLabReferralEntity = new EntityInsertAdapter<LabReferralEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The eighteen placeholders follow the column list in order, and bind() must fill them in
        // that same order. nullif(?, 0) turns an id of 0 into NULL, so an entity made with id 0
        // does not store 0 but leaves the key for the table to assign. OR REPLACE means that when
        // a row with the same key already exists, for example id 7, that row is removed and the
        // new values are written in its place instead of the insert failing.
        return "INSERT OR REPLACE INTO `LabReferral` (`id`,`consultation_id`,`patient_id`,`package_snapshot_id`,`test_snapshot_id`,`test_snapshot_ids`,`slug`,`package_id`,`package_name`,`test_name`,`test_count`,`test_ids`,`iv_test_id`,`is_test`,`is_recommended`,`sla_unit`,`sla_value`,`inventory_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final LabReferralEntity entity) {
        // The id is a primitive, so it can never be null and is bound directly; 0 is the value
        // that nullif in the SQL maps to NULL.
        statement.bindLong(1, entity.getId());
        // bindText takes a non-null String, so each nullable field is checked first and sent to
        // bindNull when it is null; the same pattern repeats for every nullable text column below.
        if (entity.getConsultationId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getConsultationId());
        }
        if (entity.getPatientId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPatientId());
        }
        if (entity.getPackageSnapshotId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getPackageSnapshotId());
        }
        if (entity.getTestSnapshotId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTestSnapshotId());
        }
        if (entity.getTestSnapshotIds() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getTestSnapshotIds());
        }
        if (entity.getSlug() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getSlug());
        }
        if (entity.getPackageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getPackageId());
        }
        if (entity.getPackageName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getPackageName());
        }
        if (entity.getTestName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getTestName());
        }
        // The count is a boxed Integer: a null leaves the column NULL, and any other value is
        // unboxed and widened to long for bindLong.
        if (entity.getTestCount() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getTestCount());
        }
        if (entity.getTestIds() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getTestIds());
        }
        if (entity.getIvTestId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getIvTestId());
        }
        // SQLite has no boolean type, so both flags are stored as 1 for true and 0 for false; the
        // readers below treat any nonzero value as true.
        statement.bindLong(14, entity.isTest() ? 1L : 0L);
        statement.bindLong(15, entity.isRecommended() ? 1L : 0L);
        if (entity.getSlaUnit() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getSlaUnit());
        }
        // The SLA value follows the same null rule as the test count, so "no SLA value" stays NULL
        // in the table rather than becoming 0.
        if (entity.getSlaValue() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getSlaValue());
        }
        // The entity's inventory field is written to the column inventory_type; the readers map
        // that column back to the same constructor slot, so both sides have to change together.
        if (entity.getInventory() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getInventory());
        }
      }
    };
    this.__deleteAdapterOfLabReferralEntity = new EntityDeleteOrUpdateAdapter<LabReferralEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on id alone, so any other entity field set differently from the stored row has
        // no effect on which row is deleted.
        return "DELETE FROM `LabReferral` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final LabReferralEntity entity) {
        // Only placeholder 1 exists here, holding the key of the row to remove.
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfLabReferralEntity = new EntityDeleteOrUpdateAdapter<LabReferralEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Nineteen placeholders: eighteen SET values in the same column order as the insert, then
        // the id of the WHERE clause. OR ABORT makes a constraint conflict stop this statement and
        // raise an error instead of replacing or skipping rows. When no row has the given id,
        // nothing is changed.
        return "UPDATE OR ABORT `LabReferral` SET `id` = ?,`consultation_id` = ?,`patient_id` = ?,`package_snapshot_id` = ?,`test_snapshot_id` = ?,`test_snapshot_ids` = ?,`slug` = ?,`package_id` = ?,`package_name` = ?,`test_name` = ?,`test_count` = ?,`test_ids` = ?,`iv_test_id` = ?,`is_test` = ?,`is_recommended` = ?,`sla_unit` = ?,`sla_value` = ?,`inventory_type` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final LabReferralEntity entity) {
        // Placeholders 1 to 18 are bound exactly as in the insert adapter; a column added to the
        // table must be added to both lists at the same position.
        statement.bindLong(1, entity.getId());
        if (entity.getConsultationId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getConsultationId());
        }
        if (entity.getPatientId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPatientId());
        }
        if (entity.getPackageSnapshotId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getPackageSnapshotId());
        }
        if (entity.getTestSnapshotId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTestSnapshotId());
        }
        if (entity.getTestSnapshotIds() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getTestSnapshotIds());
        }
        if (entity.getSlug() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getSlug());
        }
        if (entity.getPackageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getPackageId());
        }
        if (entity.getPackageName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getPackageName());
        }
        if (entity.getTestName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getTestName());
        }
        if (entity.getTestCount() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getTestCount());
        }
        if (entity.getTestIds() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getTestIds());
        }
        if (entity.getIvTestId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getIvTestId());
        }
        statement.bindLong(14, entity.isTest() ? 1L : 0L);
        statement.bindLong(15, entity.isRecommended() ? 1L : 0L);
        if (entity.getSlaUnit() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getSlaUnit());
        }
        if (entity.getSlaValue() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getSlaValue());
        }
        if (entity.getInventory() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getInventory());
        }
        // Placeholder 19 is the WHERE id and gets the same value as placeholder 1, so the row
        // keeps its key: an entity with id 12 sets id = 12 on the row where id = 12.
        statement.bindLong(19, entity.getId());
      }
    };
  }

  /**
   * Accepts any number of entities, including none; an empty array runs no insert.
   */
  @Override
  public void insertReferrals(final LabReferralEntity... referrals) {
    // The read-write, in-transaction mode means all entities of one call are inserted together: if
    // one insert throws, the transaction is rolled back and none of them stay.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Each entity goes through the OR REPLACE insert, so two entities with the same nonzero id
      // in one call leave only the values of the later one.
      __insertAdapterOfLabReferralEntity.insert(_connection, referrals);
      return null;
    });
  }

  @Override
  public List<LabReferralEntity> fetchReferrals(final String consultationId) {
    // The parentheses around the placeholder only group a single value; the filter is a plain
    // equality on consultation_id.
    final String _sql = "SELECT * FROM LabReferral WHERE consultation_id = (?)";
    // Read-only mode without a transaction; the lambda's return value becomes the method's result.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null consultationId is bound as SQL NULL, and consultation_id = NULL is never true, so
        // the call then returns an empty list even for rows whose consultation_id is NULL.
        if (consultationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consultationId);
        }
        // Columns are found by name rather than position because the query uses SELECT *; if a
        // named column is missing from the result, getColumnIndexOrThrow throws before any row is
        // read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfConsultationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "consultation_id");
        final int _columnIndexOfPatientId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "patient_id");
        final int _columnIndexOfPackageSnapshotId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_snapshot_id");
        final int _columnIndexOfTestSnapshotId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_snapshot_id");
        final int _columnIndexOfTestSnapshotIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_snapshot_ids");
        final int _columnIndexOfSlug = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slug");
        final int _columnIndexOfPackageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_id");
        final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _columnIndexOfTestName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_name");
        final int _columnIndexOfTestCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_count");
        final int _columnIndexOfTestIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_ids");
        final int _columnIndexOfIvTestId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iv_test_id");
        final int _columnIndexOfIsTest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_test");
        final int _columnIndexOfIsRecommended = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_recommended");
        final int _columnIndexOfSlaUnit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sla_unit");
        final int _columnIndexOfSlaValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sla_value");
        final int _columnIndexOfInventory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inventory_type");
        // Filled one entity per row; with no matching rows the method returns this empty list,
        // never null.
        final List<LabReferralEntity> _result = new ArrayList<LabReferralEntity>();
        // step() advances to the next row and returns false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          final int _tmpId;
          // The column is read as a long and narrowed to int; a stored value beyond the int range
          // wraps, for example 4294967297 becomes 1.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpConsultationId;
          if (_stmt.isNull(_columnIndexOfConsultationId)) {
            _tmpConsultationId = null;
          } else {
            _tmpConsultationId = _stmt.getText(_columnIndexOfConsultationId);
          }
          final String _tmpPatientId;
          if (_stmt.isNull(_columnIndexOfPatientId)) {
            _tmpPatientId = null;
          } else {
            _tmpPatientId = _stmt.getText(_columnIndexOfPatientId);
          }
          final String _tmpPackageSnapshotId;
          if (_stmt.isNull(_columnIndexOfPackageSnapshotId)) {
            _tmpPackageSnapshotId = null;
          } else {
            _tmpPackageSnapshotId = _stmt.getText(_columnIndexOfPackageSnapshotId);
          }
          final String _tmpTestSnapshotId;
          if (_stmt.isNull(_columnIndexOfTestSnapshotId)) {
            _tmpTestSnapshotId = null;
          } else {
            _tmpTestSnapshotId = _stmt.getText(_columnIndexOfTestSnapshotId);
          }
          final String _tmpTestSnapshotIds;
          if (_stmt.isNull(_columnIndexOfTestSnapshotIds)) {
            _tmpTestSnapshotIds = null;
          } else {
            _tmpTestSnapshotIds = _stmt.getText(_columnIndexOfTestSnapshotIds);
          }
          final String _tmpSlug;
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null;
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug);
          }
          final String _tmpPackageId;
          if (_stmt.isNull(_columnIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _stmt.getText(_columnIndexOfPackageId);
          }
          final String _tmpPackageName;
          if (_stmt.isNull(_columnIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
          }
          final String _tmpTestName;
          if (_stmt.isNull(_columnIndexOfTestName)) {
            _tmpTestName = null;
          } else {
            _tmpTestName = _stmt.getText(_columnIndexOfTestName);
          }
          // Nullable integers are read as Integer so a NULL column stays null instead of turning
          // into 0.
          final Integer _tmpTestCount;
          if (_stmt.isNull(_columnIndexOfTestCount)) {
            _tmpTestCount = null;
          } else {
            // Narrowed from long to int like the id, then boxed into the Integer.
            _tmpTestCount = (int) (_stmt.getLong(_columnIndexOfTestCount));
          }
          final String _tmpTestIds;
          if (_stmt.isNull(_columnIndexOfTestIds)) {
            _tmpTestIds = null;
          } else {
            _tmpTestIds = _stmt.getText(_columnIndexOfTestIds);
          }
          final String _tmpIvTestId;
          if (_stmt.isNull(_columnIndexOfIvTestId)) {
            _tmpIvTestId = null;
          } else {
            _tmpIvTestId = _stmt.getText(_columnIndexOfIvTestId);
          }
          final boolean _tmpIsTest;
          final int _tmp;
          // Booleans are read back from the 1 or 0 written by the adapters; any nonzero value,
          // such as 2, gives true, and a NULL column reads as 0 and gives false.
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsTest));
          _tmpIsTest = _tmp != 0;
          final boolean _tmpIsRecommended;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsRecommended));
          _tmpIsRecommended = _tmp_1 != 0;
          final String _tmpSlaUnit;
          if (_stmt.isNull(_columnIndexOfSlaUnit)) {
            _tmpSlaUnit = null;
          } else {
            _tmpSlaUnit = _stmt.getText(_columnIndexOfSlaUnit);
          }
          final Integer _tmpSlaValue;
          if (_stmt.isNull(_columnIndexOfSlaValue)) {
            _tmpSlaValue = null;
          } else {
            _tmpSlaValue = (int) (_stmt.getLong(_columnIndexOfSlaValue));
          }
          final String _tmpInventory;
          if (_stmt.isNull(_columnIndexOfInventory)) {
            _tmpInventory = null;
          } else {
            _tmpInventory = _stmt.getText(_columnIndexOfInventory);
          }
          // Arguments go to the entity constructor in column order; moving a field in the entity
          // means changing this call and the two other readers that build the entity the same way.
          _result.add(new LabReferralEntity(_tmpId,_tmpConsultationId,_tmpPatientId,_tmpPackageSnapshotId,_tmpTestSnapshotId,_tmpTestSnapshotIds,_tmpSlug,_tmpPackageId,_tmpPackageName,_tmpTestName,_tmpTestCount,_tmpTestIds,_tmpIvTestId,_tmpIsTest,_tmpIsRecommended,_tmpSlaUnit,_tmpSlaValue,_tmpInventory));
        }
        // Returned from inside the try, so the finally block still closes the statement before the
        // list reaches the caller.
        return _result;
      } finally {
        // Runs on success and on any exception, so the prepared statement is always released.
        _stmt.close();
      }
    });
  }

  @Override
  public List<LabReferralEntity> fetchAllPackages(final String consultationId,
      final boolean isTest) {
    // Restricts the rows of one consultation to one kind: for isTest false only rows stored with
    // is_test = 0 are returned.
    final String _sql = "SELECT * FROM LabReferral WHERE consultation_id = (?) AND is_test = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (consultationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consultationId);
        }
        _argIndex = 2;
        // The boolean argument is converted to the same 1 or 0 encoding the adapters store, so
        // true matches rows written with isTest true.
        final int _tmp = isTest ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        // Same name-based column lookup as in fetchReferrals; the row decoding below repeats it
        // field for field.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfConsultationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "consultation_id");
        final int _columnIndexOfPatientId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "patient_id");
        final int _columnIndexOfPackageSnapshotId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_snapshot_id");
        final int _columnIndexOfTestSnapshotId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_snapshot_id");
        final int _columnIndexOfTestSnapshotIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_snapshot_ids");
        final int _columnIndexOfSlug = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slug");
        final int _columnIndexOfPackageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_id");
        final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _columnIndexOfTestName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_name");
        final int _columnIndexOfTestCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_count");
        final int _columnIndexOfTestIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_ids");
        final int _columnIndexOfIvTestId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iv_test_id");
        final int _columnIndexOfIsTest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_test");
        final int _columnIndexOfIsRecommended = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_recommended");
        final int _columnIndexOfSlaUnit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sla_unit");
        final int _columnIndexOfSlaValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sla_value");
        final int _columnIndexOfInventory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inventory_type");
        // Stays empty when the consultation has no rows of the requested kind.
        final List<LabReferralEntity> _result = new ArrayList<LabReferralEntity>();
        while (_stmt.step()) {
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpConsultationId;
          if (_stmt.isNull(_columnIndexOfConsultationId)) {
            _tmpConsultationId = null;
          } else {
            _tmpConsultationId = _stmt.getText(_columnIndexOfConsultationId);
          }
          final String _tmpPatientId;
          if (_stmt.isNull(_columnIndexOfPatientId)) {
            _tmpPatientId = null;
          } else {
            _tmpPatientId = _stmt.getText(_columnIndexOfPatientId);
          }
          final String _tmpPackageSnapshotId;
          if (_stmt.isNull(_columnIndexOfPackageSnapshotId)) {
            _tmpPackageSnapshotId = null;
          } else {
            _tmpPackageSnapshotId = _stmt.getText(_columnIndexOfPackageSnapshotId);
          }
          final String _tmpTestSnapshotId;
          if (_stmt.isNull(_columnIndexOfTestSnapshotId)) {
            _tmpTestSnapshotId = null;
          } else {
            _tmpTestSnapshotId = _stmt.getText(_columnIndexOfTestSnapshotId);
          }
          final String _tmpTestSnapshotIds;
          if (_stmt.isNull(_columnIndexOfTestSnapshotIds)) {
            _tmpTestSnapshotIds = null;
          } else {
            _tmpTestSnapshotIds = _stmt.getText(_columnIndexOfTestSnapshotIds);
          }
          final String _tmpSlug;
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null;
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug);
          }
          final String _tmpPackageId;
          if (_stmt.isNull(_columnIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _stmt.getText(_columnIndexOfPackageId);
          }
          final String _tmpPackageName;
          if (_stmt.isNull(_columnIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
          }
          final String _tmpTestName;
          if (_stmt.isNull(_columnIndexOfTestName)) {
            _tmpTestName = null;
          } else {
            _tmpTestName = _stmt.getText(_columnIndexOfTestName);
          }
          final Integer _tmpTestCount;
          if (_stmt.isNull(_columnIndexOfTestCount)) {
            _tmpTestCount = null;
          } else {
            _tmpTestCount = (int) (_stmt.getLong(_columnIndexOfTestCount));
          }
          final String _tmpTestIds;
          if (_stmt.isNull(_columnIndexOfTestIds)) {
            _tmpTestIds = null;
          } else {
            _tmpTestIds = _stmt.getText(_columnIndexOfTestIds);
          }
          final String _tmpIvTestId;
          if (_stmt.isNull(_columnIndexOfIvTestId)) {
            _tmpIvTestId = null;
          } else {
            _tmpIvTestId = _stmt.getText(_columnIndexOfIvTestId);
          }
          final boolean _tmpIsTest;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsTest));
          _tmpIsTest = _tmp_1 != 0;
          final boolean _tmpIsRecommended;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRecommended));
          _tmpIsRecommended = _tmp_2 != 0;
          final String _tmpSlaUnit;
          if (_stmt.isNull(_columnIndexOfSlaUnit)) {
            _tmpSlaUnit = null;
          } else {
            _tmpSlaUnit = _stmt.getText(_columnIndexOfSlaUnit);
          }
          final Integer _tmpSlaValue;
          if (_stmt.isNull(_columnIndexOfSlaValue)) {
            _tmpSlaValue = null;
          } else {
            _tmpSlaValue = (int) (_stmt.getLong(_columnIndexOfSlaValue));
          }
          final String _tmpInventory;
          if (_stmt.isNull(_columnIndexOfInventory)) {
            _tmpInventory = null;
          } else {
            _tmpInventory = _stmt.getText(_columnIndexOfInventory);
          }
          // Each matching row becomes a new entity; the list keeps the order in which SQLite
          // returns the rows, as the query has no ORDER BY.
          _result.add(new LabReferralEntity(_tmpId,_tmpConsultationId,_tmpPatientId,_tmpPackageSnapshotId,_tmpTestSnapshotId,_tmpTestSnapshotIds,_tmpSlug,_tmpPackageId,_tmpPackageName,_tmpTestName,_tmpTestCount,_tmpTestIds,_tmpIvTestId,_tmpIsTest,_tmpIsRecommended,_tmpSlaUnit,_tmpSlaValue,_tmpInventory));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<LabReferralEntity> fetchAllTests(final String consultationId, final boolean isTest) {
    // Same SQL text and binding as fetchAllPackages, so for equal arguments the two methods return
    // the same rows; which kind of row comes back depends only on the isTest value passed.
    final String _sql = "SELECT * FROM LabReferral WHERE consultation_id = (?) AND is_test = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (consultationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consultationId);
        }
        _argIndex = 2;
        final int _tmp = isTest ? 1 : 0;
        // Placeholder 2 gets 1 or 0; passing false here selects rows stored with is_test = 0.
        _stmt.bindLong(_argIndex, _tmp);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfConsultationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "consultation_id");
        final int _columnIndexOfPatientId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "patient_id");
        final int _columnIndexOfPackageSnapshotId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_snapshot_id");
        final int _columnIndexOfTestSnapshotId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_snapshot_id");
        final int _columnIndexOfTestSnapshotIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_snapshot_ids");
        final int _columnIndexOfSlug = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slug");
        final int _columnIndexOfPackageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_id");
        final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _columnIndexOfTestName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_name");
        final int _columnIndexOfTestCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_count");
        final int _columnIndexOfTestIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_ids");
        final int _columnIndexOfIvTestId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iv_test_id");
        final int _columnIndexOfIsTest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_test");
        final int _columnIndexOfIsRecommended = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_recommended");
        final int _columnIndexOfSlaUnit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sla_unit");
        final int _columnIndexOfSlaValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sla_value");
        final int _columnIndexOfInventory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inventory_type");
        // Empty, not null, when nothing matches.
        final List<LabReferralEntity> _result = new ArrayList<LabReferralEntity>();
        while (_stmt.step()) {
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpConsultationId;
          if (_stmt.isNull(_columnIndexOfConsultationId)) {
            _tmpConsultationId = null;
          } else {
            _tmpConsultationId = _stmt.getText(_columnIndexOfConsultationId);
          }
          final String _tmpPatientId;
          if (_stmt.isNull(_columnIndexOfPatientId)) {
            _tmpPatientId = null;
          } else {
            _tmpPatientId = _stmt.getText(_columnIndexOfPatientId);
          }
          final String _tmpPackageSnapshotId;
          if (_stmt.isNull(_columnIndexOfPackageSnapshotId)) {
            _tmpPackageSnapshotId = null;
          } else {
            _tmpPackageSnapshotId = _stmt.getText(_columnIndexOfPackageSnapshotId);
          }
          final String _tmpTestSnapshotId;
          if (_stmt.isNull(_columnIndexOfTestSnapshotId)) {
            _tmpTestSnapshotId = null;
          } else {
            _tmpTestSnapshotId = _stmt.getText(_columnIndexOfTestSnapshotId);
          }
          final String _tmpTestSnapshotIds;
          if (_stmt.isNull(_columnIndexOfTestSnapshotIds)) {
            _tmpTestSnapshotIds = null;
          } else {
            _tmpTestSnapshotIds = _stmt.getText(_columnIndexOfTestSnapshotIds);
          }
          final String _tmpSlug;
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null;
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug);
          }
          final String _tmpPackageId;
          if (_stmt.isNull(_columnIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _stmt.getText(_columnIndexOfPackageId);
          }
          final String _tmpPackageName;
          if (_stmt.isNull(_columnIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
          }
          final String _tmpTestName;
          if (_stmt.isNull(_columnIndexOfTestName)) {
            _tmpTestName = null;
          } else {
            _tmpTestName = _stmt.getText(_columnIndexOfTestName);
          }
          final Integer _tmpTestCount;
          if (_stmt.isNull(_columnIndexOfTestCount)) {
            _tmpTestCount = null;
          } else {
            _tmpTestCount = (int) (_stmt.getLong(_columnIndexOfTestCount));
          }
          final String _tmpTestIds;
          if (_stmt.isNull(_columnIndexOfTestIds)) {
            _tmpTestIds = null;
          } else {
            _tmpTestIds = _stmt.getText(_columnIndexOfTestIds);
          }
          final String _tmpIvTestId;
          if (_stmt.isNull(_columnIndexOfIvTestId)) {
            _tmpIvTestId = null;
          } else {
            _tmpIvTestId = _stmt.getText(_columnIndexOfIvTestId);
          }
          final boolean _tmpIsTest;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsTest));
          _tmpIsTest = _tmp_1 != 0;
          final boolean _tmpIsRecommended;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRecommended));
          _tmpIsRecommended = _tmp_2 != 0;
          final String _tmpSlaUnit;
          if (_stmt.isNull(_columnIndexOfSlaUnit)) {
            _tmpSlaUnit = null;
          } else {
            _tmpSlaUnit = _stmt.getText(_columnIndexOfSlaUnit);
          }
          final Integer _tmpSlaValue;
          if (_stmt.isNull(_columnIndexOfSlaValue)) {
            _tmpSlaValue = null;
          } else {
            _tmpSlaValue = (int) (_stmt.getLong(_columnIndexOfSlaValue));
          }
          final String _tmpInventory;
          if (_stmt.isNull(_columnIndexOfInventory)) {
            _tmpInventory = null;
          } else {
            _tmpInventory = _stmt.getText(_columnIndexOfInventory);
          }
          _result.add(new LabReferralEntity(_tmpId,_tmpConsultationId,_tmpPatientId,_tmpPackageSnapshotId,_tmpTestSnapshotId,_tmpTestSnapshotIds,_tmpSlug,_tmpPackageId,_tmpPackageName,_tmpTestName,_tmpTestCount,_tmpTestIds,_tmpIvTestId,_tmpIsTest,_tmpIsRecommended,_tmpSlaUnit,_tmpSlaValue,_tmpInventory));
        }
        // Returned inside the try so the statement is closed by the finally block.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Counts the rows of one consultation; 0 when it has none, or when consultationId is null,
   * since "= NULL" is never true in SQL.
   */
  @Override
  public int countReferrals(final String consultationId) {
    // COUNT(id) counts only rows whose id is not NULL among those that match.
    final String _sql = "SELECT COUNT(id) FROM LabReferral WHERE consultation_id = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (consultationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consultationId);
        }
        final int _result;
        // An aggregate query always yields one row, so step() is true and the count is read from
        // column 0; with no matching rows that value is 0.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Runs a DELETE of every row whose consultation_id equals the argument. A null consultationId
   * matches nothing, so no rows are removed.
   */
  @Override
  public void deleteByConsultationId(final String consultationId) {
    final String _sql = "DELETE FROM LabReferral WHERE consultation_id = (?)";
    // Runs as a read-write transaction, so the DELETE either removes all matching rows or, on
    // error, none.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (consultationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consultationId);
        }
        // One step() runs the whole DELETE; the number of removed rows is not read, so the caller
        // cannot tell whether anything matched.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LabReferralEntity fetchTest(final String consultationId, final String ivTestId,
      final boolean isTest) {
    // Three conditions must all hold: the consultation, the exact iv_test_id and the kind flag.
    final String _sql = "SELECT * FROM LabReferral WHERE consultation_id = (?) AND iv_test_id = (?) AND is_test = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (consultationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consultationId);
        }
        _argIndex = 2;
        // A null ivTestId is bound as NULL, which no iv_test_id equals, so the call then returns
        // null.
        if (ivTestId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, ivTestId);
        }
        _argIndex = 3;
        // isTest becomes 1 or 0, matching the encoding the adapters use for is_test.
        final int _tmp = isTest ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfConsultationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "consultation_id");
        final int _columnIndexOfPatientId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "patient_id");
        final int _columnIndexOfPackageSnapshotId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_snapshot_id");
        final int _columnIndexOfTestSnapshotId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_snapshot_id");
        final int _columnIndexOfTestSnapshotIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_snapshot_ids");
        final int _columnIndexOfSlug = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slug");
        final int _columnIndexOfPackageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_id");
        final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _columnIndexOfTestName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_name");
        final int _columnIndexOfTestCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_count");
        final int _columnIndexOfTestIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_ids");
        final int _columnIndexOfIvTestId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iv_test_id");
        final int _columnIndexOfIsTest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_test");
        final int _columnIndexOfIsRecommended = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_recommended");
        final int _columnIndexOfSlaUnit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sla_unit");
        final int _columnIndexOfSlaValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sla_value");
        final int _columnIndexOfInventory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inventory_type");
        // Stays null when no row matches, which is how callers learn that the test is absent.
        final LabReferralEntity _result;
        // Only the first matching row is read; if several rows share the same consultation,
        // iv_test_id and flag, the one returned follows SQLite's row order, as no ORDER BY is
        // given.
        if (_stmt.step()) {
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpConsultationId;
          if (_stmt.isNull(_columnIndexOfConsultationId)) {
            _tmpConsultationId = null;
          } else {
            _tmpConsultationId = _stmt.getText(_columnIndexOfConsultationId);
          }
          final String _tmpPatientId;
          if (_stmt.isNull(_columnIndexOfPatientId)) {
            _tmpPatientId = null;
          } else {
            _tmpPatientId = _stmt.getText(_columnIndexOfPatientId);
          }
          final String _tmpPackageSnapshotId;
          if (_stmt.isNull(_columnIndexOfPackageSnapshotId)) {
            _tmpPackageSnapshotId = null;
          } else {
            _tmpPackageSnapshotId = _stmt.getText(_columnIndexOfPackageSnapshotId);
          }
          final String _tmpTestSnapshotId;
          if (_stmt.isNull(_columnIndexOfTestSnapshotId)) {
            _tmpTestSnapshotId = null;
          } else {
            _tmpTestSnapshotId = _stmt.getText(_columnIndexOfTestSnapshotId);
          }
          final String _tmpTestSnapshotIds;
          if (_stmt.isNull(_columnIndexOfTestSnapshotIds)) {
            _tmpTestSnapshotIds = null;
          } else {
            _tmpTestSnapshotIds = _stmt.getText(_columnIndexOfTestSnapshotIds);
          }
          final String _tmpSlug;
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null;
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug);
          }
          final String _tmpPackageId;
          if (_stmt.isNull(_columnIndexOfPackageId)) {
            _tmpPackageId = null;
          } else {
            _tmpPackageId = _stmt.getText(_columnIndexOfPackageId);
          }
          final String _tmpPackageName;
          if (_stmt.isNull(_columnIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
          }
          final String _tmpTestName;
          if (_stmt.isNull(_columnIndexOfTestName)) {
            _tmpTestName = null;
          } else {
            _tmpTestName = _stmt.getText(_columnIndexOfTestName);
          }
          final Integer _tmpTestCount;
          if (_stmt.isNull(_columnIndexOfTestCount)) {
            _tmpTestCount = null;
          } else {
            _tmpTestCount = (int) (_stmt.getLong(_columnIndexOfTestCount));
          }
          final String _tmpTestIds;
          if (_stmt.isNull(_columnIndexOfTestIds)) {
            _tmpTestIds = null;
          } else {
            _tmpTestIds = _stmt.getText(_columnIndexOfTestIds);
          }
          final String _tmpIvTestId;
          if (_stmt.isNull(_columnIndexOfIvTestId)) {
            _tmpIvTestId = null;
          } else {
            _tmpIvTestId = _stmt.getText(_columnIndexOfIvTestId);
          }
          final boolean _tmpIsTest;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsTest));
          _tmpIsTest = _tmp_1 != 0;
          final boolean _tmpIsRecommended;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRecommended));
          _tmpIsRecommended = _tmp_2 != 0;
          final String _tmpSlaUnit;
          if (_stmt.isNull(_columnIndexOfSlaUnit)) {
            _tmpSlaUnit = null;
          } else {
            _tmpSlaUnit = _stmt.getText(_columnIndexOfSlaUnit);
          }
          final Integer _tmpSlaValue;
          if (_stmt.isNull(_columnIndexOfSlaValue)) {
            _tmpSlaValue = null;
          } else {
            _tmpSlaValue = (int) (_stmt.getLong(_columnIndexOfSlaValue));
          }
          final String _tmpInventory;
          if (_stmt.isNull(_columnIndexOfInventory)) {
            _tmpInventory = null;
          } else {
            _tmpInventory = _stmt.getText(_columnIndexOfInventory);
          }
          // Built with the same constructor argument order as the list readers.
          _result = new LabReferralEntity(_tmpId,_tmpConsultationId,_tmpPatientId,_tmpPackageSnapshotId,_tmpTestSnapshotId,_tmpTestSnapshotIds,_tmpSlug,_tmpPackageId,_tmpPackageName,_tmpTestName,_tmpTestCount,_tmpTestIds,_tmpIvTestId,_tmpIsTest,_tmpIsRecommended,_tmpSlaUnit,_tmpSlaValue,_tmpInventory);
        } else {
          _result = null;
        }
        // Either the first matching entity or null; the statement is closed in finally either way.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteTest(final String consultationId, final String ivTestId, final boolean isTest) {
    // Removes every row matching all three conditions, so when several rows share them, all go,
    // not only the one fetchTest would return.
    final String _sql = "DELETE FROM LabReferral WHERE consultation_id = (?) AND iv_test_id = (?) AND is_test = (?)";
    // Read-write and transactional like the other deletes, so a failure leaves the table
    // unchanged.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (consultationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consultationId);
        }
        _argIndex = 2;
        if (ivTestId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, ivTestId);
        }
        _argIndex = 3;
        final int _tmp = isTest ? 1 : 0;
        // Placeholder 3 gets 1 or 0; a row stored with the other flag value is not deleted.
        _stmt.bindLong(_argIndex, _tmp);
        // The DELETE runs in this single step; its changed-row count is not read.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public LabReferralEntity fetchPackage(final String consultationId, final String packageId,
      final boolean isTest) {
    // Looks up one row by consultation, exact package_id and kind flag; a null consultationId or
    // packageId matches nothing.
    final String _sql = "SELECT * FROM LabReferral WHERE consultation_id = (?) AND package_id = (?) AND is_test = (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (consultationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consultationId);
        }
        _argIndex = 2;
        // packageId goes to placeholder 2, in the same order as the conditions in the SQL text.
        if (packageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packageId);
        }
        _argIndex = 3;
        final int _tmp = isTest ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfConsultationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "consultation_id");
        final int _columnIndexOfPatientId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "patient_id");
        final int _columnIndexOfPackageSnapshotId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_snapshot_id");
        final int _columnIndexOfTestSnapshotId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_snapshot_id");
        final int _columnIndexOfTestSnapshotIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_snapshot_ids");
        final int _columnIndexOfSlug = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "slug");
        final int _columnIndexOfPackageId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_id");
        final int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "package_name");
        final int _columnIndexOfTestName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_name");
        final int _columnIndexOfTestCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_count");
        final int _columnIndexOfTestIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "test_ids");
        final int _columnIndexOfIvTestId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "iv_test_id");
        final int _columnIndexOfIsTest = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_test");
        final int _columnIndexOfIsRecommended = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_recommended");
        final int _columnIndexOfSlaUnit = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sla_unit");
        final int _columnIndexOfSlaValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sla_value");
        final int _columnIndexOfInventory = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "inventory_type");
        // Stays null when no row matches all three conditions.
        final LabReferralEntity _result;
        // Reads only the first matching row; further matches are left unread.
        if (_stmt.step()) {
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpConsultationId;
          if (_stmt.isNull(_columnIndexOfConsultationId)) {
            _tmpConsultationId = null;
          } else {
            _tmpConsultationId = _stmt.getText(_columnIndexOfConsultationId);
          }
          final String _tmpPatientId;
          if (_stmt.isNull(_columnIndexOfPatientId)) {
            _tmpPatientId = null;
          } else {
            _tmpPatientId = _stmt.getText(_columnIndexOfPatientId);
          }
          final String _tmpPackageSnapshotId;
          if (_stmt.isNull(_columnIndexOfPackageSnapshotId)) {
            _tmpPackageSnapshotId = null;
          } else {
            _tmpPackageSnapshotId = _stmt.getText(_columnIndexOfPackageSnapshotId);
          }
          final String _tmpTestSnapshotId;
          if (_stmt.isNull(_columnIndexOfTestSnapshotId)) {
            _tmpTestSnapshotId = null;
          } else {
            _tmpTestSnapshotId = _stmt.getText(_columnIndexOfTestSnapshotId);
          }
          final String _tmpTestSnapshotIds;
          if (_stmt.isNull(_columnIndexOfTestSnapshotIds)) {
            _tmpTestSnapshotIds = null;
          } else {
            _tmpTestSnapshotIds = _stmt.getText(_columnIndexOfTestSnapshotIds);
          }
          final String _tmpSlug;
          if (_stmt.isNull(_columnIndexOfSlug)) {
            _tmpSlug = null;
          } else {
            _tmpSlug = _stmt.getText(_columnIndexOfSlug);
          }
          // Holds the package_id read from the row; for a matched row it equals the packageId
          // argument.
          final String _tmpPackageId_1;
          if (_stmt.isNull(_columnIndexOfPackageId)) {
            _tmpPackageId_1 = null;
          } else {
            _tmpPackageId_1 = _stmt.getText(_columnIndexOfPackageId);
          }
          final String _tmpPackageName;
          if (_stmt.isNull(_columnIndexOfPackageName)) {
            _tmpPackageName = null;
          } else {
            _tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
          }
          final String _tmpTestName;
          if (_stmt.isNull(_columnIndexOfTestName)) {
            _tmpTestName = null;
          } else {
            _tmpTestName = _stmt.getText(_columnIndexOfTestName);
          }
          final Integer _tmpTestCount;
          if (_stmt.isNull(_columnIndexOfTestCount)) {
            _tmpTestCount = null;
          } else {
            _tmpTestCount = (int) (_stmt.getLong(_columnIndexOfTestCount));
          }
          final String _tmpTestIds;
          if (_stmt.isNull(_columnIndexOfTestIds)) {
            _tmpTestIds = null;
          } else {
            _tmpTestIds = _stmt.getText(_columnIndexOfTestIds);
          }
          final String _tmpIvTestId;
          if (_stmt.isNull(_columnIndexOfIvTestId)) {
            _tmpIvTestId = null;
          } else {
            _tmpIvTestId = _stmt.getText(_columnIndexOfIvTestId);
          }
          final boolean _tmpIsTest;
          final int _tmp_1;
          _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsTest));
          _tmpIsTest = _tmp_1 != 0;
          final boolean _tmpIsRecommended;
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(_columnIndexOfIsRecommended));
          _tmpIsRecommended = _tmp_2 != 0;
          final String _tmpSlaUnit;
          if (_stmt.isNull(_columnIndexOfSlaUnit)) {
            _tmpSlaUnit = null;
          } else {
            _tmpSlaUnit = _stmt.getText(_columnIndexOfSlaUnit);
          }
          final Integer _tmpSlaValue;
          if (_stmt.isNull(_columnIndexOfSlaValue)) {
            _tmpSlaValue = null;
          } else {
            _tmpSlaValue = (int) (_stmt.getLong(_columnIndexOfSlaValue));
          }
          final String _tmpInventory;
          if (_stmt.isNull(_columnIndexOfInventory)) {
            _tmpInventory = null;
          } else {
            _tmpInventory = _stmt.getText(_columnIndexOfInventory);
          }
          _result = new LabReferralEntity(_tmpId,_tmpConsultationId,_tmpPatientId,_tmpPackageSnapshotId,_tmpTestSnapshotId,_tmpTestSnapshotIds,_tmpSlug,_tmpPackageId_1,_tmpPackageName,_tmpTestName,_tmpTestCount,_tmpTestIds,_tmpIvTestId,_tmpIsTest,_tmpIsRecommended,_tmpSlaUnit,_tmpSlaValue,_tmpInventory);
        } else {
          // No row matched the consultation, package and flag together.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deletePackage(final String consultationId, final String packageId,
      final boolean isTest) {
    // Removes every row with this consultation, package id and kind flag; with a null
    // consultationId or packageId nothing matches.
    final String _sql = "DELETE FROM LabReferral WHERE consultation_id = (?) AND package_id = (?) AND is_test = (?)";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (consultationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consultationId);
        }
        _argIndex = 2;
        if (packageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, packageId);
        }
        _argIndex = 3;
        final int _tmp = isTest ? 1 : 0;
        // Placeholder 3 gets 1 or 0, the same encoding as is_test in the stored rows.
        _stmt.bindLong(_argIndex, _tmp);
        // A single step runs the whole DELETE; how many rows it removed is not checked.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public boolean existsTest(final String consultationId, final String testRef,
      final String ivTestRef, final boolean isTest) {
    // Placeholders 2 and 5 both hold the kind flag and pick one branch: with 0 the first branch
    // applies, with 1 the second. In the first branch testRef is searched as a substring of
    // test_ids or iv_test_id; in the second, iv_test_id must equal ivTestRef exactly or ivTestRef
    // must occur inside test_ids. Because LIKE with '%' matches substrings, a ref "12" also
    // matches test_ids "5,112", and for ASCII text SQLite's LIKE ignores case. A NULL ref makes
    // the concatenated pattern NULL, so that LIKE cannot match.
    final String _sql = "\n"
            + "    SELECT EXISTS(\n"
            + "        SELECT * FROM LabReferral \n"
            + "        WHERE consultation_id = ? \n"
            + "        AND (\n"
            + "            (? = 0 AND (\n"
            + "                test_ids LIKE '%' || ? || '%' \n"
            + "                OR iv_test_id LIKE '%' || ? || '%'\n"
            + "            ))\n"
            + "            OR \n"
            + "            (? = 1 AND (\n"
            + "                iv_test_id = ? \n"
            + "                OR test_ids LIKE '%' || ? || '%'\n"
            + "            ))\n"
            + "        )\n"
            + "    )\n";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Seven placeholders are bound by position in the order they appear in the SQL:
        // consultation, flag, testRef twice, flag again, ivTestRef twice.
        int _argIndex = 1;
        if (consultationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, consultationId);
        }
        _argIndex = 2;
        // The flag is bound at 2 here and again at 5 below, as the SQL compares it once per
        // branch.
        final int _tmp = isTest ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        // testRef fills both LIKE patterns of the first branch, so it is only used when isTest is
        // false.
        _argIndex = 3;
        if (testRef == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, testRef);
        }
        _argIndex = 4;
        if (testRef == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, testRef);
        }
        _argIndex = 5;
        final int _tmp_1 = isTest ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp_1);
        // ivTestRef fills the exact comparison and the test_ids pattern of the second branch, so
        // it is only used when isTest is true.
        _argIndex = 6;
        if (ivTestRef == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, ivTestRef);
        }
        _argIndex = 7;
        if (ivTestRef == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, ivTestRef);
        }
        final boolean _result;
        // EXISTS returns a single row holding 1 when a row matched and 0 otherwise, so 1 gives
        // true and 0 gives false.
        if (_stmt.step()) {
          final int _tmp_2;
          _tmp_2 = (int) (_stmt.getLong(0));
          _result = _tmp_2 != 0;
        } else {
          // Covers the case of no result row at all, reported as false.
          _result = false;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns an empty list because every column maps to String, Integer, int or boolean, which are
   * handled without type converters.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
