/*
 * Room table row for a patient, mapped both ways to the domain Patient. toPatient builds a new
 * Patient from the stored columns. fromPatient overwrites this row's fields from a Patient and
 * returns the same instance, so the call can be chained as new
 * PatientEntity().fromPatient(patient). Every column is a nullable public field except the id
 * primary key.
 */
package quadevel.patientmanagement.data.source.local.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import quadevel.patientmanagement.data.source.remote.model.PatientMedicalApi;
import quadevel.patientmanagement.domain.model.CalculatorData;
import quadevel.patientmanagement.domain.model.Patient;

/**
 * With no tableName given, Room names the table after the class.
 */
@Entity
public class PatientEntity {

    /**
     * Room rejects a null primary key, so fromPatient never leaves this field null.
     */
    @NonNull
    @PrimaryKey
    public String id;

    @ColumnInfo
    public String firstName;
    @ColumnInfo
    public String lastName;
    @ColumnInfo
    public String fullName;
    @ColumnInfo
    public String gender;
    @ColumnInfo
    public String dob;
    @ColumnInfo
    public Integer height;
    @ColumnInfo
    public Integer weight;
    @ColumnInfo
    public Double bmi;
    @ColumnInfo
    public String relation;
    @ColumnInfo
    public String email;
    @ColumnInfo
    public String phone;

    @ColumnInfo
    public String ktpId;

    @ColumnInfo
    public String nikNumber;

    /**
     * Room can persist this object type only through a type converter registered on the database;
     * the same holds for patientMedicalApi below.
     */
    @ColumnInfo
    public CalculatorData calculatorData;

    @ColumnInfo
    public String ktpStatus;

    @ColumnInfo
    public Boolean insurance;

    @ColumnInfo
    public String kkNik;

    @ColumnInfo
    public String kkNumber;
    @ColumnInfo
    public String kkUrl;

    @ColumnInfo
    public String passportNumber;
    @ColumnInfo
    public String passportUrl;

    @ColumnInfo
    public String passportExpiryDate;

    @ColumnInfo
    public String kkUpdatedAt;

    @ColumnInfo
    public String passportUpdatedAt;

    @ColumnInfo
    public String selfie;

    @ColumnInfo
    public PatientMedicalApi patientMedicalApi;

    @ColumnInfo
    public String consent;

    public Patient toPatient() {
        // Arguments are positional and must follow Patient's constructor order, which differs from
        // the field order here: passportExpiryDate comes before passportUrl, and bmi and
        // patientMedicalApi come last.
        return new Patient(id, firstName, lastName, fullName, gender, dob, height, weight, relation, email, phone, ktpId,
                nikNumber, calculatorData, ktpStatus, insurance, kkNik, kkNumber, kkUrl, passportNumber, passportExpiryDate, passportUrl
        , kkUpdatedAt, passportUpdatedAt,selfie,consent,bmi, patientMedicalApi);
    }

    public PatientEntity fromPatient(Patient patient) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so a Patient without
        // an id is stored under the empty-string key, which keeps the non-null primary key
        // satisfied.
        this.id = !TextUtils.isEmpty(patient.getId()) ? patient.getId() : "";
        this.firstName = patient.getFirstName();
        this.lastName = patient.getLastName();
        this.fullName = patient.getFullName();
        this.gender = patient.getGender();
        this.dob = patient.getDob();
        this.height = patient.getHeight();
        this.weight = patient.getWeight();
        this.bmi = patient.getBmi();
        this.relation = patient.getRelation();
        this.email = patient.getEmail();
        this.phone = patient.getPhone();
        this.ktpId = patient.getKtpId();
        this.nikNumber = patient.getNikNumber();
        this.calculatorData = patient.getCalculatorData();
        this.ktpStatus = patient.getKtpStatus();
        this.insurance = patient.getInsurance();
        this.kkNik = patient.getKkNik();
        this.kkNumber = patient.getKkNumber();
        this.kkUrl = patient.getKkUrl();
        this.passportNumber = patient.getPassportNumber();
        this.passportExpiryDate = patient.getPassportExpiryDate();
        this.passportUrl = patient.getPassportUrl();
        this.kkUpdatedAt = patient.getKkUpdatedAt();
        this.passportUpdatedAt = patient.getPassportUpdatedAt();
        this.selfie = patient.getSelfie();
        this.consent = patient.getConsent();
        this.patientMedicalApi = patient.getPatientMedical();
        // Returning this lets the conversion be chained onto a constructor call; the receiver
        // itself is mutated, not copied.
        return this;
    }

}
