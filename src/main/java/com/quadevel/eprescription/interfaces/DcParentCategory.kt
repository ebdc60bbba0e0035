/*
 * Implementers expose one read-only, nullable TestDisplayNameApi as displayName.
 */
package com.quadevel.eprescription.interfaces

import com.quadevel.eprescription.data.source.remote.TestDisplayNameApi

interface DcParentCategory {
    val displayName: TestDisplayNameApi?
}
