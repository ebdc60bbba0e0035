/*
 * Keeps patient records in the SQLite table `patients` and hands them back as PatientEntity
 * objects, implementing PatientDao on top of a RoomDatabase. Writes go through one shared insert
 * adapter, whose INSERT OR REPLACE query and bind() map the 28 entity fields to columns by
 * position. The two reads look each column up by name and rebuild entities field by field. Every
 * operation runs through DBUtil.performBlocking, which waits for the block's result on the calling
 * thread. Writes run in a transaction and reads are read-only. The fields calculatorData and
 * patientMedicalApi are stored as text through MapConverter.
 */
package quadevel.patientmanagement.data;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import quadevel.patientmanagement.data.source.local.MapConverter;
import quadevel.patientmanagement.data.source.local.model.PatientEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no per-call state: the database and the insert adapter are fixed in the constructor and
 * shared by every method. Each method opens, uses and closes its own statement inside the
 * connection block it is given.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PatientDao_Impl implements PatientDao {
  // The database every method runs against. The connection used for each statement comes from
  // DBUtil.performBlocking on this database, never from a field.
  private final RoomDatabase __db;

  // Built once and reused by insert and insertAll. It pairs the query text with the per-entity
  // binding, so both write paths produce the same row layout for a given entity.
  private final EntityInsertAdapter<PatientEntity> __insertAdapterOfPatientEntity;

  // The database must not be null, as the annotation declares. Nothing is read or written here,
  // and the first statement is prepared only when a DAO method runs.
  public PatientDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter's insert prepares the query from createQuery() and fills it with bind() for each
    // entity. The column order in the query text is the only link between the two.
    this.__insertAdapterOfPatientEntity = new EntityInsertAdapter<PatientEntity>() {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE deletes any row that clashes on a unique or primary key and inserts
        // the new one, so an insert also acts as an update. All 28 columns are rewritten, so a
        // field left null in the entity overwrites whatever was stored. The names and placeholders
        // are matched by position: the nth column takes the value bound at position n in bind()
        // below. Adding a column needs a name, a placeholder and a bind at the same position.
        return "INSERT OR REPLACE INTO `patients` (`id`,`first_name`,`last_name`,`full_name`,`gender`,`height`,`weight`,`bmi`,`dob`,`relation`,`email`,`phone`,`ktp_id`,`nik_number`,`calc_data`,`ktp_status`,`insurance`,`kk_nik_number`,`kk_number`,`kk_url`,`passport_number`,`passport_url`,`passport_expiry_date`,`kk_updated_at`,`passport_updated_at`,`selfie`,`consent`,`medical_info`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity into the statement from createQuery(). Positions 1 to 28 follow the column list
      // exactly; for example, 13 is ktp_id, 14 is nik_number and 28 is medical_info.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          final PatientEntity entity) {
        // Each nullable field is tested before binding, and a null field is written with bindNull.
        // So a PatientEntity whose id is null produces a row whose id is SQL NULL rather than the
        // text "null".
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.id);
        }
        if (entity.firstName == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.firstName);
        }
        if (entity.lastName == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.lastName);
        }
        if (entity.fullName == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.fullName);
        }
        if (entity.gender == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.gender);
        }
        // height and weight are Integer fields bound with bindLong. The int widens to a long
        // exactly, so a height of 170 is stored as the integer 170.
        if (entity.height == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.height);
        }
        if (entity.weight == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.weight);
        }
        // bmi is bound as a double, so a value such as 22.5 is stored as a real number, not as
        // text.
        if (entity.bmi == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.bmi);
        }
        if (entity.dob == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.dob);
        }
        if (entity.relation == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.relation);
        }
        if (entity.email == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.email);
        }
        if (entity.phone == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.phone);
        }
        if (entity.ktpId == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.ktpId);
        }
        if (entity.nikNumber == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.nikNumber);
        }
        // calc_data holds the text produced by MapConverter.fromCalculatorData and is read back
        // through MapConverter.toCalculatorData. The two must stay inverses of each other, or
        // calculatorData will not survive a round trip.
        final String _tmp = MapConverter.fromCalculatorData(entity.calculatorData);
        if (_tmp == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, _tmp);
        }
        if (entity.ktpStatus == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.ktpStatus);
        }
        // The Boolean is turned into an integer before binding: true becomes 1, false becomes 0,
        // and null stays null. That keeps three states in the column, which the reads turn back
        // into Boolean.
        final Integer _tmp_1 = entity.insurance == null ? null : (entity.insurance ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_1);
        }
        if (entity.kkNik == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.kkNik);
        }
        if (entity.kkNumber == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.kkNumber);
        }
        if (entity.kkUrl == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.kkUrl);
        }
        if (entity.passportNumber == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.passportNumber);
        }
        if (entity.passportUrl == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.passportUrl);
        }
        if (entity.passportExpiryDate == null) {
          statement.bindNull(23);
        } else {
          statement.bindText(23, entity.passportExpiryDate);
        }
        if (entity.kkUpdatedAt == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.kkUpdatedAt);
        }
        if (entity.passportUpdatedAt == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.passportUpdatedAt);
        }
        if (entity.selfie == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, entity.selfie);
        }
        if (entity.consent == null) {
          statement.bindNull(27);
        } else {
          statement.bindText(27, entity.consent);
        }
        // medical_info is written through MapConverter.fromPatientMedicalApi and read through
        // MapConverter.toPatientMedicalApi. A change to one side needs the matching change on the
        // other.
        final String _tmp_2 = MapConverter.fromPatientMedicalApi(entity.patientMedicalApi);
        if (_tmp_2 == null) {
          statement.bindNull(28);
        } else {
          statement.bindText(28, _tmp_2);
        }
      }
    };
  }

  // Returns an empty list. The converters used in this class are called as static methods of
  // MapConverter, so no converter instance has to be supplied to build this DAO.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Removes every row of patients in a single statement run on a write connection inside a
  // transaction. With an empty table it succeeds and changes nothing.
  @Override
  public void deleteAll() {
    DBUtil.performBlocking(__db, false, true, _connection -> {
      // With no WHERE clause the DELETE matches all rows, and one step() is enough to carry it
      // out.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM patients");
      try {
        _stmt.step();
      } finally {
        // Closing in finally releases the prepared statement even when step() throws, for example
        // on a database error.
        _stmt.close();
      }
      // The block must return a value for performBlocking, and deleteAll has none to give, so it
      // returns null.
      return null;
    });
  }

  // Writes every entity in the list inside one transaction, so if any insert fails the whole batch
  // rolls back and no row from it remains. An empty list writes nothing.
  @Override
  public void insertAll(final List<PatientEntity> patients) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The adapter binds and runs its statement once per entity in list order. Because the query
      // is INSERT OR REPLACE, two entities that clash on a unique key leave only the later one.
      // With ids "a", "b", "a", the table ends with two rows, and row "a" holds the third entity's
      // values.
      __insertAdapterOfPatientEntity.insert(_connection, patients);
      return null;
    });
  }

  // Writes one entity in its own transaction. Because the statement is INSERT OR REPLACE, calling
  // this for a patient whose key is already stored replaces that whole row.
  @Override
  public void insert(final PatientEntity patient) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // A single-entity form of the adapter's insert, with the same binding as insertAll.
      __insertAdapterOfPatientEntity.insert(_connection, patient);
      return null;
    });
  }

  // Returns the first row whose id matches, or null if none does. It runs read-only and outside a
  // transaction.
  @Override
  public PatientEntity getPatientById(final String id) {
    // IS rather than = makes NULL compare equal to NULL. So a null id argument finds a row whose
    // id is NULL, where id = NULL would match nothing.
    final String _sql = "SELECT * FROM patients WHERE id IS (?)";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The parameter is checked the same way as the entity fields in bind(): null goes in as
        // bindNull, any other value as text.
        if (id == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindText(1, id);
        }
        // Indexes are looked up by column name, so the order of columns that SELECT * returns does
        // not matter. If a named column is missing from the result, the lookup throws before any
        // row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfFirstName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "first_name");
        final int _columnIndexOfLastName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_name");
        final int _columnIndexOfFullName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "full_name");
        final int _columnIndexOfGender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gender");
        final int _columnIndexOfHeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "height");
        final int _columnIndexOfWeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weight");
        final int _columnIndexOfBmi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bmi");
        final int _columnIndexOfDob = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dob");
        final int _columnIndexOfRelation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "relation");
        final int _columnIndexOfEmail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "email");
        final int _columnIndexOfPhone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phone");
        final int _columnIndexOfKtpId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ktp_id");
        final int _columnIndexOfNikNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nik_number");
        final int _columnIndexOfCalculatorData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "calc_data");
        final int _columnIndexOfKtpStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ktp_status");
        final int _columnIndexOfInsurance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "insurance");
        final int _columnIndexOfKkNik = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kk_nik_number");
        final int _columnIndexOfKkNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kk_number");
        final int _columnIndexOfKkUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kk_url");
        final int _columnIndexOfPassportNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "passport_number");
        final int _columnIndexOfPassportUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "passport_url");
        final int _columnIndexOfPassportExpiryDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "passport_expiry_date");
        final int _columnIndexOfKkUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kk_updated_at");
        final int _columnIndexOfPassportUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "passport_updated_at");
        final int _columnIndexOfSelfie = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "selfie");
        final int _columnIndexOfConsent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "consent");
        final int _columnIndexOfPatientMedicalApi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "medical_info");
        final PatientEntity _result;
        // Only one step() is taken. If several rows matched, only the first one returned is read,
        // and the rest are dropped when the statement closes.
        if (_stmt.step()) {
          _result = new PatientEntity();
          if (_stmt.isNull(_columnIndexOfId)) {
            _result.id = null;
          } else {
            _result.id = _stmt.getText(_columnIndexOfId);
          }
          if (_stmt.isNull(_columnIndexOfFirstName)) {
            _result.firstName = null;
          } else {
            _result.firstName = _stmt.getText(_columnIndexOfFirstName);
          }
          if (_stmt.isNull(_columnIndexOfLastName)) {
            _result.lastName = null;
          } else {
            _result.lastName = _stmt.getText(_columnIndexOfLastName);
          }
          if (_stmt.isNull(_columnIndexOfFullName)) {
            _result.fullName = null;
          } else {
            _result.fullName = _stmt.getText(_columnIndexOfFullName);
          }
          if (_stmt.isNull(_columnIndexOfGender)) {
            _result.gender = null;
          } else {
            _result.gender = _stmt.getText(_columnIndexOfGender);
          }
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _result.height = null;
          } else {
            // The stored integer is read as a long and narrowed to int. Values written by bind()
            // come from an int and return unchanged, but a stored 4294967301 would read back as 5.
            _result.height = (int) (_stmt.getLong(_columnIndexOfHeight));
          }
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _result.weight = null;
          } else {
            _result.weight = (int) (_stmt.getLong(_columnIndexOfWeight));
          }
          if (_stmt.isNull(_columnIndexOfBmi)) {
            _result.bmi = null;
          } else {
            _result.bmi = _stmt.getDouble(_columnIndexOfBmi);
          }
          if (_stmt.isNull(_columnIndexOfDob)) {
            _result.dob = null;
          } else {
            _result.dob = _stmt.getText(_columnIndexOfDob);
          }
          if (_stmt.isNull(_columnIndexOfRelation)) {
            _result.relation = null;
          } else {
            _result.relation = _stmt.getText(_columnIndexOfRelation);
          }
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _result.email = null;
          } else {
            _result.email = _stmt.getText(_columnIndexOfEmail);
          }
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _result.phone = null;
          } else {
            _result.phone = _stmt.getText(_columnIndexOfPhone);
          }
          if (_stmt.isNull(_columnIndexOfKtpId)) {
            _result.ktpId = null;
          } else {
            _result.ktpId = _stmt.getText(_columnIndexOfKtpId);
          }
          if (_stmt.isNull(_columnIndexOfNikNumber)) {
            _result.nikNumber = null;
          } else {
            _result.nikNumber = _stmt.getText(_columnIndexOfNikNumber);
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfCalculatorData)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfCalculatorData);
          }
          // calculatorData is assigned even when the column is null. In that case the field takes
          // whatever MapConverter.toCalculatorData returns for null.
          _result.calculatorData = MapConverter.toCalculatorData(_tmp);
          if (_stmt.isNull(_columnIndexOfKtpStatus)) {
            _result.ktpStatus = null;
          } else {
            _result.ktpStatus = _stmt.getText(_columnIndexOfKtpStatus);
          }
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfInsurance)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfInsurance));
          }
          // Any non-zero integer reads back as true. For example, 1 or 2 gives true, 0 gives
          // false, and NULL gives null, so values written by bind() return as they were stored.
          _result.insurance = _tmp_1 == null ? null : _tmp_1 != 0;
          if (_stmt.isNull(_columnIndexOfKkNik)) {
            _result.kkNik = null;
          } else {
            _result.kkNik = _stmt.getText(_columnIndexOfKkNik);
          }
          if (_stmt.isNull(_columnIndexOfKkNumber)) {
            _result.kkNumber = null;
          } else {
            _result.kkNumber = _stmt.getText(_columnIndexOfKkNumber);
          }
          if (_stmt.isNull(_columnIndexOfKkUrl)) {
            _result.kkUrl = null;
          } else {
            _result.kkUrl = _stmt.getText(_columnIndexOfKkUrl);
          }
          if (_stmt.isNull(_columnIndexOfPassportNumber)) {
            _result.passportNumber = null;
          } else {
            _result.passportNumber = _stmt.getText(_columnIndexOfPassportNumber);
          }
          if (_stmt.isNull(_columnIndexOfPassportUrl)) {
            _result.passportUrl = null;
          } else {
            _result.passportUrl = _stmt.getText(_columnIndexOfPassportUrl);
          }
          if (_stmt.isNull(_columnIndexOfPassportExpiryDate)) {
            _result.passportExpiryDate = null;
          } else {
            _result.passportExpiryDate = _stmt.getText(_columnIndexOfPassportExpiryDate);
          }
          if (_stmt.isNull(_columnIndexOfKkUpdatedAt)) {
            _result.kkUpdatedAt = null;
          } else {
            _result.kkUpdatedAt = _stmt.getText(_columnIndexOfKkUpdatedAt);
          }
          if (_stmt.isNull(_columnIndexOfPassportUpdatedAt)) {
            _result.passportUpdatedAt = null;
          } else {
            _result.passportUpdatedAt = _stmt.getText(_columnIndexOfPassportUpdatedAt);
          }
          if (_stmt.isNull(_columnIndexOfSelfie)) {
            _result.selfie = null;
          } else {
            _result.selfie = _stmt.getText(_columnIndexOfSelfie);
          }
          if (_stmt.isNull(_columnIndexOfConsent)) {
            _result.consent = null;
          } else {
            _result.consent = _stmt.getText(_columnIndexOfConsent);
          }
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfPatientMedicalApi)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfPatientMedicalApi);
          }
          // As with calc_data, the field is set even for a null column, using whatever
          // MapConverter.toPatientMedicalApi returns.
          _result.patientMedicalApi = MapConverter.toPatientMedicalApi(_tmp_2);
        } else {
          // No matching row gives a null result rather than an exception, so callers must handle
          // null.
          _result = null;
        }
        return _result;
      } finally {
        // Closed in finally so the statement is released on every exit path, including a throw
        // from a column lookup or a converter.
        _stmt.close();
      }
    });
  }

  // Reads the whole table into a new list, read-only and outside a transaction. An empty table
  // gives an empty list, never null.
  @Override
  public List<PatientEntity> getAll() {
    // There is no ORDER BY, so the list follows whatever order SQLite returns the rows in, which
    // callers should not rely on.
    final String _sql = "SELECT * FROM patients";
    // Same connection flags as getPatientById: read-only, with no transaction.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfFirstName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "first_name");
        final int _columnIndexOfLastName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "last_name");
        final int _columnIndexOfFullName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "full_name");
        final int _columnIndexOfGender = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gender");
        final int _columnIndexOfHeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "height");
        final int _columnIndexOfWeight = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "weight");
        final int _columnIndexOfBmi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bmi");
        final int _columnIndexOfDob = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dob");
        final int _columnIndexOfRelation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "relation");
        final int _columnIndexOfEmail = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "email");
        final int _columnIndexOfPhone = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phone");
        final int _columnIndexOfKtpId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ktp_id");
        final int _columnIndexOfNikNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nik_number");
        final int _columnIndexOfCalculatorData = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "calc_data");
        final int _columnIndexOfKtpStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ktp_status");
        final int _columnIndexOfInsurance = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "insurance");
        final int _columnIndexOfKkNik = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kk_nik_number");
        final int _columnIndexOfKkNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kk_number");
        final int _columnIndexOfKkUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kk_url");
        final int _columnIndexOfPassportNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "passport_number");
        final int _columnIndexOfPassportUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "passport_url");
        final int _columnIndexOfPassportExpiryDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "passport_expiry_date");
        final int _columnIndexOfKkUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kk_updated_at");
        final int _columnIndexOfPassportUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "passport_updated_at");
        final int _columnIndexOfSelfie = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "selfie");
        final int _columnIndexOfConsent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "consent");
        final int _columnIndexOfPatientMedicalApi = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "medical_info");
        // Created before stepping, so a table with no rows still returns this empty list.
        final List<PatientEntity> _result = new ArrayList<PatientEntity>();
        // Each step() moves to the next row and returns false after the last one. The column
        // indexes found above are reused for every row.
        while (_stmt.step()) {
          final PatientEntity _item;
          _item = new PatientEntity();
          if (_stmt.isNull(_columnIndexOfId)) {
            _item.id = null;
          } else {
            _item.id = _stmt.getText(_columnIndexOfId);
          }
          if (_stmt.isNull(_columnIndexOfFirstName)) {
            _item.firstName = null;
          } else {
            _item.firstName = _stmt.getText(_columnIndexOfFirstName);
          }
          if (_stmt.isNull(_columnIndexOfLastName)) {
            _item.lastName = null;
          } else {
            _item.lastName = _stmt.getText(_columnIndexOfLastName);
          }
          if (_stmt.isNull(_columnIndexOfFullName)) {
            _item.fullName = null;
          } else {
            _item.fullName = _stmt.getText(_columnIndexOfFullName);
          }
          if (_stmt.isNull(_columnIndexOfGender)) {
            _item.gender = null;
          } else {
            _item.gender = _stmt.getText(_columnIndexOfGender);
          }
          if (_stmt.isNull(_columnIndexOfHeight)) {
            _item.height = null;
          } else {
            // As in getPatientById, the long is narrowed to int, so only values in int range come
            // back unchanged.
            _item.height = (int) (_stmt.getLong(_columnIndexOfHeight));
          }
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _item.weight = null;
          } else {
            _item.weight = (int) (_stmt.getLong(_columnIndexOfWeight));
          }
          if (_stmt.isNull(_columnIndexOfBmi)) {
            _item.bmi = null;
          } else {
            _item.bmi = _stmt.getDouble(_columnIndexOfBmi);
          }
          if (_stmt.isNull(_columnIndexOfDob)) {
            _item.dob = null;
          } else {
            _item.dob = _stmt.getText(_columnIndexOfDob);
          }
          if (_stmt.isNull(_columnIndexOfRelation)) {
            _item.relation = null;
          } else {
            _item.relation = _stmt.getText(_columnIndexOfRelation);
          }
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _item.email = null;
          } else {
            _item.email = _stmt.getText(_columnIndexOfEmail);
          }
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _item.phone = null;
          } else {
            _item.phone = _stmt.getText(_columnIndexOfPhone);
          }
          if (_stmt.isNull(_columnIndexOfKtpId)) {
            _item.ktpId = null;
          } else {
            _item.ktpId = _stmt.getText(_columnIndexOfKtpId);
          }
          if (_stmt.isNull(_columnIndexOfNikNumber)) {
            _item.nikNumber = null;
          } else {
            _item.nikNumber = _stmt.getText(_columnIndexOfNikNumber);
          }
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfCalculatorData)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfCalculatorData);
          }
          // Same converter pairing as in getPatientById; a null column still goes through
          // MapConverter.toCalculatorData.
          _item.calculatorData = MapConverter.toCalculatorData(_tmp);
          if (_stmt.isNull(_columnIndexOfKtpStatus)) {
            _item.ktpStatus = null;
          } else {
            _item.ktpStatus = _stmt.getText(_columnIndexOfKtpStatus);
          }
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfInsurance)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfInsurance));
          }
          // Same three-way mapping as in getPatientById: non-zero gives true, 0 gives false and
          // NULL gives null.
          _item.insurance = _tmp_1 == null ? null : _tmp_1 != 0;
          if (_stmt.isNull(_columnIndexOfKkNik)) {
            _item.kkNik = null;
          } else {
            _item.kkNik = _stmt.getText(_columnIndexOfKkNik);
          }
          if (_stmt.isNull(_columnIndexOfKkNumber)) {
            _item.kkNumber = null;
          } else {
            _item.kkNumber = _stmt.getText(_columnIndexOfKkNumber);
          }
          if (_stmt.isNull(_columnIndexOfKkUrl)) {
            _item.kkUrl = null;
          } else {
            _item.kkUrl = _stmt.getText(_columnIndexOfKkUrl);
          }
          if (_stmt.isNull(_columnIndexOfPassportNumber)) {
            _item.passportNumber = null;
          } else {
            _item.passportNumber = _stmt.getText(_columnIndexOfPassportNumber);
          }
          if (_stmt.isNull(_columnIndexOfPassportUrl)) {
            _item.passportUrl = null;
          } else {
            _item.passportUrl = _stmt.getText(_columnIndexOfPassportUrl);
          }
          if (_stmt.isNull(_columnIndexOfPassportExpiryDate)) {
            _item.passportExpiryDate = null;
          } else {
            _item.passportExpiryDate = _stmt.getText(_columnIndexOfPassportExpiryDate);
          }
          if (_stmt.isNull(_columnIndexOfKkUpdatedAt)) {
            _item.kkUpdatedAt = null;
          } else {
            _item.kkUpdatedAt = _stmt.getText(_columnIndexOfKkUpdatedAt);
          }
          if (_stmt.isNull(_columnIndexOfPassportUpdatedAt)) {
            _item.passportUpdatedAt = null;
          } else {
            _item.passportUpdatedAt = _stmt.getText(_columnIndexOfPassportUpdatedAt);
          }
          if (_stmt.isNull(_columnIndexOfSelfie)) {
            _item.selfie = null;
          } else {
            _item.selfie = _stmt.getText(_columnIndexOfSelfie);
          }
          if (_stmt.isNull(_columnIndexOfConsent)) {
            _item.consent = null;
          } else {
            _item.consent = _stmt.getText(_columnIndexOfConsent);
          }
          final String _tmp_2;
          if (_stmt.isNull(_columnIndexOfPatientMedicalApi)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfPatientMedicalApi);
          }
          // As with calc_data, a null column is still passed to the converter, and the field takes
          // what it returns.
          _item.patientMedicalApi = MapConverter.toPatientMedicalApi(_tmp_2);
          // Each row becomes its own new PatientEntity, so the list holds no shared instances.
          _result.add(_item);
        }
        // The list is returned after the loop, once every row has been read. It is built fresh on
        // each call.
        return _result;
      } finally {
        // Closing in finally releases the statement even if reading a row or a converter throws
        // part way through the loop.
        _stmt.close();
      }
    });
  }
}
