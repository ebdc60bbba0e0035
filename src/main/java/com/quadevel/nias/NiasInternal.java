/*
 * Singleton behind the public static facade: it holds two plugin registries and a session manager,
 * and passes each call on to the registered analytics plugins or, for variant lookups, to the
 * first A/B test plugin. An analytics plugin must be registered first; most tracking, user and
 * inbox calls log a debug message and return early while that registry is empty. Sessions are
 * opened with getSessionData or getSessionDataForPlugins, which return an id, and closed with
 * endSession or endSessionWithProperties, which take the session from the manager and track it as
 * an event. Plugins are cast to AnalyticsPlugin or AbTestPlugin depending on which registry they
 * came from.
 */
package com.quadevel.nias;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quadevel.nias.event.Event;
import com.quadevel.nias.event.EventName;
import com.quadevel.nias.event.Plugins;
import com.quadevel.nias.event.session.Session;
import com.quadevel.nias.event.session.SessionManager;
import com.quadevel.nias.misc.GeneratedAliasExcludeFromTestCoverage;
import com.quadevel.nias.plugin.AbTestPlugin;
import com.quadevel.nias.plugin.AnalyticsPlugin;
import com.quadevel.nias.plugin.Plugin;
import com.quadevel.nias.plugin.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

class NiasInternal {
  private static final String REGISTER_NIAS_FOR_USER_PROPERTIES_ERROR = "Nias plugins need to be registered for setting user properties";
  private static final String NO_SESSION_ID = "No Session with ID: ";
  private static final String FAILING_SAFE = " failing safe!";
  /**
   * Every dispatch loop casts these entries to AnalyticsPlugin; registerPlugin is the only method
   * here that adds to this registry.
   */
  private PluginRegistry analyticsPluginRegistry;
  /**
   * Only read here: the variant getters use its first plugin, and logout calls logout on each one.
   */
  private PluginRegistry abTestPluginRegistry;
  private SessionManager sessionManager;
  /**
   * Taken from the most recently registered plugin, so each registration replaces it and the
   * session manager's context.
   */
  private Context appContext;

  private static final String TAG = "Nias";
  private static NiasInternal niasInstance;

  private NiasInternal(PluginRegistry analyticsPluginRegistry,
      PluginRegistry abTestPluginRegistry,
      SessionManager sessionManager) {
    this.analyticsPluginRegistry = analyticsPluginRegistry;
    this.abTestPluginRegistry = abTestPluginRegistry;
    this.sessionManager = sessionManager;
  }

  /**
   * Synchronized so concurrent first calls share one instance; the registries and session manager
   * are built once and kept for the life of the process.
   */
  static synchronized NiasInternal getInstance() {
    if (niasInstance == null) {
      niasInstance = new NiasInternal(new PluginRegistry(), new PluginRegistry(), new SessionManager());
    }

    return niasInstance;
  }

  /**
   * Keeps only the plugins whose type is listed, or all of them when Plugins.ALL is listed, and
   * hands them to sendToPlugins, which calls release on each.
   */
  private void dispatchToPlugins(@NonNull List<Plugins> pluginTypes) {
    sendToPlugins(pluginTypes,
        analyticsPluginRegistry.getPlugins()
            .stream().filter(plugin -> matchesPlugin(pluginTypes, (AnalyticsPlugin) plugin))
            .collect(Collectors.toList()));
  }

  /**
   * True when the list holds Plugins.ALL or the plugin's own type; for example, [ALL] matches
   * every plugin and an empty list matches none.
   */
  private boolean matchesPlugin(@NonNull List<Plugins> pluginList, AnalyticsPlugin plugin) {
    return (pluginList.contains(Plugins.ALL) || pluginList.contains(plugin.getPlugins()));
  }

  private boolean matchesEventPlugin(@NonNull Event event, Plugin plugin) {
    return matchesPlugin(event.getPluginsList(), (AnalyticsPlugin) plugin);
  }

  @GeneratedAliasExcludeFromTestCoverage
  private void dispatchEvent(@NonNull Event event) {
    sendEventToPlugins(event,
        analyticsPluginRegistry.getPlugins()
            .stream().filter(plugin -> matchesEventPlugin(event, plugin))
            .collect(Collectors.toList()));
  }

  /**
   * Entry point for all event tracking, including events built from ended sessions; with no
   * analytics plugin registered, the event is dropped.
   */
  void trackEvent(@NonNull Event event) {
    if (!analyticsPluginRegistry.hasPlugins()) {
      Timber.d("Nias plugins need to be registered to track events!");
      return;
    }
    dispatchEvent(event);
  }

