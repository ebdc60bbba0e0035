/*
 * Routes Paho client logging to Timber. fine and finer go through trace with the trace catalog,
 * while warning and severe go through log with the log catalog. Both paths first ask isLoggable,
 * which looks only at resourceName, then map the Paho level to a java.util.logging Level.
 * logToJsr47 turns the message key into text via the catalog and applies any inserts. It wraps the
 * text in a LogRecord with source class, method, logger name and throwable, and formats that with
 * Paho's SimpleLogFormatter. initialise or setResourceName must run first, since a null
 * resourceName suppresses all output.
 */
package com.quadevel.liveconnect.mqtt

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle
import java.util.logging.Level
import java.util.logging.LogRecord
import org.eclipse.paho.client.mqttv3.logging.JSR47Logger
import org.eclipse.paho.client.mqttv3.logging.Logger
import org.eclipse.paho.client.mqttv3.logging.SimpleLogFormatter
import timber.log.Timber

class LiveConnectLogger() :
    JSR47Logger() {
    /**
     * Prefix of every written record and the only value isLoggable checks; it stays null until
     * initialise or setResourceName sets it.
     */
    private var resourceName: String? = null
    private var loggerName: String? = null
    /**
     * After initialise both catalogs hold the same bundle; log resolves keys against
     * logMessageCatalog and trace against traceMessageCatalog.
     */
    private var logMessageCatalog: ResourceBundle? = null
    private var traceMessageCatalog: ResourceBundle? = null
    private var catalogID: String? = null


    override fun finer(classname: String, methodName: String, message: String?) {
        trace(Logger.FINER, classname, methodName, message, null, null)
    }

    override fun initialise(bundle: ResourceBundle?, loggerName: String?, resourceName: String?) {
        this.resourceName = resourceName
        this.loggerName = loggerName
        logMessageCatalog = bundle
        traceMessageCatalog = bundle
        // A non-null bundle must contain key "0", since ResourceBundle.getString throws
        // MissingResourceException out of initialise otherwise.
        catalogID = logMessageCatalog?.getString("0")
    }

    override fun setResourceName(resourceName: String?) {
        this.resourceName = resourceName
    }

    override fun fine(sourceClassName: String, sourceMethodName: String, msg: String) {
        trace(Logger.FINE, sourceClassName, sourceMethodName, msg, null, null)
    }

    override fun fine(
        sourceClassName: String,
        sourceMethodName: String,
        msg: String,
        inserts: Array<Any>?
    ) {
        trace(Logger.FINE, sourceClassName, sourceMethodName, msg, inserts, null)
    }

    override fun fine(
        sourceClassName: String,
        sourceMethodName: String,
        msg: String,
        inserts: Array<Any>?,
        thrown: Throwable?
    ) {
        trace(Logger.FINE, sourceClassName, sourceMethodName, msg, inserts, thrown)
    }


    /**
     * Same path as trace but resolved against the log catalog; warning and severe come through
     * here.
     */
    override fun log(
        level: Int,
        sourceClassName: String,
        sourceMethodName: String,
        message: String,
        inserts: Array<Any>?,
        thrown: Throwable?
    ) {
        if (isLoggable(level)) {
            val julLevel = mapJULLevel(level)
            logToJsr47(
                julLevel,
                sourceClassName,
                sourceMethodName,
                catalogID,
                logMessageCatalog,
                message,
                inserts,
                thrown
            )
        }
    }

    /**
     * The level argument is ignored: a record passes only when resourceName is set and starts with
     * neither "com.linkdokter" nor "com.quadevel.doctor", so "com.quadevel.doctor.app" is dropped
     * while a name starting with "org." is written.
     */
    override fun isLoggable(level: Int): Boolean {
        if (resourceName != null && !resourceName!!.startsWith("com.linkdokter")
            && resourceName != null && !resourceName!!.startsWith("com.quadevel.doctor")
        ) {
            return true
        }
        return false
    }

    override fun warning(sourceClassName: String, sourceMethodName: String, msg: String, inserts: Array<Any>?) {
        log(Logger.WARNING, sourceClassName, sourceMethodName, msg, inserts, null)
    }

    override fun warning(
        sourceClassName: String,
        sourceMethodName: String,
        msg: String,
        inserts: Array<Any>?,
        thrown: Throwable?
    ) {
        log(Logger.WARNING, sourceClassName, sourceMethodName, msg, inserts, thrown)
    }

    override fun severe(sourceClassName: String, sourceMethodName: String, msg: String, inserts: Array<Any>?) {
        log(Logger.SEVERE, sourceClassName, sourceMethodName, msg, inserts, null)
    }

    override fun trace(
        level: Int,
        sourceClassName: String,
        sourceMethodName: String,
        message: String?,
        inserts: Array<Any>?,
        thrown: Throwable?
    ) {
        if (isLoggable(level)) {
            val julLevel = mapJULLevel(level)
            logToJsr47(
                julLevel,
                sourceClassName,
                sourceMethodName,
                catalogID,
                traceMessageCatalog,
                message,
                inserts,
                thrown
            )
        }
    }


    /**
     * Translates the seven Paho level constants one to one, e.g. Logger.WARNING becomes
     * Level.WARNING; any other integer yields null.
     */
    private fun mapJULLevel(level: Int): Level? {
        var _level: Level? = null
        when (level) {
            Logger.SEVERE -> _level = Level.SEVERE
            Logger.WARNING -> _level = Level.WARNING
            Logger.CONFIG -> _level = Level.CONFIG
            Logger.INFO -> _level = Level.INFO
            Logger.FINE -> _level = Level.FINE
            Logger.FINER -> _level = Level.FINER
            Logger.FINEST -> _level = Level.FINEST
        }
        return _level
    }


    /**
     * Returns the catalog text for the given key.
     *
     * @param catalog
     *            The resource bundle to look the key up in.
     * @param message
     *            The resource key.
     * @return resource The catalog text, the key itself if the catalog has no
     *         entry for it, or "MSG" if there is no catalog.
     */
    private fun getResourceMessage(catalog: ResourceBundle?, message: String): String {
        val resourceKey = message
        var keyText: String?
        try {
            // ResourceBundle.getString throws for an absent key instead of returning null, so with
            // a catalog this yields the entry or, via the catch, the key itself; only a null
            // catalog reaches "MSG".
            keyText = catalog?.getString(resourceKey)
            if (keyText != null) {
                return keyText
            }
        } catch (e: MissingResourceException) {
            keyText = resourceKey
            return keyText
        }
        return "MSG"
    }


    /**
     * Formats the message as a JSR47 log record and writes it to Timber.
     */
    private fun logToJsr47(
        level: Level?, sourceClass: String?, sourceMethod: String?, logString: String?,
        catalog: ResourceBundle?, message_key: String?, params: Array<Any>?, thrown: Throwable?
    ) {
        var message_key = message_key
        if (message_key != null) {
            // Messages containing "=====" are written verbatim, with no catalog lookup and no
            // insert formatting.
            if (message_key.indexOf("=====") == -1) {
                if (params != null) {
                    // Example: a catalog entry "Subscribed {0}" with inserts ["a/b"] gives
                    // "Subscribed a/b"; without a catalog the pattern is "MSG", so the inserts
                    // vanish.
                    message_key = MessageFormat.format(getResourceMessage(catalog, message_key), *params)
                } else {
                    message_key = getResourceMessage(catalog, message_key)
                }
            }
        }
        // A null message_key shows up as "<resourceName>: null" through string templating.
        val record = LogRecord(level, "$resourceName: $message_key")
        record.sourceClassName = sourceClass
        record.sourceMethodName = sourceMethod
        record.loggerName = loggerName
        if (thrown != null) record.setThrown(thrown)
        val simpleLogFormatter = SimpleLogFormatter()
        val message = simpleLogFormatter.format(record)
        // Every level, SEVERE included, is written at Timber's debug priority.
        Timber.d(message)
    }


}
