/*
 * Draws a full-screen guided-camera overlay as one Compose column: a top bar, a weighted middle
 * area for the step silhouette, and a black bottom bar with the step text, thumbnail slots and
 * capture controls. GuidedCameraChrome reads every value from GuidedChromeState and passes
 * GuidedChromeActions callbacks down to private composables, so clicks only report events and
 * never change state here. The gallery thumbnail shows the state's latest uri or falls back to the
 * last filled slot. Test tags mark each region, and thumbnail tags get the slot index appended.
 */
package com.quadevel.androidcommons.compose.view

import android.graphics.Typeface
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose

/**
 * Guided-camera chrome drawn over the live preview.
 *
 * Layout (top → bottom):
 * 1. Top bar — ✕ Close · photo counter · "Done" pill (disabled until enabled by state,
 *    replaced by a spinner while loading). Sits under the status bar (`statusBarsPadding`).
 * 2. Optional guidance silhouette for the current capture step, filling the remaining space.
 * 3. Bottom bar — current-step angle label, optional hint line, thumbnail row, and a
 *    gallery-thumbnail / shutter / flip-camera row.
 */

// Disabled gallery-thumbnail / shutter buttons are dimmed to this alpha.
private const val DISABLED_CONTROL_ALPHA = 0.4f

// Test tags for the individual regions of the chrome.
const val TAG_GUIDED_CAMERA = "haloskin_guided_camera"
const val TAG_COUNTER = "haloskin_camera_counter"
const val TAG_DONE = "haloskin_camera_done"
const val TAG_SILHOUETTE = "haloskin_camera_silhouette"
const val TAG_ANGLE_LABEL = "haloskin_camera_angle_label"
const val TAG_HINT = "haloskin_camera_hint"
const val TAG_SHUTTER = "haloskin_camera_shutter"
/**
 * Tag prefixes: the slot index is appended by string concatenation, so slot 0 and slot 2 get
 * distinct tags from one prefix.
 */
const val TAG_THUMB_EMPTY = "haloskin_camera_thumb_empty_"
const val TAG_THUMB_FILLED = "haloskin_camera_thumb_filled_"

/**
 * Prefix for each filled slot's delete chip, built with the same index suffix as the thumbnail
 * tags; it is internal, so only this module can use it.
 */
internal const val TAG_THUMB_DELETE = "haloskin_camera_thumb_delete_"

// Opaque bar behind the top controls and the bottom capture controls.
private val BAR_BACKGROUND = Color.Black
private val SUBTITLE_COLOR = Color(0xFFB0B0B5) // gray hint text under the step label
private val DONE_ACTIVE_COLOR = Color(0xFFE63371) // "Done" pill when enabled
/**
 * Chosen together with DONE_DISABLED_TEXT whenever isDoneEnabled is false, including while
 * loading.
 */
private val DONE_DISABLED_COLOR = Color(0xFFD8D8DC) // "Done" pill when disabled
private val DONE_DISABLED_TEXT = Color(0xFF999999) // label color on the disabled pill

private val DONE_CORNER_RADIUS = 4.dp
/**
 * Every slot box uses this fixed size, so empty and filled slots take the same space and the row
 * does not reflow as photos arrive.
 */
private val SLOT_WIDTH = 60.dp
private val SLOT_HEIGHT = 80.dp

// Outline of an unfilled thumbnail slot.
private val EMPTY_SLOT_BORDER = Color.White

// Filled thumbnail-slot delete chip — small white circle with a dark ✕.
private val DELETE_BADGE_BG = Color.White
/**
 * Color of the ✕ glyph drawn on the white delete chip.
 */
private val DELETE_BADGE_ICON = Color(0xFF3A3A3C)

/**
 * Stateless entry point: it keeps no state of its own, so everything shown changes only when the
 * caller passes a new GuidedChromeState.
 */
