/*
 * Turns Dp values that have a matching dimension resource into that resource's value, so Compose
 * code can write 16.dp.fromDimens() and still pick up per-configuration overrides. Dimens holds
 * the lookup table, and the fromDimens extension checks each value against it at composition time.
 * Values with no entry pass through unchanged.
 */
package com.quadevel.androidcommons.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.quadevel.androidcommons.R

object Dimens {
    /**
     * Dp compares by its float value, so 16.dp written anywhere finds this entry. Only the listed
     * sizes have entries: 1.dp, 3.dp or 21.dp, for example, have none and stay as written. The
     * entries mostly use margin_Ndp resources, but 67.dp maps to dp_67. Adding a size means adding
     * both its resource and an entry here.
     */
    private val dimenMap = mapOf (
        0.dp to R.dimen.margin_0dp,
        2.dp to R.dimen.margin_2dp,
        5.dp to R.dimen.margin_5dp,
        6.dp to R.dimen.margin_6dp,
        7.dp to R.dimen.margin_7dp,
        8.dp to R.dimen.margin_8dp,
        9.dp to R.dimen.margin_9dp,
        10.dp to R.dimen.margin_10dp,
        11.dp to R.dimen.margin_11dp,
        12.dp to R.dimen.margin_12dp,
        13.dp to R.dimen.margin_13dp,
        14.dp to R.dimen.margin_14dp,
        15.dp to R.dimen.margin_15dp,
        16.dp to R.dimen.margin_16dp,
        17.dp to R.dimen.margin_17dp,
        18.dp to R.dimen.margin_18dp,
        19.dp to R.dimen.margin_19dp,
        20.dp to R.dimen.margin_20dp,
        24.dp to R.dimen.margin_24dp,
        25.dp to R.dimen.margin_25dp,
        28.dp to R.dimen.margin_28dp,
        29.dp to R.dimen.margin_29dp,
        30.dp to R.dimen.margin_30dp,
        32.dp to R.dimen.margin_32dp,
        33.dp to R.dimen.margin_33dp,
        35.dp to R.dimen.margin_35dp,
        36.dp to R.dimen.margin_36dp,
        40.dp to R.dimen.margin_40dp,
        44.dp to R.dimen.margin_44dp,
        50.dp to R.dimen.margin_50dp,
        52.dp to R.dimen.margin_52dp,
        54.dp to R.dimen.margin_54dp,
        67.dp to R.dimen.dp_67,
        72.dp to R.dimen.margin_72dp,
        75.dp to R.dimen.margin_75dp,
        80.dp to R.dimen.margin_80dp,
        86.dp to R.dimen.margin_86dp,
        90.dp to R.dimen.margin_90dp,
        100.dp to R.dimen.margin_100dp,
        120.dp to R.dimen.margin_120dp,
        122.dp to R.dimen.margin_122dp,
        140.dp to R.dimen.margin_140dp,
        144.dp to R.dimen.margin_144dp,
        150.dp to R.dimen.margin_150dp,
        160.dp to R.dimen.margin_160dp,
        178.dp to R.dimen.margin_178dp,
        180.dp to R.dimen.margin_180dp,
        185.dp to R.dimen.margin_185dp,
        200.dp to R.dimen.margin_200dp,
        280.dp to R.dimen.margin_280dp,
        300.dp to R.dimen.margin_300dp,
        325.dp to R.dimen.margin_325dp,
        350.dp to R.dimen.margin_350dp,
        375.dp to R.dimen.margin_375dp,
        400.dp to R.dimen.margin_400dp,
    )

    /**
     * Returns the same read-only map on every call, so callers share one table built once with the
     * object.
     */
    fun getDimenMap() : Map<Dp, Int> {
        return dimenMap
    }

}

/**
 * This has to be composable because dimensionResource reads the current composition's resources.
 */
@Composable
fun Dp.fromDimens(): Dp {
    // If the receiver matches a key, the resource's dp value is used, which can differ by device
    // configuration. For example, 16.dp resolves through margin_16dp, while 17.5.dp has no key and
    // returns 17.5.dp. The match is exact, so 16.0001.dp misses.
    return Dimens.getDimenMap()[this]?.let { dimensionResource(it) } ?: this
}
