/*
 * Forwards each typed A/B test variant lookup by key to the matching Nias.ABTest getter, so
 * callers can hold an injectable instance.
 */
package com.quadevel.prodconfig.di

import com.quadevel.nias.Nias

class NiasABTestWrapper {
    fun getAbTestBoolean(key: String) = Nias.ABTest.getBooleanVariant(key)

    fun getAbTestDouble(key: String) = Nias.ABTest.getDoubleVariant(key)

    fun getAbTestInt(key: String) = Nias.ABTest.getIntVariant(key)

    fun getAbTestLong(key: String) = Nias.ABTest.getLongVariant(key)

    fun getAbTestString(key: String) = Nias.ABTest.getStringVariant(key)
}
