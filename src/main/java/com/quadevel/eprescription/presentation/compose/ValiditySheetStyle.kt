/*
 * The two styles a validity sheet can take: DEFAULT and ITER.
 */
package com.quadevel.eprescription.presentation.compose

enum class ValiditySheetStyle { DEFAULT, ITER }
