/*
 * Maps each risk classification to the lowercase string code it carries.
 */
package com.quadevel.eprescription.data.source.remote

enum class RiskClassification(val value: String) {
    GENERALLY_SAFE("generally_safe"),
    NOT_SAFE("not_safe"),
    NEED_CAUTION("need_caution");
}
