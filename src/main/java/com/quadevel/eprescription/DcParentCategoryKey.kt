/*
 * Maps string keys to the two parent category constants; findByKey returns null when nothing
 * matches.
 */
package com.quadevel.eprescription

internal enum class DcParentCategoryKey(
    val key: String
) {

    HALOFIT("halofit"),
    HALOSKIN("haloskin");

    companion object {
        fun findByKey(key: String?): DcParentCategoryKey? {
            return entries.firstOrNull {
                it.key == key
            }
        }
    }
}
