package com.quadevel.designsystem.compose.atoms

/**
 * Avatar artwork variants.
 */
enum class AvatarType {
    AvatarMale, AvatarFemale
}
