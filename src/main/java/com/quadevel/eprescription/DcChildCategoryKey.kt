/*
 * Maps lowercase string keys to child category constants; findByKey scans entries in order and
 * returns null for a null or unmatched key.
 */
package com.quadevel.eprescription

internal enum class DcChildCategoryKey(
    val key: String
) {

    WEIGHT_LOSS("weight_loss"),
    ACNE("acne"),
    ACNE_RECOVERY("acne_recovery"),
    GLOW("glow"),
    MOMS_SAFE("moms_safe"),
    ANTI_AGING("anti_aging"),
    BRIGHT_FOLDS("bright_folds"),
    CHICKEN_SKIN("chicken_skin");

    companion object {
        fun findByKey(key: String?): DcChildCategoryKey? {
            return entries.firstOrNull {
                it.key == key
            }
        }
    }
}
