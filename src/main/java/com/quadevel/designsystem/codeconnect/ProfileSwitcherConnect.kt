/*
 * Links a profile switcher design component to ProfileSwitcherType through Figma Code Connect,
 * mapping its type variant and an active flag.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.molecules.ProfileSwitcherType

@FigmaConnect(url = "https://www.figma.com/design/FIGMA_FILE_KEY/Components?node-id=3804:36068&m=dev")

class ProfileSwitcherConnect {
    private val type = Figma.mapping(
        "Default" to ProfileSwitcherType.PROFILE_SWITCHER_DEFAULT,
        "Payment" to ProfileSwitcherType.PROFILE_SWITCHER_DEFAULT,
    )
    /**
     * active keeps the design's "True" and "False" values as strings.
     */
    private val active = Figma.mapping(
        "True" to "True",
        "False" to "False",
    )
}
