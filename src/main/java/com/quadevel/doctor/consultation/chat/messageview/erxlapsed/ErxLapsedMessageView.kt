/*
 * Registers the erx-lapsed row type and defines its Compose UI. ErxLapsedBubble lays out a card
 * with a pink drawable background, an image, the text, an optional expiry line and an optional
 * time. ErxLapsedImage loads the image with Coil and falls back to a prescription drawable.
 * drawableBackground paints a View drawable behind the card. The payload extension helpers and
 * formatExpiryDate derive the values that ErxLapsedComposeViewHolder passes into the bubble.
 */
package com.quadevel.doctor.consultation.chat.messageview.erxlapsed

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.recyclerview.widget.RecyclerView
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.messageview.MessageViewProtocol
import com.quadevel.doctor.consultation.chat.messageview.ViewHolderContext
import com.quadevel.madura.chat.messagetypes.erxlapsed.ErxLapsedPayload
import com.quadevel.madura.ui.chat.utils.ChatColorConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Doctor-app rendering for the erx-lapsed custom message:
 * the row is composed via Compose inside [ErxLapsedComposeViewHolder].
 */
class ErxLapsedMessageView : MessageViewProtocol {
    override val viewType: Int get() = 2544
    override val layoutId: Int get() = R.layout.item_erx_lapsed_doctor

    override fun createViewHolder(
        itemView: View,
        context: ViewHolderContext
    ): RecyclerView.ViewHolder {
        return ErxLapsedComposeViewHolder(itemView, context.itemClickListener, context.longItemClickListener)
    }
}

/**
 * These test tags are applied inside the bubble and exposed as resource ids for UI tests.
 */
internal const val TAG_DOCTOR_ERX_LAPSED_CARD = "doctor_chat_erx_lapsed_card"

internal const val TAG_DOCTOR_ERX_LAPSED_TEXT = "doctor_chat_erx_lapsed_text"

internal const val TAG_DOCTOR_ERX_LAPSED_IMAGE = "doctor_chat_erx_lapsed_image"

internal const val TAG_DOCTOR_ERX_LAPSED_EXPIRED_ON = "doctor_chat_erx_lapsed_expired_on"

internal const val TAG_DOCTOR_ERX_LAPSED_TIME = "doctor_chat_erx_lapsed_time"

/**
 * Pattern for the expiry line: two-digit day, two-digit month and four-digit year, separated by
 * slashes.
 */
private const val EXPIRED_ON_DATE_FORMAT = "dd/MM/yyyy"

/**
 * These reason values select which payload date resolveLapsedDate returns.
 */
private const val REASON_FIRST_REDEMPTION_LAPSED = "first_redemption_lapsed"

private const val REASON_EXPIRED = "expired"

@Composable
public fun ErxLapsedBubble(
    text: String,
    imageUrl: String?,
    expiredOn: String?,
    time: String?,
    onClick: (() -> Unit)?,
) {
    // This modifier is applied only to the image (below), so only the image responds to taps.
    val clickable = if (onClick != null) Modifier.clickable { onClick() } else Modifier
    Box(
        modifier = Modifier
            .fillMaxWidth()
            // Exposes the test tags below as resource ids for UI tests.
            .semantics(mergeDescendants = false) { testTagsAsResourceId = true }
            .padding(bottom = 4.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // Modifiers apply in order: the first padding sits outside the drawn background as a
        // margin, and the 12dp padding sits inside it.
        Column(
            modifier = Modifier
                .padding(start = 19.dp, end = 32.dp)
                .drawableBackground(R.drawable.ic_bg_message_pink)
                .padding(12.dp)
                .testTag(TAG_DOCTOR_ERX_LAPSED_CARD),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ErxLapsedImage(
                imageUrl = imageUrl,
                modifier = Modifier
                    .align(Alignment.Start)
                    .size(width = 48.dp, height = 56.dp)
                    .then(clickable),
            )

            Text(
                text = text,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .testTag(TAG_DOCTOR_ERX_LAPSED_TEXT),
                color = colorResource(id = R.color.chat_primary_text),
                fontSize = 16.sp,
                lineHeight = 24.sp,
            )

            // The expiry line is added only when a date was resolved, and the date is formatted
            // into the string resource.
            expiredOn?.let {
                Text(
                    text = stringResource(id = R.string.erx_lapsed_expired_on, it),
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .testTag(TAG_DOCTOR_ERX_LAPSED_EXPIRED_ON),
                    color = colorResource(id = com.quadevel.androidcommons.R.color.color_666666),
                    fontSize = 12.sp,
                )
            }

            // The time is aligned to the end of the card.
            time?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(top = 4.dp)
                        .testTag(TAG_DOCTOR_ERX_LAPSED_TIME),
                    color = colorResource(id = ChatColorConfig.leftBubbleTimeColor),
                    fontSize = 12.sp,
                )
            }
        }
    }
}

@Composable
private fun ErxLapsedImage(
    imageUrl: String?,
    modifier: Modifier,
) {
    // One painter serves as the null-url image, the loading placeholder and the error image.
    val fallback = painterResource(id = R.drawable.ic_digital_prescription)

    // A null url shows the fallback without building an image request.
    if (imageUrl == null) {
        Image(
            painter = fallback,
            contentDescription = null,
            modifier = modifier.testTag(TAG_DOCTOR_ERX_LAPSED_IMAGE),
            contentScale = ContentScale.Fit,
        )
    } else {
        val context = LocalContext.current
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .build()

        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = modifier.testTag(TAG_DOCTOR_ERX_LAPSED_IMAGE),
            placeholder = fallback,
            error = fallback,
            contentScale = ContentScale.Fit,
        )
    }
}

@Composable
private fun Modifier.drawableBackground(@DrawableRes drawableRes: Int): Modifier {
    val context = LocalContext.current
    // Keyed on drawableRes, so the drawable is loaded once and reloaded only when the resource id
    // changes.
    val drawable = remember(drawableRes) {
        AppCompatResources.getDrawable(context, drawableRes)
    }

    // drawBehind paints the drawable before the column's content, so it sits underneath the
    // children.
    return this.drawBehind {
        drawDrawableBehind(drawable, this)
    }
}

private fun drawDrawableBehind(
    drawable: Drawable?,
    scope: DrawScope,
) {
    // A null drawable draws nothing, which leaves the card without a background.
    drawable?.apply {
        // The bounds are reset on every draw to the current size, truncated to whole pixels, so
        // the drawable stretches over the whole card, including its inner padding.
        setBounds(0, 0, scope.size.width.toInt(), scope.size.height.toInt())
        draw(
            scope.drawContext.canvas.nativeCanvas,
        )
    }
}

/**
 * Returns text, or fallbackMessage when text is null. The result is null only when both are null,
 * and the holder shows it as the bubble text.
 */
internal fun ErxLapsedPayload.resolveImageUrl(): String? = text ?: fallbackMessage

/**
 * Example: reason "expired" returns expiryDate, and "first_redemption_lapsed" returns
 * firstRedemptionDeadline. Any other or null reason returns null.
 */
internal fun ErxLapsedPayload.resolveLapsedDate(): Long? = when (reason) {
    REASON_FIRST_REDEMPTION_LAPSED -> firstRedemptionDeadline
    REASON_EXPIRED -> expiryDate
    else -> null
}

/**
 * The time is read as epoch milliseconds and formatted in the device's default locale and time
 * zone. A new formatter is created on each call.
 */
internal fun formatExpiryDate(time: Long): String {
    val formatter = SimpleDateFormat(EXPIRED_ON_DATE_FORMAT, Locale.getDefault())
    return formatter.format(Date(time))
}
