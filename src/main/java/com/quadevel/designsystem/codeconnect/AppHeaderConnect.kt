/*
 * Binds the app header design to code: the type table folds eleven Figma variants onto
 * AppHeaderType constants, a shadow table passes strings through, and the remaining fields are
 * boolean flags and empty composable slots.
 */
package com.quadevel.designsystem.codeconnect

import androidx.compose.runtime.Composable
import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.AppHeaderType

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=32296:2671&m=dev"
)
class AppHeaderConnect {

    /**
     * Many-to-one table: Title, its icon and action variants and Title + Location all yield
     * TITLE_LOCATION, and both Login + Register and the On Accent variant yield ON_ACCENT, so
     * those designs produce the same code value.
     */
    private val type: AppHeaderType = Figma.mapping(
        "Home" to AppHeaderType.HOMEPAGE,
        "Chat Doctor" to AppHeaderType.CHAT_CODI,
        "Title" to AppHeaderType.TITLE_LOCATION,
        "Title + 1 Icon" to AppHeaderType.TITLE_LOCATION,
        "Title + 2 Icons" to AppHeaderType.TITLE_LOCATION,
        "Title + Action" to AppHeaderType.TITLE_LOCATION,
        "Title + Action + Icon" to AppHeaderType.TITLE_LOCATION,
        "Title + Subtitle" to AppHeaderType.TITLE_SUBTITLE,
        "Title + Location" to AppHeaderType.TITLE_LOCATION,
        "Login + Register" to AppHeaderType.ON_ACCENT,
        "On Accent + Button + drop down + icons" to AppHeaderType.ON_ACCENT
    )

    /**
     * Shadow is typed as a string, not a Boolean, so the design's False/True labels become the
     * text False/True.
     */
    private val shadow: String = Figma.mapping(
        "False" to "False",
        "True" to "True"
    )

    private val themes: @Composable () -> Unit = {}

    private val icon: @Composable () -> Unit = {}

    private val showSubtitle: Boolean = true

    private val showCtas: Boolean = true

    private val show2ndIcon: Boolean = true
}
