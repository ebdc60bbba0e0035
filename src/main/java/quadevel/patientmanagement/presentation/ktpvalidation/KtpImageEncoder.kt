/*
 * Turns a KTP image file into a base64 data URI string. The whole file is copied into memory in
 * 8192-byte chunks. It is then encoded without line breaks and prefixed with an image MIME type
 * built from the file's extension.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.util.Base64
import com.quadevel.androidcommons.io.FileUtil
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class KtpImageEncoder {

    /**
     * Reads the whole file into memory. A null path gives null, a missing file throws
     * FileNotFoundException, and a failed read throws its IOException.
     */
    fun encodeToBase64DataUri(ktpFilePath: String?): String? {
        ktpFilePath ?: return null
        // Whatever the extension helper returns is placed after image/ as the subtype.
        val mime = FileUtil.getFileExtension(File(ktpFilePath))
        val out = ByteArrayOutputStream()
        FileInputStream(ktpFilePath).use { input ->
            try {
                val buffer = ByteArray(BUFFER_SIZE)
                var len: Int
                // read returns -1 at end of file, and each pass writes only the len bytes just
                // read.
                while (input.read(buffer).also { len = it } != -1) out.write(buffer, 0, len)
            } catch (e: IOException) {
                // Logs only the exception class, then rethrows so the caller sees the failure.
                Timber.e("KTP image read failed: %s", e.javaClass.simpleName)
                throw e
            }
        }
        // NO_WRAP keeps the base64 text on one line, as a data URI needs.
        val base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        return "data:image/$mime;base64,$base64"
    }

    private companion object {
        const val BUFFER_SIZE = 8192
    }
}
