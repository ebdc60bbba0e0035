// Stand-in for Figma Code Connect (com.figma.code.connect), which no registry here serves.
// Holds only what com.quadevel.designsystem.codeconnect uses: Figma.mapping, which pairs Figma
// variant option names with code values.
package com.figma.code.connect

object Figma {
    /**
     * Pairs each Figma option name with its code value. In code the field holds the value of the
     * first pair (the design's default option).
     */
    fun <T> mapping(vararg pairs: Pair<String, T>): T = pairs.first().second
}
