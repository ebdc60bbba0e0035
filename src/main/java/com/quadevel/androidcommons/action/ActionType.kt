/*
 * A key for an action that can resolve to a concrete ActionType.
 */
package com.quadevel.androidcommons.action

interface ActionType {
    fun resolve() : ActionType
}
