/*
 * Filters and records log events for upload. The Builder checks the upload URL, merges caller and
 * default enrichers, and wires a dispatcher, an event pipeline and a dispatch fallback around one
 * shared recorder, then flushes the fallback. log() checks the per-level config, stamps the level
 * on the event and enqueues it through the pipeline with the stored filters and enrichers. start()
 * dispatches and then shuts the pipeline down.
 */
package com.quadevel.transporter

import android.content.Context
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.transporter.data.TransporterConfig
import com.quadevel.transporter.dispatcher.DispatchFallback
import com.quadevel.transporter.dispatcher.DispatchFallbackImpl
import com.quadevel.transporter.dispatcher.Dispatcher
import com.quadevel.transporter.dispatcher.DispatcherImpl
import com.quadevel.transporter.enricher.DeviceInfoEnricher
import com.quadevel.transporter.enricher.Enricher
import com.quadevel.transporter.enricher.SessionInfoEnricher
import com.quadevel.transporter.filter.Filter
import com.quadevel.transporter.recorder.Recorder
import java.util.UUID

/**
 * The constructor is private, so instances come only from Builder.build(), which assigns every
 * lateinit field below before returning.
 */
class Transporter private constructor() {
    private val filters: MutableList<Filter> = mutableListOf()
    private val enrichers: MutableList<Enricher> = mutableListOf()
    private lateinit var context: Context
    private lateinit var dispatcher: Dispatcher
    private lateinit var uploadUrl: String
    private lateinit var pipeline: EventPipeline
    private lateinit var dispatchFallback: DispatchFallback
    private var isTransporterLogEnabled: Boolean = true
    /**
     * Null means there is no per-level config, and every level is logged.
     */
    private var transporterConfig: TransporterConfig? = null

    private fun flushDispatchFallback() {
        dispatchFallback.dispatch()
    }

    /**
     * A null per-level flag also counts as enabled. For example, a config with enableDebugLog =
     * false makes DEBUG return false, while INFO with enableInfoLog = null returns true.
     */
    private fun shouldLog(level: LogLevel): Boolean {
        val config = transporterConfig ?: return true
        return when (level) {
            LogLevel.DEBUG -> config.enableDebugLog ?: true
            LogLevel.INFO -> config.enableInfoLog ?: true
            LogLevel.ERROR -> config.enableErrorLog ?: true
            LogLevel.WARN -> config.enableWarnLog ?: true
            else -> true
        }
    }

    /**
     * Dispatch runs first, and the pipeline is shut down after it.
     */
    fun start() {
        dispatcher.dispatch()
        pipeline.shutdown()
    }

    fun isTransporterLogEnabled() = isTransporterLogEnabled

    fun log(
        ev: Event,
        logLevel: LogLevel
    ) {
        // Events at disabled levels are dropped here, before any filter or enricher sees them.
        if (shouldLog(logLevel)) {
            ev.logLevel = logLevel
            // The pipeline receives the same filter and enricher lists on every call.
            pipeline.configure(
                filters,
                enrichers
            ).enqueue(ev)
        }
    }

    /**
     * Only the first SessionInfoEnricher in list order is updated, and nothing happens if none is
     * present. Because build() puts caller enrichers before the defaults, a caller's
     * SessionInfoEnricher wins over the default one.
     */
    fun setSessionId(launchSessionId: String) {
        enrichers.filterIsInstance<SessionInfoEnricher>().firstOrNull()?.let {
            it.setLaunchSessionId(launchSessionId)
        }
    }

    fun setLogConfig(
        isTransporterLogEnabled: Boolean,
        transporterConfig: TransporterConfig?
    ) {
        this.isTransporterLogEnabled = isTransporterLogEnabled
        this.transporterConfig = transporterConfig
    }

    class Builder(
        private var url: String,
        private val recorder: Recorder
    ) {
        private var context: Context = AppContextProvider.getAppContext()
        /**
         * Null is treated as an empty list in build().
         */
        private var enrichers: List<Enricher>? = null
        private var filters: List<Filter>? = null

        private fun createDefaultEnrichers(context: Context): List<Enricher> {
            // The same random UUID string is passed as both SessionInfoEnricher arguments.
            val sessionId = UUID.randomUUID().toString()
            return listOf(
                DeviceInfoEnricher(context),
                SessionInfoEnricher(sessionId, sessionId)
            )
        }

        fun build(): Transporter {
            return Transporter().apply {
                // A blank URL throws IllegalStateException before any component is created.
                check(url.isNotBlank())
                uploadUrl = url

                context = this@Builder.context

                val defaultEnrichers = createDefaultEnrichers(context)
                val additional = this@Builder.enrichers.orEmpty()
                val all = mutableListOf<Enricher>()
                // Caller enrichers are added first and the defaults after them.
                all.addAll(additional)
                all.addAll(defaultEnrichers)
                this.enrichers.addAll(all)
                this.filters.addAll(this@Builder.filters.orEmpty())

                // The dispatcher, pipeline and fallback share the builder's recorder, and the
                // dispatcher and fallback use the same URL.
                dispatcher = DispatcherImpl(context, url = url, reader = recorder)
                pipeline = EventPipeline(recorder)
                dispatchFallback = DispatchFallbackImpl(context, url, recorder)

                // This must stay last: dispatchFallback is lateinit, so calling this before it is
                // assigned would throw UninitializedPropertyAccessException.
                flushDispatchFallback()
            }
        }
    }

    companion object {
        const val TAG = "Transporter"
    }
}
