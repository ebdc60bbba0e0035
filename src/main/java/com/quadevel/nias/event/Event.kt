/*
 * Holds one analytics event as a name, an optional attribute map, an optional Bundle and the
 * plugins it targets. The constructors fill whichever parts are omitted, with an empty map or a
 * null Bundle. Equality and hashing compare all four fields. The companion builds events from a
 * Session, writing its duration and network type under the same Param keys into both the map and
 * the Bundle.
 */
package com.quadevel.nias.event

import android.os.Bundle
import com.quadevel.nias.event.EventName.Param
import com.quadevel.nias.event.session.Session

class Event {
  val name: String

  val attributes: HashMap<String, Any>?

  val bundle: Bundle?

  val pluginsList: List<Plugins>

  constructor(name: String, attributes: HashMap<String, Any>?, bundle: Bundle?, pluginsList: List<Plugins>) {
    this.name = name
    this.attributes = attributes
    this.bundle = bundle
    this.pluginsList = pluginsList
  }

  /**
   * Attributes are required here, but no Bundle is built from them, so bundle stays null.
   */
  constructor(name: String, attributes: HashMap<String, Any>, pluginsList: List<Plugins>) {
    this.name = name
    this.attributes = attributes
    bundle = null
    this.pluginsList = pluginsList
  }

  constructor(name: String, pluginsList: List<Plugins>) {
    this.name = name
    attributes = HashMap()
    bundle = null
    this.pluginsList = pluginsList
  }

  constructor(attributes: HashMap<String, Any>, pluginsList: List<Plugins>) {
    name = ""
    this.attributes = attributes
    bundle = null
    this.pluginsList = pluginsList
  }

  override fun equals(other: Any?): Boolean {
    when {
      this === other -> return true
      other !is Event -> return false
    }

    if (name != other.name) return false
    if (attributes != other.attributes) return false
    // Bundle does not override equals, so two events with separately built bundles compare unequal
    // even when their contents match.
    if (bundle != other.bundle) return false
    if (pluginsList != other.pluginsList) return false

    return true
  }

  override fun hashCode(): Int {
    var result = name.hashCode()
    // A null field contributes 0, which keeps hashCode consistent with the null-aware checks in
    // equals.
    result = 31 * result + (attributes?.hashCode() ?: 0)
    result = 31 * result + (bundle?.hashCode() ?: 0)
    result = 31 * result + pluginsList.hashCode()
    return result
  }

  override fun toString(): String {
    return "Event(name=$name, attributes=$attributes, bundle=$bundle, pluginsList=$pluginsList)"
  }


  companion object {
    @JvmStatic
    fun buildFromSession(session: Session): Event {
      val eventAttributes = HashMap<String, Any>()
      eventAttributes[Param.NIAS_EVENT_DURATION] = session.eventDuration
      eventAttributes[Param.NIAS_NETWORK_TYPE] = session.networkType

      val eventBundle = Bundle()
      // The duration goes in as a Long and the network type as a String, mirroring the values
      // placed in the map above.
      eventBundle.putLong(Param.NIAS_EVENT_DURATION, session.eventDuration)
      eventBundle.putString(Param.NIAS_NETWORK_TYPE, session.networkType)

      return Event(session.eventName, eventAttributes, eventBundle, session.pluginsList)
    }

    @JvmStatic
    fun buildFromSessionWithAttributes(session: Session, eventAttributes: HashMap<String, Any>): Event {
      // The session's attributes map is never null, so the putAll below always runs.
      val sessionBasedEvent = buildFromSession(session)
      // Caller entries are merged last, so a caller key equal to a Param key overwrites the
      // session value in the map only. For example, passing niasNetworkType changes the map while
      // the Bundle keeps the session's network type.
      sessionBasedEvent.attributes?.putAll(eventAttributes)
      return sessionBasedEvent
    }
  }

}
