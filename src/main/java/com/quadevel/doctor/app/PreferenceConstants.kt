package com.quadevel.doctor.app

object PreferenceConstants {
    /*
     * text start identifiers to determine type of message
     * */
    const val START_FILE_FORMAT = "[file]"
    /**
     * Closing marker that pairs with START_FILE_FORMAT, around a file reference within a message.
     */
    const val END_FILE_FORMAT = "[/file]"
}
