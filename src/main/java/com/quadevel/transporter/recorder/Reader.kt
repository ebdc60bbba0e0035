package com.quadevel.transporter.recorder

import java.io.File

/**
 * Gives the file the events are recorded in.
 */
interface Reader {
    fun read(): File
}
