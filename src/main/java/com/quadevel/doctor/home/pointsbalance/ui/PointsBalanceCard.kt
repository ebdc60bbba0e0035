package com.quadevel.doctor.home.pointsbalance.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose
import com.quadevel.doctor.R

/**
 * Stateless composable for the Points Balance card.
 *
 * State driven by parent:
 * - isLoading false + isError false -> Success state  (shows arrow)
 * - isLoading false + isError true  -> Error state    (shows Refresh in place of the arrow)
 * - isLoading true                  -> Loading state  (shows spinner in place of the arrow)
 *
 * Has no internal loading or error state of its own.
 * Parent controls all state via [points], [isLoading] and [isError].
 *
 * @param points      Points balance value. Shows "-" by default.
 * @param isError     True when a balance fetch has failed and the parent wants to
 *                    signal the error state (shows Refresh in place of the arrow).
 * @param isLoading   When true shows a spinner in place of the arrow / refresh.
 * @param onCardClick Called when the card is tapped.
 * @param onRetryClick Called when the user taps the refresh button shown in the error state.
 */
@Composable
@Preview
fun PointsBalanceCard(
    points: String = "-",
    isError: Boolean = false,
    isLoading: Boolean = false,
    onCardClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
) {
    // Modifier order matters here. clip comes before background so the gradient is cut to the 12dp
    // corners. clickable comes before padding so the whole padded card takes taps, not just its
    // content. The end offset of positive infinity stretches the gradient across the full width,
    // left to right.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(
                    brush =
                        Brush.linearGradient(
                            colors = listOf(
                                colorResource(id = R.color.color_198075),
                                colorResource(id = R.color.color_265D58),
                            ),
                            start = Offset(0f, 0f),
                            end = Offset(Float.POSITIVE_INFINITY, 0f), // horizontal
                        ),
                )
                .border(
                    width = 1.dp,
                    color = colorResource(id = com.quadevel.doctor.consultation.R.color.white),
                    shape = RoundedCornerShape(12.dp),
                )
                .clickable(role = Role.Button, onClick = onCardClick)
                .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so it has no content description. Tint Unspecified keeps the
        // drawable's own colours instead of recolouring it.
        Icon(
            modifier =
                Modifier
                    .size(36.dp),
            painter = painterResource(id = R.drawable.dollar_coin),
            contentDescription = null,
            tint = Color.Unspecified,
        )

        // Weight 1f gives the text column all leftover width, which pushes the spinner, Refresh or
        // arrow to the right edge.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(id = R.string.points_balance_label),
                fontSize = 12.sp,
                color = colorResource(id = com.quadevel.doctor.consultation.R.color.white),
                fontWeight = FontWeight.Normal,
            )
            Text(
                text = points,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = colorResource(id = com.quadevel.doctor.consultation.R.color.white),
            )
        }

        // Row spacing applies on both sides of this spacer, so the gap before the trailing element
        // is 12 + 4 + 12 = 28dp.
        Spacer(modifier = Modifier.width(4.dp))

        // Loading is checked first, so isLoading true shows the spinner even when isError is also
        // true.
        if (isLoading) {
            // Loading state: show inline spinner in place of the arrow.
            Box(
                modifier = Modifier.height(20.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The Box caps the spinner at 20dp tall, the same size as the arrow icon.
                AVLoadingIndicatorViewCompose(
                    color = colorResource(id = com.quadevel.doctor.consultation.R.color.white),
                )
            }
        } else if (isError) {
            // Caller signalled error state: show a tappable retry icon in its place.
            Row(
                modifier = Modifier.clickable(role = Role.Button, onClick = onRetryClick),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // This Row has its own clickable inside the card's, so taps on the icon or text go
                // to onRetryClick rather than onCardClick. The icon centres itself despite the
                // Row's Top alignment, so the 12dp icon lines up with the Refresh text.
                Icon(
                    modifier = Modifier
                        .size(12.dp)
                        .align(Alignment.CenterVertically),
                    painter = painterResource(id = R.drawable.ic_refresh),
                    contentDescription = stringResource(id = R.string.points_balance_cd_retry),
                    tint = colorResource(id = com.quadevel.doctor.consultation.R.color.white),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(id = R.string.btn_refresh),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = colorResource(id = com.quadevel.doctor.consultation.R.color.white),
                )
            }
        } else {
            // Success state: arrow indicating the card is tappable.
            Icon(
                modifier =
                    Modifier
                        .size(20.dp),
                painter = painterResource(id = com.quadevel.designsystem.R.drawable.arrow_right),
                contentDescription = stringResource(id = R.string.points_balance_cd_view_details),
                tint = colorResource(id = com.quadevel.doctor.consultation.R.color.white),
            )
        }
    }
}