@Composable
fun GuidedCameraChrome(
    state: GuidedChromeState,
    actions: GuidedChromeActions,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so its size or padding limits the area that fillMaxSize
    // then fills.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .testTag(TAG_GUIDED_CAMERA),
    ) {
        // Only the counter text, the two Done flags and the close and done callbacks reach the top
        // bar.
        GuidedCameraTopBar(
            photoCountText = state.photoCountText,
            isDoneEnabled = state.isDoneEnabled,
            isDoneLoading = state.isDoneLoading,
            onClose = actions.onClose,
            onDone = actions.onDone,
        )

        // weight(1f) gives this box the height left after both bars are measured, so the bars keep
        // their natural height and the silhouette scales into the remainder. When there is no
        // silhouette the box still takes that space, which keeps the bottom bar pinned to the
        // bottom.
        Box(
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxWidth(),
        ) {
            // A null resource draws nothing in the middle area.
            state.silhouetteRes?.let { silhouetteRes ->
                Image(
                    painter = painterResource(id = silhouetteRes),
                    // Decorative only; the step is announced by the label below.
                    contentDescription = null,
                    modifier =
                        Modifier
                            // 32dp horizontal and 64dp top inset, image anchored to the bottom.
                            .fillMaxSize()
                            .padding(start = 32.dp, end = 32.dp, top = 64.dp)
                            .testTag(TAG_SILHOUETTE),
                    alignment = Alignment.BottomCenter,
                    contentScale = ContentScale.Fit,
                )
            }
        }

        // background comes before navigationBarsPadding, so the black fill reaches behind the
        // navigation bar while the content sits above it, inset a further 20dp.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(BAR_BACKGROUND)
                    .navigationBarsPadding()
                    .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The step label is always laid out, even when stepLabel is empty, so the bar height
            // stays stable between steps.
            Text(
                text = state.stepLabel,
                modifier = Modifier.testTag(TAG_ANGLE_LABEL),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = hdFontFamily(),
                fontWeight = FontWeight.SemiBold,
                lineHeight = 19.2.sp,
                textAlign = TextAlign.Center,
            )

            // Hint line is omitted entirely when there is no non-blank hint.
            state.stepHint?.takeIf { it.isNotBlank() }?.let { stepHint ->
                Text(
                    text = stepHint,
                    modifier = Modifier.padding(top = 4.dp).testTag(TAG_HINT),
                    color = SUBTITLE_COLOR,
                    fontSize = 12.sp,
                    fontFamily = hdFontFamily(),
                    fontWeight = FontWeight.Normal,
                    lineHeight = 13.8.sp,
                    textAlign = TextAlign.Center,
                )
            }

            // The two 20dp spacers keep the thumbnail row apart from the text above and the
            // controls below.
            Spacer(modifier = Modifier.height(20.dp))

            // The row draws one slot per list entry, so the list size sets the slot count.
            GuidedThumbnailRow(slots = state.slots, onRetake = actions.onRetake)

            Spacer(modifier = Modifier.height(20.dp))

            // latestUri prefers state.latestCapturedUri and otherwise uses the last non-null slot:
            // for slots [a, null, c] with no latest uri it is c. It is null only when both are
            // empty.
            GuidedBottomControls(
                onShutter = actions.onShutter,
                onGalleryClick = actions.onGalleryClick,
                onFlipCamera = actions.onFlipCamera,
                latestUri = state.latestCapturedUri ?: lastFilledSlot(state.slots),
                isShutterEnabled = state.isShutterEnabled,
                isGalleryEnabled = state.isGalleryEnabled,
            )
        }
    }
}

