/*
 * Draws grey placeholder blocks whose inner boxes are filled with a Brush the caller passes in.
 * Two private composables build the layouts, and two public functions only forward to them. The
 * caller therefore owns the brush, and any movement in the fill depends on how the caller builds
 * it.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import com.quadevel.androidcommons.R

@Composable
private fun ShimmerDateBox(brush: Brush){
    // The outer grey block is sized from the margin_80dp and margin_52dp resources. Its bars are
    // centred across but start at the top, since no vertical arrangement is set.
    Column(
        modifier = Modifier
            .size(dimensionResource(R.dimen.margin_80dp),dimensionResource(R.dimen.margin_52dp))
            .background(colorResource(id = R.color.grey_color), shape = RectangleShape),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .size(
                    dimensionResource(R.dimen.margin_46dp),
                    dimensionResource(R.dimen.margin_14dp)
                )
                .background(brush),
        )
        // This gap keeps the two brush bars from touching.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_4dp)))
        Box(
            modifier = Modifier
                .size(
                    dimensionResource(R.dimen.margin_46dp),
                    dimensionResource(R.dimen.margin_14dp)
                )
                .background(brush),
        )
    }
}

@Composable
private fun ShimmerIconBox(brush: Brush){
    // A square grey block with one small brush square, centred across and sitting at its top.
    Column(
        modifier = Modifier.size(width = dimensionResource(R.dimen.margin_52dp), height = dimensionResource(R.dimen.margin_52dp))
            .background(color= colorResource(id = R.color.grey_color)),
        horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier.size(dimensionResource(R.dimen.margin_20dp))
                .background(brush),
        )
    }
}

/**
 * These public wrappers let code outside this file draw the private layouts with its own brush.
 */
@Composable
fun showShimmerDateBox(brush: Brush){
    ShimmerDateBox(brush)
}

@Composable
fun showShimmerIconBox(brush: Brush){
    ShimmerIconBox(brush)
}
