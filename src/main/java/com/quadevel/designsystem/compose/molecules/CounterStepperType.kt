/*
 * Enumerates the two counter stepper variants, H4C and H4P, by name.
 */
package com.quadevel.designsystem.compose.molecules

enum class CounterStepperType {
    H4C,
    H4P
}
