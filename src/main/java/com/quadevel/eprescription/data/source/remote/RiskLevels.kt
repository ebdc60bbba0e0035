/*
 * Lists the risk levels, each tied to a lowercase letter code or "unknown".
 */
package com.quadevel.eprescription.data.source.remote

enum class RiskLevels(val value: String) {
    A("a"),
    B("b"),
    C("c"),
    D("d"),
    UNKNOWN("unknown"),
    X("x");
}