/** ✕ Close · photo counter · "Done" pill. */
@Composable
private fun GuidedCameraTopBar(
    photoCountText: String,
    isDoneEnabled: Boolean,
    isDoneLoading: Boolean,
    onClose: () -> Unit,
    onDone: () -> Unit,
) {
    // stringResource is composable, so the text is read here; the semantics lambda below is not a
    // composable context and cannot call it.
    val closeDescription = stringResource(R.string.commons_close)
    // statusBarsPadding follows background, so the black bar extends under the status bar while
    // the controls start below it.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(BAR_BACKGROUND)
                .statusBarsPadding()
                .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 32dp box is the touch target. The ✕ is plain text, so the semantics description
        // supplies its accessible name.
        Box(
            modifier =
                Modifier
                    .size(32.dp)
                    .clickable(onClick = onClose)
                    .semantics { contentDescription = closeDescription },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = "\u2715", // ✕
                color = Color.White,
                fontSize = 20.sp,
            )
        }

        // weight(1f) gives the counter all the width between the close button and the Done pill.
        // It is centered in that gap, not on the screen, because the two sides differ in width.
        Text(
            text = photoCountText,
            modifier =
                Modifier
                    .weight(1f)
                    .testTag(TAG_COUNTER),
            color = Color.White,
            fontSize = 14.sp,
            fontFamily = hdFontFamily(),
            fontWeight = FontWeight.SemiBold,
            letterSpacing = (-0.14).sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.8.sp,
        )

        // clip comes before background, so the fill has rounded corners. The color follows
        // isDoneEnabled alone, but clicks need both enabled and not loading: enabled and loading
        // shows the active color with a spinner and ignores taps.
        Box(
            modifier =
                Modifier
                    .clip(RoundedCornerShape(DONE_CORNER_RADIUS))
                    .background(if (isDoneEnabled) DONE_ACTIVE_COLOR else DONE_DISABLED_COLOR)
                    .clickable(enabled = isDoneEnabled && !isDoneLoading, onClick = onDone)
                    .padding(horizontal = 8.dp, vertical = 6.dp)
                    .testTag(TAG_DONE),
            contentAlignment = Alignment.Center,
        ) {
            // Loading swaps the label for the spinner, so the pill may change width while loading.
            if (isDoneLoading) {
                // Shared loading indicator, in white, while "Done" is being processed.
                AVLoadingIndicatorViewCompose(color = Color.White, size = 6.dp)
            } else {
                // The label color follows the same enabled flag as the pill background.
                Text(
                    text = stringResource(R.string.done),
                    color = if (isDoneEnabled) Color.White else DONE_DISABLED_TEXT,
                    fontSize = 12.sp,
                    fontFamily = hdFontFamily(),
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 12.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * One 60×80dp slot per entry (12dp gap, 8dp radius): empty slots show a 1.5dp border,
 * filled slots show the captured thumbnail with a small ✕ chip in the top-end corner
 * that triggers [onRetake] for that slot.
 */
@Composable
private fun GuidedThumbnailRow(
    slots: List<Uri?>,
    onRetake: (Int) -> Unit,
) {
    // spacedBy with CenterHorizontally puts 12dp between slots and centers the group. An empty
    // list gives an empty row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
    ) {
        // The index feeds both the test tags and onRetake, so a chip reports the position of its
        // own slot in the list.
        slots.forEachIndexed { index, uri ->
            Box(
                modifier = Modifier.size(width = SLOT_WIDTH, height = SLOT_HEIGHT),
                contentAlignment = Alignment.TopStart,
            ) {
                // A non-null uri marks a filled slot. Null draws the empty outline instead.
                if (uri != null) {
                    // Crop fills the whole 60×80 box, cutting off any overflow, and the clip
                    // rounds the photo's corners to match the empty-slot outline.
                    Image(
                        painter = rememberAsyncImagePainter(model = uri),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(8.dp))
                                .testTag(TAG_THUMB_FILLED + index),
                        contentScale = ContentScale.Crop,
                    )

                    // Delete chip on the slot's top-end corner; routes to [onRetake].
                    Box(
                        modifier =
                            Modifier
                                .align(Alignment.TopEnd)
                                .padding(2.dp)
                                .size(20.dp)
                                .clip(CircleShape)
                                .background(DELETE_BADGE_BG)
                                .testTag(TAG_THUMB_DELETE + index)
                                .clickable { onRetake(index) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // The same ✕ glyph as the close button, smaller and dark on the white
                        // chip.
                        Text(
                            text = "\u2715",
                            color = DELETE_BADGE_ICON,
                            fontSize = 10.sp,
                        )
                    }
                } else {
                    // Empty slot: a rounded outline, no fill.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(8.dp))
                                .border(
                                    width = 1.5.dp,
                                    color = EMPTY_SLOT_BORDER,
                                    shape = RoundedCornerShape(8.dp),
                                )
                                .testTag(TAG_THUMB_EMPTY + index),
                    )
                }
            }
        }
    }
}

/**
 * Bottom row: gallery thumbnail · shutter · flip-camera.
 *
 * The shutter and gallery affordances gate on [isShutterEnabled] /
 * [isGalleryEnabled] — disabled states dim to [DISABLED_CONTROL_ALPHA] rather
 * than hiding, so the layout never shifts.
 */
@Composable
private fun GuidedBottomControls(
    onShutter: () -> Unit,
    onGalleryClick: () -> Unit,
    onFlipCamera: () -> Unit,
    latestUri: Uri?,
    isShutterEnabled: Boolean = true,
    isGalleryEnabled: Boolean = true,
) {
    // Read outside the semantics lambda for the same reason as the close description.
    val switchCameraDescription = stringResource(R.string.commons_switch_camera)

    // The outer row splits into left section, shutter and right section.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Equal-weight side sections keep the shutter centered.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
        ) {
            // alpha comes before clickable, so a disabled thumbnail stays visible but dimmed and
            // ignores taps, as the comment above the composable says.
            GalleryThumbnailIcon(
                uri = latestUri,
                size = 48.dp,
                modifier =
                    Modifier
                        .alpha(if (isGalleryEnabled) 1f else DISABLED_CONTROL_ALPHA)
                        .clickable(enabled = isGalleryEnabled, onClick = onGalleryClick),
            )
        }

        // The 72dp circle draws a 2dp white ring. The 58dp inner disk leaves (72 − 58) / 2 = 7dp
        // each side, so 5dp of background shows between ring and disk. alpha dims ring and disk
        // together when disabled.
        Box(
            contentAlignment = Alignment.Center,
            modifier =
                Modifier
                    .size(72.dp)
                    .alpha(if (isShutterEnabled) 1f else DISABLED_CONTROL_ALPHA)
                    .clip(CircleShape)
                    .border(width = 2.dp, color = Color.White, shape = CircleShape)
                    .clickable(enabled = isShutterEnabled, onClick = onShutter)
                    .testTag(TAG_SHUTTER),
        ) {
            // Inner filled disk of the shutter, drawn inside the ring.
            Box(
                modifier =
                    Modifier
                        .size(58.dp)
                        .clip(CircleShape)
                        .background(Color.White),
            )
        }

        // Equal weight to the left section, with content pushed to the end edge.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.End,
        ) {
            // Flip-camera button.
            Box(
                modifier =
                    Modifier
                        .size(32.dp)
                        .clickable(onClick = onFlipCamera)
                        .semantics { contentDescription = switchCameraDescription },
                contentAlignment = Alignment.Center,
            ) {
                // The icon has no description of its own because the parent box carries it. The
                // white tint colors the drawable to match the other controls.
                Image(
                    painter = painterResource(id = R.drawable.ic_switch_camera_commons),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(Color.White),
                )
            }
        }
    }
}

/**
 * Last filled slot's uri, or null before any photo is captured.
 */
internal fun lastFilledSlot(slots: List<Uri?>): Uri? = slots.lastOrNull { it != null }

/**
 * Builds the font family for the styled texts. Each Text calls it on its own, so the font is
 * requested once per call in every composition.
 */
@Composable
private fun hdFontFamily(): FontFamily {
    val context = LocalContext.current
    // Falls back to Typeface.DEFAULT when the loader returns null, so the texts still render with
    // the system font.
    val typeface = loadFontOrDefault(context, R.font.nunito) ?: Typeface.DEFAULT
    // Wraps the platform Typeface in a Compose FontFamily that Text accepts.
    return FontFamily(typeface)
}
