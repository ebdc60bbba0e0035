/*
 * Holds two label strings together, compared by value as data.
 */
package compose.data

data class TallChipLabelData(val firstLabelText: String,
                             val secondLabelText: String)
