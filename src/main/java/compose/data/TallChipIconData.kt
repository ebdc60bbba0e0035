/*
 * Holds an Int icon value and one label string together.
 */
package compose.data

data class TallChipIconData(val icon: Int,
                            val labelText: String)