  void trackForPlugins(@NonNull List<Plugins> pluginTypes) {
    if (!analyticsPluginRegistry.hasPlugins()) {
      Timber.d("Nias plugins need to be registered to track events!");
      return;
    }
    dispatchToPlugins(pluginTypes);
  }

  /**
   * Removes any session stored under the id; empty or null ids are ignored.
   */
  public void startSession(String sessionId) {
    if (TextUtils.isEmpty(sessionId)) {
      return;
    }
    sessionManager.removeSession(sessionId);
  }

  /**
   * Order matters here: the plugin's application becomes the context and is passed to the session
   * manager, so the cast needs getApplication to return an Application instance.
   */
  void registerPlugin(@NonNull AnalyticsPlugin plugin) {
    analyticsPluginRegistry.register(plugin);
    appContext = plugin.getApplication();
    sessionManager.setContext((Application) appContext);
  }

  public void endSession(String sessionId) {
    if (TextUtils.isEmpty(sessionId)) {
      return;
    }
    // The session taken here is turned into an event below; a null result means no session exists
    // under that id, so the method logs and tracks nothing.
    Session session = sessionManager.takeSession(sessionId);

    if (session == null) {
      Log.e(TAG, NO_SESSION_ID + sessionId + FAILING_SAFE);
      return;
    }
    trackEvent(Event.buildFromSession(session));
  }

  public void endSessionWithProperties(String sessionId, HashMap<String, Object> properties) {
    if (TextUtils.isEmpty(sessionId)) {
      return;
    }

    Session session = sessionManager.takeSession(sessionId);
    if (session == null) {
      Log.e(TAG, NO_SESSION_ID + sessionId + FAILING_SAFE);
      return;
    }

    trackEvent(Event.buildFromSessionWithAttributes(session, properties));
  }

  public String getSessionData(String eventName) {
    if (!analyticsPluginRegistry.hasPlugins()) {
      Timber.d("Nias plugins need to be registered to track session events!");
    }

    // Unlike the tracking methods, this carries on without plugins, so the session id is still
    // created and can be ended later; the name is checked by EventName before the session is made.
    EventName.validateEventName(eventName);
    List<Plugins> pluginTypes = new ArrayList<>();
    // Plugins.ALL makes the event built when the session ends match every registered analytics
    // plugin.
    pluginTypes.add(Plugins.ALL);

    return sessionManager.createSession(eventName, pluginTypes);
  }

  public String getSessionDataForPlugins(String eventName, @NonNull List<Plugins> pluginTypes) {
    if (!analyticsPluginRegistry.hasPlugins()) {
      Timber.d("Nias plugins need to be registered to track session events!");
    }
    EventName.validateEventName(eventName);
    return sessionManager.createSession(eventName, pluginTypes);
  }

  public void setFirebaseDeviceToken(String token) {
    if (TextUtils.isEmpty(token)) {
      return;
    }
    if (!analyticsPluginRegistry.hasPlugins()) {
      Timber.d("Nias plugins need to be registered for setting firebase device token");
      return;
    }

    // Every registered plugin receives the token; the empty check above keeps blank or null tokens
    // from reaching any of them.
    for (Plugin plugin : analyticsPluginRegistry.getPlugins()) {
      ((AnalyticsPlugin)plugin).updateDeviceToken(token);
    }
  }

  public void setUserProperty(String userId, boolean newLogin, String source) {
    if (TextUtils.isEmpty(userId)) {
      Timber.d("User id is empty!");
      return;
    }
    if (!analyticsPluginRegistry.hasPlugins()) {
      Timber.d(REGISTER_NIAS_FOR_USER_PROPERTIES_ERROR);
      return;
    }

    // Each plugin receives the same id, flag and source; a blank or null id was already rejected
    // above.
    for (Plugin plugin : analyticsPluginRegistry.getPlugins()) {
      ((AnalyticsPlugin)plugin).setUserId(userId, newLogin, source);
    }
  }

  public void logout() {
    if (!analyticsPluginRegistry.hasPlugins()) {
      Timber.d("Nias plugins need to be registered to logout!");
      return;
    }

    for (Plugin plugin : analyticsPluginRegistry.getPlugins()) {
      ((AnalyticsPlugin) plugin).onLogout();
    }

    // A/B test plugins are logged out after the analytics plugins, and only when any are
    // registered.
    if (abTestPluginRegistry.hasPlugins()) {
      for (Plugin plugin : abTestPluginRegistry.getPlugins()) {
        ((AbTestPlugin) plugin).logout();
      }
    }
  }

