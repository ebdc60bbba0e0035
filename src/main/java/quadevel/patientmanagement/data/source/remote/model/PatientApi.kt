/*
 * Carries a patient record between the app's domain Patient and the JSON exchanged with the remote
 * service, with Gson mapping each private field to the key named in its @SerializedName. Gson
 * fills instances through the no-argument primary constructor, while fromPatient uses the
 * secondary constructor to build an outgoing copy with cleaned name fields. toPatient turns a
 * received or built instance back into a Patient. Numbers change form on the way: height and
 * weight become Doubles for the wire and whole numbers on return, and BMI is rounded on return.
 */
package quadevel.patientmanagement.data.source.remote.model

import com.google.gson.annotations.SerializedName
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.util.SafeStringValidator
import java.math.BigDecimal
import java.math.RoundingMode

class PatientApi() {

    @Suppress("unused")
    @Transient
    private var uniqueId: String? = null

    @SerializedName("id")
    private var id: String? = null

    @SerializedName("first_name")
    private var firstName: String? = null

    @SerializedName("last_name")
    private var lastName: String? = null

    @SerializedName("full_name")
    private var fullName: String? = null

    @SerializedName("gender")
    private var gender: String? = null

    @SerializedName("dob")
    private var dob: String? = null

    /**
     * A missing key parses to null here, but the secondary constructor takes only non-null values.
     * Instances built by fromPatient therefore always carry a number in height, weight and bmi,
     * which is 0.0 when the Patient had none.
     */
    @SerializedName("height")
    private var height: Double? = null

    @SerializedName("weight")
    private var weight: Double? = null

    @SerializedName("bmi")
    private var bmi: Double? = null

    @SerializedName("relation")
    private var relation: String? = null

    /**
     * Sent under the key relations next to relation. The secondary constructor fills both from the
     * same argument, so outgoing JSON repeats the value under each key.
     */
    @Suppress("unused")
    @SerializedName("relations")
    private var relations: String? = null

    /**
     * The JSON key is email1, while both this field and the Patient side are named email.
     */
    @SerializedName("email1")
    private var email: String? = null

    @SerializedName("phone")
    private var phone: String? = null

    @SerializedName("ktp")
    private var ktpId: String? = null

    @SerializedName("nik_number")
    private var nikNumber: String? = null

    @SerializedName("ktp_status")
    private var ktpStatus: String? = null

    @SerializedName("insurance")
    private var insurance: Boolean? = null

    @SerializedName("kk_nik_number")
    private var kkNikNumber: String? = null

    @SerializedName("kk_number")
    private var kkNumber: String? = null

    @SerializedName("kk_url")
    private var kkUrl: String? = null

    @SerializedName("passport_number")
    private var passportNumber: String? = null

    @SerializedName("passport_expiry_date")
    private var passportExpiryDate: String? = null

    @SerializedName("passport_url")
    private var passportUrl: String? = null

    @SerializedName("kk_updated_at")
    private var kkUpdatedAt: String? = null

    @SerializedName("passport_updated_at")
    private var passportUpdatedAt: String? = null

    @SerializedName("selfie")
    private var selfie: String? = null

    @SerializedName("consent")
    private var consent: String? = null

    /**
     * Holds the nested medical_info object. The same PatientMedicalApi reference is handed to and
     * taken from the Patient, with no copy made.
     */
    @SerializedName("medical_info")
    private var patientMedicalApi: PatientMedicalApi? = null

    /**
     * Assigns each field from the argument of the same name, except relations, which is copied
     * from relation. height, weight and bmi must be non-null here.
     */
    constructor(
        id: String?,
        firstName: String?,
        lastName: String?,
        fullName: String?,
        gender: String?,
        dob: String?,
        height: Double,
        weight: Double,
        bmi: Double,
        relation: String?,
        email: String?,
        phone: String?,
        ktpId: String?,
        nikNumber: String?,
        ktpStatus: String?,
        insurance: Boolean?,
        kkNikNumber: String?,
        kkNumber: String?,
        kkUrl: String?,
        passportNumber: String?,
        passportExpiryDate: String?,
        passportUrl: String?,
        kkUpdatedAt: String?,
        passportUpdatedAt: String?,
        selfie: String?,
        consent: String?,
        patientMedicalApi: PatientMedicalApi?
    ) : this() {
        this.id = id
        this.firstName = firstName
        this.lastName = lastName
        this.fullName = fullName
        this.gender = gender
        this.dob = dob
        this.height = height
        this.weight = weight
        this.bmi = bmi
        this.relation = relation
        this.relations = relation
        this.email = email
        this.phone = phone
        this.ktpId = ktpId
        this.nikNumber = nikNumber
        this.ktpStatus = ktpStatus
        this.insurance = insurance
        this.kkNikNumber = kkNikNumber
        this.kkNumber = kkNumber
        this.kkUrl = kkUrl
        this.passportNumber = passportNumber
        this.passportExpiryDate = passportExpiryDate
        this.passportUrl = passportUrl
        this.kkUpdatedAt = kkUpdatedAt
        this.passportUpdatedAt = passportUpdatedAt
        this.selfie = selfie
        this.consent = consent
        this.patientMedicalApi = patientMedicalApi
    }

