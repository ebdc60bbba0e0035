/*
 * Fills a bottom sheet with two fixed tiles, stacked in the caller's column. Each tile has a
 * title, a subtitle and a leading icon, and each draws a background behind its icon.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.quadevel.designsystem.R

/**
 * Sheet content for [HildaBottomSheetCompose]: two [HildaTileCompose] rows.
 */
@Composable
internal fun ColumnScope.bottomSheetContent() {
    HildaTileCompose(
        text = HildaTileText(
            title = "Edit Profile",
            subtitle = "Change your mobile number, email or delete irrelevant profiles",
        ),
        leadingIcon = painterResource(R.drawable.hd_ic_manage_edit),
        style = HildaTileStyle(
            leadingIconBackground = true
        )
    )
    // Only this tile passes fullText = false; the first tile leaves fullText at HildaTileStyle's
    // default.
    HildaTileCompose(
        text = HildaTileText(
            title = "Update Medical Details",
            subtitle = "Share your latest height, weight, allergies and more",
        ),
        leadingIcon = painterResource(R.drawable.hd_ic_manage_medical),
        style = HildaTileStyle(
            fullText = false,
            leadingIconBackground = true
        )
    )
}