  public void sendToPlugins(@NonNull List<Plugins> pluginList, List<Plugin> plugins) {
    for (Plugin plugin : plugins) {
      AnalyticsPlugin analyticsPlugin = (AnalyticsPlugin) plugin;
      // Checks the type list again, so any plugin passed in that does not match is skipped even if
      // the caller did not filter it.
      if (matchesPlugin(pluginList, analyticsPlugin)) {
        analyticsPlugin.release();
      }
    }
  }

  public void sendEventToPlugins(@NonNull Event event, @NonNull List<Plugin> plugins) {
    for (Plugin plugin : plugins) {
      // A named event is logged; an event with an empty or null name is treated instead as a
      // user-property update carrying its attributes.
      if (!TextUtils.isEmpty(event.getName())) {
        ((AnalyticsPlugin)plugin).logEvent(event);
      } else {
        ((AnalyticsPlugin)plugin).setUserProperties(event.getAttributes());
      }
    }
  }

  public boolean getBooleanVariant(String key) {
    if (!abTestPluginRegistry.hasPlugins()) {
      Timber.d("AbTest plugin is not registered!!!");
      return false;
    }
    // Only the first registered A/B test plugin answers; with none, the defaults are false, 0 or
    // an empty string.
    return ((AbTestPlugin)abTestPluginRegistry.getPlugins().get(0)).getBooleanVariant(key);
  }

  public double getDoubleVariant(String key) {
    if (!abTestPluginRegistry.hasPlugins()) {
      Timber.d("AbTest plugin is not registered!!!");
      return 0;
    }
    return ((AbTestPlugin)abTestPluginRegistry.getPlugins().get(0)).getDoubleVariant(key);
  }

  public String getStringVariant(String key) {
    if (!abTestPluginRegistry.hasPlugins()) {
      Timber.d("AbTest plugin is not registered!!!");
      return "";
    }
    return ((AbTestPlugin)abTestPluginRegistry.getPlugins().get(0)).getStringVariant(key);
  }

  public int getIntVariant(String key) {
    if (!abTestPluginRegistry.hasPlugins()) {
      Timber.d("AbTest plugin is not registered!!!");
      return 0;
    }
    return ((AbTestPlugin)abTestPluginRegistry.getPlugins().get(0)).getIntVariant(key);
  }

  public long getLongVariant(String key) {
    if (!abTestPluginRegistry.hasPlugins()) {
      Timber.d("AbTest plugin is not registered!!!");
      return 0;
    }
    return ((AbTestPlugin)abTestPluginRegistry.getPlugins().get(0)).getLongVariant(key);
  }

  public void initialiseAppInbox() {
    if (!analyticsPluginRegistry.hasPlugins()) {
      Timber.d("Nias plugins need to be registered to initialiseAppInbox!");
      return;
    }

    for (Plugin plugin : analyticsPluginRegistry.getPlugins()) {
      AnalyticsPlugin analyticsPlugin = (AnalyticsPlugin) plugin;
      // Disabled plugins are skipped; every enabled one initialises its own inbox.
      if (analyticsPlugin.isEnabled()) {
        analyticsPlugin.initialiseAppInbox();
      }
    }
  }

  public int getUnreadCount() {
    if (!analyticsPluginRegistry.hasPlugins()) {
      Timber.d("Nias plugins need to be registered to getInboxMessageUnreadCount!");
      return 0;
    }

    // Returns the count from the first enabled plugin in registry order, or 0 when no plugin is
    // enabled.
    for (Plugin plugin : analyticsPluginRegistry.getPlugins()) {
      AnalyticsPlugin analyticsPlugin = (AnalyticsPlugin) plugin;
      if (analyticsPlugin.isEnabled()) {
        return analyticsPlugin.getInboxMessageUnreadCount();
      }
    }

    return 0;
  }

  public void showAppInbox(Context context) {
    if (!analyticsPluginRegistry.hasPlugins()) {
      Timber.d("Nias plugins need to be registered to showAppInbox!");
      return;
    }

    // Each enabled plugin is asked to show its inbox, so with two enabled plugins both are called.
    for (Plugin plugin : analyticsPluginRegistry.getPlugins()) {
      AnalyticsPlugin analyticsPlugin = (AnalyticsPlugin) plugin;
      if (analyticsPlugin.isEnabled()) {
        analyticsPlugin.showAppInbox(context);
      }
    }
  }
}