    /**
     * Builds a new PatientApi from the argument alone and reads nothing from the receiver, so any
     * instance, even an empty PatientApi(), can call it. Only the three name fields go through
     * SafeStringValidator, each tagged with its field name; every other string is passed on as is.
     * A null height, weight or bmi becomes 0.0 rather than staying null.
     */
    fun fromPatient(patient: Patient): PatientApi = PatientApi(
        id = patient.id,
        firstName = SafeStringValidator.stripUnsafeCharacters(
            patient.firstName,
            "firstName"
        ),
        lastName = SafeStringValidator.stripUnsafeCharacters(
            patient.lastName,
            "lastName"
        ),
        fullName = SafeStringValidator.stripUnsafeCharacters(
            patient.fullName,
            "fullName"
        ),
        gender = patient.gender,
        dob = patient.dob,
        height = patient.height?.toDouble() ?: 0.0,
        weight = patient.weight?.toDouble() ?: 0.0,
        bmi = patient.bmi ?: 0.0,
        relation = patient.relation,
        email = patient.email,
        phone = patient.phone,
        ktpId = patient.ktpId,
        nikNumber = patient.nikNumber,
        kkNikNumber = patient.kkNik,
        kkNumber = patient.kkNumber,
        kkUrl = patient.kkUrl,
        passportNumber = patient.passportNumber,
        passportExpiryDate = patient.passportExpiryDate,
        passportUrl = patient.passportUrl,
        ktpStatus = patient.ktpStatus,
        kkUpdatedAt = patient.kkUpdatedAt,
        passportUpdatedAt = patient.passportUpdatedAt,
        insurance = patient.insurance,
        selfie = patient.selfie,
        consent = patient.consent,
        patientMedicalApi = patient.patientMedical
    )

    /**
     * This also writes the rounded BMI back to this object. Running it twice gives the same
     * result, because rounding an already rounded value changes nothing. No NIK image URL is
     * carried over, and relations is never read.
     */
    fun toPatient(): Patient {
        // toInt truncates toward zero, so a height of 170.9 becomes 170. A missing value becomes
        // 0, not null.
        val height = height?.toInt() ?: 0
        // BigDecimal.valueOf uses the decimal string form, so a halfway value like 2.675 rounds
        // up to 2.68.
        val weight = weight?.toInt() ?: 0
        // BMI is rounded to two decimals and stored back on this object
        bmi = bmi?.let { BigDecimal.valueOf(it).setScale(2, RoundingMode.HALF_UP).toDouble() }
        // Example of the rounding above: a bmi of 22.456 becomes 22.46 and 22.454 becomes 22.45. A
        // null bmi stays null, unlike height and weight.
        return Patient(
            id = id,
            firstName = firstName,
            lastName = lastName,
            fullName = fullName,
            gender = gender,
            dob = dob,
            height = height,
            weight = weight,
            relation = relation,
            email = email,
            phone = phone,
            ktpId = ktpId,
            nikNumber = nikNumber,
            ktpStatus = ktpStatus,
            insurance = insurance,
            kkNik = kkNikNumber,
            kkNumber = kkNumber,
            kkUrl = kkUrl,
            passportNumber = passportNumber,
            passportExpiryDate = passportExpiryDate,
            passportUrl = passportUrl,
            kkUpdatedAt = kkUpdatedAt,
            passportUpdatedAt = passportUpdatedAt,
            selfie = selfie,
            consent = consent,
            bmi = bmi,
            patientMedical = patientMedicalApi
        )
    }
}
