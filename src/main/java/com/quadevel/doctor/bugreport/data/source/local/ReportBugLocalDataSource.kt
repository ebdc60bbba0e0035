package com.quadevel.doctor.bugreport.data.source.local

import android.content.Context
import com.quadevel.androidcommons.log.LogFileManager

/**
 * Local data source class of report bug repository
 */
class ReportBugLocalDataSource(private val mContext: Context) {

    /**
     * clears the local bug logs
     */
    fun clearLogFiles() {
        LogFileManager.clearLogFiles(mContext)
    }

    /**
     * clears the shared instance of this class
     */
    fun destroyInstance() {
        // The next getInstance call then builds a fresh instance from the context it is given.
        INSTANCE = null
    }

    /**
     * @return the bugreport zip file path in local storage
     */
    fun getBugReportZipPath(): String {
        return LogFileManager.getLogDirectoryPath(mContext) + "/bugreport.zip"
    }

    /**
     * generates the report archive and returns the zip file path
     */
    fun generateBugReport(userComments: String, doctorNameWithSalutation: String): String {
        // A null archive path becomes an empty string, so callers must treat "" as no report
        // produced.
        return LogFileManager.generateArchive(mContext, userComments, doctorNameWithSalutation, "h4d_logcat")
            ?: ""
    }

    companion object {
        private var INSTANCE: ReportBugLocalDataSource? = null

        /**
         * @return Instance of this class
         */
        @JvmStatic
        fun getInstance(context: Context): ReportBugLocalDataSource {
            // The first context passed is kept; later calls ignore their context until
            // destroyInstance clears the instance.
            var source = INSTANCE
            if (source == null) {
                source = ReportBugLocalDataSource(context)
                INSTANCE = source
            }
            return source
        }
    }
}
