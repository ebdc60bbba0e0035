/*
 * Four states, declared Default, Filled, Disabled, ReadOnly; ordinals follow that order.
 */
package com.quadevel.designsystem.compose.atoms

enum class TextFieldState {
    Default,
    Filled,
    Disabled,
    ReadOnly
}
