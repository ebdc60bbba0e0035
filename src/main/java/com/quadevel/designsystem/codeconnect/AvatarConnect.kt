/*
 * Connects the avatar design to code; the type table turns the Male and Female variants into the
 * matching AvatarType values.
 */
package com.quadevel.designsystem.codeconnect

import com.figma.code.connect.Figma
import com.figma.code.connect.FigmaConnect
import com.quadevel.designsystem.compose.atoms.AvatarType

@FigmaConnect(
    url = "https://www.figma.com/design/FIGMA_FILE_KEY/Design-Components?node-id=3819:39526&m=dev"
)
class AvatarConnect {

    private val type: AvatarType = Figma.mapping(
        "Male" to AvatarType.AvatarMale,
        "Female" to AvatarType.AvatarFemale
    )
}
