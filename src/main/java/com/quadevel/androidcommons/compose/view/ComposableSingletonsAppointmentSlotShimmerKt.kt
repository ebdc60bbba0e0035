/*
 * Holds one composable lambda that draws a card-shaped placeholder with three parts laid out by
 * ConstraintLayout: an avatar at the start, a bar after it, and a small box at the end. Each part
 * is a Column filled with the caller's Brush that wraps a translucent gray Box. The Box sets the
 * Column's size, so the brush shows only behind each shape. The Card gets its corner radius and
 * elevation from the margin_4dp resource.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.quadevel.androidcommons.R

/**
 * The Kotlin object holds the lambda as a single value that every use shares.
 */
object ComposableSingletonsAppointmentSlotShimmerKt {

    // Card placeholder: round avatar at the start, a text bar after it and a small box at the end.
    private val slotShimmerContent: @Composable (Brush) -> Unit = { brush ->
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.margin_16dp)),
            shape = RoundedCornerShape(dimensionResource(R.dimen.margin_4dp)),
            elevation = CardDefaults.cardElevation(defaultElevation = dimensionResource(R.dimen.margin_4dp))
        ) {
            // The padding covers the start, top and bottom but not the end. The end box gets its
            // inset from its own constraint margin instead.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(R.dimen.margin_16dp),
                        top = dimensionResource(R.dimen.margin_5dp),
                        bottom = dimensionResource(R.dimen.margin_5dp)
                    )
            ) {
                // The three references come from one createRefs call, and each is bound once by a
                // constrainAs call below.
                val (avatar, details, endBox) = createRefs()
                // The Column's background brush fills the square bounds of the 40dp Box. The gray
                // circle is drawn over it, so the brush still shows in the square's corners.
                Column(
                    modifier = Modifier
                        .background(brush)
                        .constrainAs(avatar) {
                            // The avatar is linked to the top only, so it sits at the top edge.
                            // The other two parts are linked to both top and bottom, so they are
                            // centred vertically.
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                        }
                ) {
                    // A Gray alpha of 0.3f lets the brush underneath show through the circle.
                    Box(
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.margin_40dp))
                            .background(Color.Gray.copy(alpha = 0.3f), CircleShape)
                    )
                }
                // The margin is read here because dimensionResource is composable and the
                // constrainAs lambda is not, so it cannot be called inside that block.
                val margin10dp = dimensionResource(R.dimen.margin_10dp)
                Column(
                    modifier = Modifier
                        .background(brush)
                        .constrainAs(details) {
                            // The bar starts margin_10dp after the avatar's end. It therefore
                            // moves if the avatar's size changes.
                            start.linkTo(avatar.end, margin10dp)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        }
                ) {
                    // The bar's width comes from margin_150dp and its height from margin_20dp. Its
                    // corners match the card's margin_4dp radius.
                    Box(
                        modifier = Modifier
                            .width(dimensionResource(R.dimen.margin_150dp))
                            .height(dimensionResource(R.dimen.margin_20dp))
                            .background(
                                Color.Gray.copy(alpha = 0.3f),
                                RoundedCornerShape(dimensionResource(R.dimen.margin_4dp))
                            )
                    )
                }
                // This value is read outside constrainAs for the same reason as margin10dp.
                val margin16dp = dimensionResource(R.dimen.margin_16dp)
                Column(
                    modifier = Modifier
                        .background(brush)
                        .constrainAs(endBox) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            // The end margin gives this box its gap from the card's right edge,
                            // since the ConstraintLayout has no end padding.
                            end.linkTo(parent.end, margin16dp)
                        }
                ) {
                    // The box is a square, with both sides set from margin_20dp.
                    Box(
                        modifier = Modifier
                            .size(dimensionResource(R.dimen.margin_20dp))
                            .background(
                                Color.Gray.copy(alpha = 0.3f),
                                RoundedCornerShape(dimensionResource(R.dimen.margin_4dp))
                            )
                    )
                }
            }
        }
    }
}
