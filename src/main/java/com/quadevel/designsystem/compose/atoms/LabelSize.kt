package com.quadevel.designsystem.compose.atoms

/**
 * This enum is use to set the size of the Label
 * [LabelAttributes.labelSize]
 *
 * - **Normal** : Use for large label content.
 * - **Small** : Use for label to use less height in case of numerous occurrence
 *   (e.g. tag)
 *
 */
enum class LabelSize {

    /**
     * Any new size must also resolve through labelHeight() and labelIconSize().
     */
    Normal,

    Small;
}
