/*
 * Gives whoever holds a host reference one nullable category string.
 */
package com.quadevel.microplatform.runtime

interface MicroAppCategoryHost {

    fun getCategory(): String?
}
