package quadevel.patientmanagement.data.source.local

import androidx.room.TypeConverter
import com.google.gson.Gson
import quadevel.patientmanagement.data.source.remote.model.PatientMedicalApi
import quadevel.patientmanagement.domain.model.CalculatorData

/**
 * Room converters of the patients table: calc_data and medical_info are stored as JSON text.
 * Each pair is inverse of the other, and null stays null both ways.
 */
object MapConverter {
    val gson: Gson = Gson()

    @JvmStatic
    @TypeConverter
    fun fromCalculatorData(calculatorData: CalculatorData?): String? =
        calculatorData?.let { gson.toJson(it) }

    @JvmStatic
    @TypeConverter
    fun toCalculatorData(json: String?): CalculatorData? =
        json?.let { gson.fromJson(it, CalculatorData::class.java) }

    @JvmStatic
    @TypeConverter
    fun fromPatientMedicalApi(patientMedicalApi: PatientMedicalApi?): String? =
        patientMedicalApi?.let { gson.toJson(it) }

    @JvmStatic
    @TypeConverter
    fun toPatientMedicalApi(json: String?): PatientMedicalApi? =
        json?.let { gson.fromJson(it, PatientMedicalApi::class.java) }
}
