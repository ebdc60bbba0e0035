/*
 * Pairs a string key with one calculator data record.
 */
package quadevel.patientmanagement.domain.model

data class BaseCalculatorData(
    val key: String,
    val value: CalculatorData
)
