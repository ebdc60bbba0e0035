/*
 * Reads and writes rows of the forms table, whose key is the pair (externalId, patientId). Each
 * public method runs its SQL through DBUtil.performBlocking on the shared database: writes ask for
 * a transaction, and findForm asks for a read-only connection. The details list and the elements
 * list are not columns of their own. FormGroupTypeConverters turns each list into a single TEXT
 * value when writing and back into a list when reading, so the stored format is whatever that
 * converter produces.
 */
package com.quadevel.assessment.assessmententity;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.quadevel.assessment.assessmententity.entity.DetailsEntity;
import com.quadevel.assessment.assessmententity.entity.ElementsEntity;
import com.quadevel.assessment.assessmententity.entity.FormsEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class FormGroupsDao_Impl implements FormGroupsDao {
  private final RoomDatabase __db;

  /**
   * Prepared with INSERT OR REPLACE, so saving a form whose externalId and patientId already exist
   * replaces the whole stored row.
   */
  private final EntityInsertAdapter<FormsEntity> __insertAdapterOfFormsEntity;

  private final EntityDeleteOrUpdateAdapter<FormsEntity> __deleteAdapterOfFormsEntity;

  /**
   * One converter instance per DAO, used for the writes in the insert adapter and the reads in
   * findForm.
   */
  private final FormGroupTypeConverters __formGroupTypeConverters = new FormGroupTypeConverters();

  public FormGroupsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFormsEntity = new EntityInsertAdapter<FormsEntity>() {
      @NonNull
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `forms` (`externalId`,`patientId`,`type`,`status`,`formDetails`,`elements`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final FormsEntity entity) {
        if (entity.getExternalId() == null) {
          // The table declares externalId NOT NULL with no default. Binding NULL here therefore
          // makes SQLite reject the insert instead of replacing a row.
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getExternalId());
        }
        if (entity.getPatientId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPatientId());
        }
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getType());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getStatus());
        }
        // The converter's string for the details list is stored in formDetails. If the converter
        // returns null, the NOT NULL column makes the insert fail.
        final String _tmp = __formGroupTypeConverters.fromDetailsList(entity.getFormDetails());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, _tmp);
        }
        final String _tmp_1 = __formGroupTypeConverters.fromElementsList(entity.getElements());
        if (_tmp_1 == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, _tmp_1);
        }
      }
    };
    // Deletes one form, matched on both key columns, so the patient's other forms are left in
    // place.
    this.__deleteAdapterOfFormsEntity = new EntityDeleteOrUpdateAdapter<FormsEntity>() {
      @NonNull
      @Override
      protected String createQuery() {
        return "DELETE FROM `forms` WHERE `externalId` = ? AND `patientId` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final FormsEntity entity) {
        if (entity.getExternalId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getExternalId());
        }
        if (entity.getPatientId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getPatientId());
        }
      }
    };
  }

  @NonNull
  public static List<Class<?>> getDependencies() {
    // An empty list tells the database that this DAO needs no externally provided type converters.
    return Collections.emptyList();
  }

  @Override
  public void insert(final FormsEntity formsEntity) {
    // The arguments request a writable connection inside a transaction. Together with the replace
    // statement, this makes a save of an existing form a single atomic swap.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      this.__insertAdapterOfFormsEntity.insert(_connection, formsEntity);
      return null;
    });
  }

  @Override
  public void deleteFormByPatientId(final String patientId) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Removes every form for the patient, whatever its externalId. A null patientId binds NULL,
      // and `= NULL` matches no row in SQL, so nothing is deleted.
      final String _sql = "DELETE FROM forms WHERE patientId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (patientId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, patientId);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public FormsEntity findForm(final String patientId, final String externalId) {
    // Read-only, and no transaction is needed for a single select.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM forms WHERE patientId = ? AND externalId = ?";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (patientId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, patientId);
        }
        // Parameter 1 is patientId and parameter 2 is externalId, following the WHERE clause. This
        // is the reverse of the primary-key order used by the insert and delete statements.
        _argIndex = 2;
        if (externalId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, externalId);
        }
        // Columns are located by name, so the order of columns returned by SELECT * does not
        // matter. A missing column throws before any row is read.
        final int _columnIndexOfExternalId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "externalId");
        final int _columnIndexOfPatientId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "patientId");
        final int _columnIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfFormDetails = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "formDetails");
        final int _columnIndexOfElements = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "elements");
        final FormsEntity _result;
        // At most one row can match because both key columns are fixed. When no row matches, the
        // method returns null instead of throwing.
        if (_stmt.step()) {
          final String _tmpExternalId;
          if (_stmt.isNull(_columnIndexOfExternalId)) {
            _tmpExternalId = null;
          } else {
            _tmpExternalId = _stmt.getText(_columnIndexOfExternalId);
          }
          final String _tmpPatientId;
          if (_stmt.isNull(_columnIndexOfPatientId)) {
            _tmpPatientId = null;
          } else {
            _tmpPatientId = _stmt.getText(_columnIndexOfPatientId);
          }
          final String _tmpType;
          if (_stmt.isNull(_columnIndexOfType)) {
            _tmpType = null;
          } else {
            _tmpType = _stmt.getText(_columnIndexOfType);
          }
          final String _tmpStatus;
          if (_stmt.isNull(_columnIndexOfStatus)) {
            _tmpStatus = null;
          } else {
            _tmpStatus = _stmt.getText(_columnIndexOfStatus);
          }
          final String _tmpFormDetails;
          if (_stmt.isNull(_columnIndexOfFormDetails)) {
            _tmpFormDetails = null;
          } else {
            _tmpFormDetails = _stmt.getText(_columnIndexOfFormDetails);
          }
          // Text is turned back into a list even when the stored value is null, so what the entity
          // receives in that case depends on toDetailsList.
          final List<DetailsEntity> _tmpFormDetails_1 = __formGroupTypeConverters.toDetailsList(_tmpFormDetails);
          final String _tmpElements;
          if (_stmt.isNull(_columnIndexOfElements)) {
            _tmpElements = null;
          } else {
            _tmpElements = _stmt.getText(_columnIndexOfElements);
          }
          final List<ElementsEntity> _tmpElements_1 = __formGroupTypeConverters.toElementsList(_tmpElements);
          _result = new FormsEntity(_tmpExternalId,_tmpPatientId,_tmpType,_tmpStatus,_tmpFormDetails_1,_tmpElements_1);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closes the statement on both the success and the exception path, whether or not a row
        // was found.
        _stmt.close();
      }
    });
  }
}
