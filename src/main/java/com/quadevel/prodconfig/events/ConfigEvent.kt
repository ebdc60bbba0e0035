/*
 * Declares an empty class with no members or state.
 */
package com.quadevel.prodconfig.events

class ConfigEvent
