package com.quadevel.nias.event.session

import android.content.Context
import com.quadevel.nias.event.Plugins
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Internal class used for managing an [Session]
 *
 * See #createSession for creating a Session.
 */
internal class SessionManager {
    /**
     * ConcurrentHashMap throws on null keys, so the null-id guards in removeSession and
     * takeSession must stay even though the key type allows null.
     */
    private val sessionStore: MutableMap<String?, Session> = ConcurrentHashMap()
    private var context: Context? = null

    fun removeSession(sessionId: String?) {
        if (sessionId == null) {
            return
        }

        sessionStore.remove(sessionId)
    }

    fun createSession(eventName: String, pluginsList: List<Plugins>): String {
        val sessionId = UUID.randomUUID().toString()
        // The Session keeps whatever context is set at this moment; sessions created before
        // setContext get a null context.
        sessionStore[sessionId] = Session(context, eventName, pluginsList)
        return sessionId
    }

    /**
     * @param sessionId obtained from #createSession
     * @return returns a Session instance for provided sessionId, and removes it from store.
     */
    fun takeSession(sessionId: String?): Session? {
        if (sessionId == null) {
            return null
        }

        val session = sessionStore[sessionId]
        sessionStore.remove(sessionId)
        return session
    }

    fun setContext(applicationContext: Context?) {
        context = applicationContext
    }
}
