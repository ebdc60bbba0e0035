/*
 * Open class with no members, so subclasses supply any behavior.
 */
package com.quadevel.h4ccommons.configui.data.source

open class ConfigUiTransformer {

}
