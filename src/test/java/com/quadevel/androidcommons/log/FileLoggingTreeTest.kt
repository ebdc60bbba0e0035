/*
 * Logs one line through Timber with a FileLoggingTree planted, then asks LogFileManager for a zip
 * archive. The archive must hold that line in the named log file and a report containing the given
 * description and name.
 */
package com.quadevel.androidcommons.log

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import timber.log.Timber
import java.util.zip.ZipFile

@RunWith(AndroidJUnit4::class)
class FileLoggingTreeTest {

    /**
     * Removes every planted tree so this test's FileLoggingTree does not keep logging into later
     * tests.
     */
    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun whatTimberLogsLandsInTheBugReportArchive() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Timber.plant(FileLoggingTree(app, "h4d_logcat"))

        Timber.tag("Consult").w("room 42 disconnected")

        // The last argument matches the name given to the tree, so the archive is expected to pick
        // up the file that tree wrote.
        val archive = LogFileManager.generateArchive(app, "call dropped", "dr. Ana", "h4d_logcat")!!
        ZipFile(archive).use { zip ->
            val log = zip.getInputStream(zip.getEntry("h4d_logcat.log")).reader().readText()
            val report = zip.getInputStream(zip.getEntry("report.txt")).reader().readText()
            // Expects logcat style: the priority letter, a slash, the tag, a colon, then the
            // message. The whole log text is the failure message.
            assertTrue(log, log.contains("W/Consult: room 42 disconnected"))
            assertTrue(report, report.contains("call dropped") && report.contains("dr. Ana"))
        }
    }
}
