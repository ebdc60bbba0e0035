package com.quadevel.microplatform.digitalclinic

/**
 * Only one value exists, so a when over this enum has just SNACKBAR to handle.
 */
internal enum class PresentationMode {
    /** Tampilkan sebagai snackbar. */
    SNACKBAR
}
