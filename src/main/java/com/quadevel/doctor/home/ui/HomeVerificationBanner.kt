/*
 * Draws the home-screen verification banner for a given HomeBannerState. bannerSpec turns the
 * state, plus an optional reject reason, into a border color, icon, title, subtitle and optional
 * button label. HomeVerificationBanner lays that spec out as a bordered card with a colored
 * leading bar. The private tokens at the bottom hold the shared colors and sizes. NONE produces no
 * layout at all, so the banner takes no space in its parent.
 */
package com.quadevel.doctor.home.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.home.model.HomeBannerState

/**
 * Verification banner for the home screen. Renders one of three visual
 * states ([HomeBannerState]) or nothing when the state is NONE.
 *
 * White card, 8dp radius, 1dp color border, 4dp accent bar on the
 * leading edge that matches the status color. The content holds the
 * illustration + title + subtitle + optional CTA.
 */
@Composable
fun HomeVerificationBanner(
    state: HomeBannerState,
    rejectReason: String? = null,
    onResubmit: () -> Unit = {},
) {
    if (state == HomeBannerState.NONE) return
    // bannerSpec reads resources through painterResource and stringResource, so it has to run
    // during composition; a null spec also ends rendering here.
    val spec = bannerSpec(state, rejectReason) ?: return

    // IntrinsicSize.Min fixes the row's height to its content, so the accent bar's fillMaxHeight
    // matches the text height rather than the parent's maximum. Clip runs before background so the
    // white fill gets rounded corners, and the border reuses CardShape so its outline follows the
    // same curve.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(CardShape)
            .background(CardBackground)
            .border(BorderStroke(1.dp, spec.borderColor), CardShape),
    ) {
        // 4dp accent bar on the leading edge.
        Box(
            modifier = Modifier
                .width(AccentBarWidth)
                .fillMaxHeight()
                .background(spec.borderColor),
        )

        // weight(1f) gives the content all the width left after the 4dp accent bar.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Color.Unspecified keeps the drawable's own colors instead of tinting it. The icon is
            // decorative because the title beside it carries the meaning.
            Icon(
                painter = spec.icon,
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .padding(top = 2.dp),
                tint = Color.Unspecified,
            )

            // weight(1f) limits the text column to the width left after the 40dp icon and 12dp
            // gap, so long titles or reasons wrap instead of overflowing.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = spec.title,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 17.sp,
                    color = TitleColor,
                )
                Text(
                    text = spec.subtitle,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 17.sp,
                    color = SubtitleColor,
                )
                // The button appears only when the spec has a label. The 6dp spacer adds to the
                // column's 4dp spacing, leaving 10dp above the button.
                spec.ctaLabel?.let { label ->
                    Spacer(Modifier.height(6.dp))
                    // The same onResubmit callback serves both PENDING_CREDENTIALS and REJECTED,
                    // since both specs set a button label.
                    Button(
                        onClick = onResubmit,
                        shape = RoundedCornerShape(6.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = CtaBackground,
                        ),
                        modifier = Modifier.height(36.dp),
                    ) {
                        Text(
                            text = label,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = CtaTextColor,
                        )
                        Spacer(Modifier.width(4.dp))
                        // The arrow uses the label's text color so the two read as one unit.
                        Icon(
                            imageVector = Icons.Filled.ArrowForward,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = CtaTextColor,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun bannerSpec(state: HomeBannerState, rejectReason: String?): BannerSpec? = when (state) {
    // Amber state for missing credentials, with a button prompting the user to verify.
    HomeBannerState.PENDING_CREDENTIALS -> BannerSpec(
        borderColor = AmberBorder,
        icon = painterResource(R.drawable.ic_verification_pending),
        title = stringResource(com.quadevel.doctor.R.string.verify_credentials_title),
        subtitle = stringResource(com.quadevel.doctor.R.string.earn_locked_subtitle),
        ctaLabel = stringResource(com.quadevel.doctor.R.string.verify_credentials_cta),
    )
    // This state passes no ctaLabel, so it relies on BannerSpec's default for that field.
    HomeBannerState.PENDING_VERIFICATION -> BannerSpec(
        borderColor = TealBorder,
        icon = painterResource(R.drawable.ic_verification_in_progress),
        title = stringResource(com.quadevel.doctor.R.string.verify_under_review_title),
        subtitle = stringResource(com.quadevel.doctor.R.string.verify_under_review_subtitle),
    )
    // Red state whose subtitle depends on whether a reason was supplied.
    HomeBannerState.REJECTED -> BannerSpec(
        borderColor = RedBorder,
        icon = painterResource(R.drawable.ic_verification_failed),
        title = stringResource(com.quadevel.doctor.R.string.verify_rejected_title),
        subtitle = rejectReason?.let {
            // A non-null reason, even an empty one, is formatted into the with-reason string. Only
            // null falls back to the generic subtitle.
            stringResource(com.quadevel.doctor.R.string.verify_rejected_subtitle_with_reason, it)
        } ?: stringResource(com.quadevel.doctor.R.string.verify_rejected_subtitle),
        ctaLabel = stringResource(com.quadevel.doctor.R.string.verify_resubmit_cta),
    )
    // NONE yields null, which the caller treats as nothing to draw.
    HomeBannerState.NONE -> null
}

// --- Tokens ------------------------------------------------------------

private val CardBackground = Color(0xFFFFFFFF)
/**
 * Shared by clip and border so the fill and outline have identical corners.
 */
private val CardShape = RoundedCornerShape(8.dp)
private val AccentBarWidth = 4.dp

/**
 * The border colors double as accent bar colors, one per visible state.
 */
private val AmberBorder = Color(0xFFF57C00)
private val TealBorder = Color(0xFF209286)
private val RedBorder = Color(0xFFE0340B)

private val TitleColor = Color(0xFF333333)
private val SubtitleColor = Color(0xFF666666)

/**
 * Same value as TealBorder, so the button matches the under-review accent color.
 */
private val CtaBackground = Color(0xFF209286)
private val CtaTextColor = Color(0xFFFFFFFF)
