/*
 * Defines the single risk type, pregnancy, with its lowercase string code.
 */
package com.quadevel.eprescription.data.source.remote

enum class RiskType(val value: String) {
    PREGNANCY("pregnancy");
}
