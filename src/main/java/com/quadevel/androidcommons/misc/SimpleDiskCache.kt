package com.quadevel.androidcommons.misc

import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.security.MessageDigest

/**
 * A small cache of strings with metadata, kept as one file per key in a directory. When the
 * files pass maxSize bytes, the least recently written ones are removed.
 */
class SimpleDiskCache private constructor(
    private val directory: File,
    private val maxSize: Long,
) {

    /** A cached string and the metadata stored with it. */
    class StringEntry(val string: String, val metadata: Map<String, Any?>?)

    private class Record(val value: String, val metadata: HashMap<String, Any?>?) : Serializable

    @Synchronized
    @Throws(IOException::class)
    fun put(key: String, value: String, metadata: Map<String, Any?>? = null) {
        ObjectOutputStream(fileFor(key).outputStream()).use {
            it.writeObject(Record(value, metadata?.let { map -> HashMap(map) }))
        }
        trimToSize()
    }

    /** The entry stored under the key, null when there is none or it cannot be read. */
    @Synchronized
    fun getString(key: String): StringEntry? {
        val file = fileFor(key)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(file.inputStream()).use {
                val record = it.readObject() as Record
                StringEntry(record.value, record.metadata)
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun trimToSize() {
        val files = directory.listFiles()?.sortedBy { it.lastModified() } ?: return
        var size = files.sumOf { it.length() }
        for (file in files) {
            if (size <= maxSize) break
            size -= file.length()
            file.delete()
        }
    }

    private fun fileFor(key: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(directory, digest.joinToString("") { "%02x".format(it) })
    }

    companion object {
        /**
         * Opens the cache in dir (created if missing). Entries written by another appVersion are
         * not read: each version has its own subdirectory.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun open(dir: File, appVersion: Int, maxSize: Long): SimpleDiskCache {
            val directory = File(dir, appVersion.toString())
            if (!directory.isDirectory && !directory.mkdirs()) {
                throw IOException("Unable to create cache directory $directory")
            }
            return SimpleDiskCache(directory, maxSize)
        }
    }
}
