/*
 * Three states a filter can be in: standby, active or disabled.
 */
package com.quadevel.designsystem.compose.molecules

enum class FilterTypes{
    Standby, Active, Disabled
}
