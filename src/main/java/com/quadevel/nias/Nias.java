package com.quadevel.nias;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.quadevel.nias.event.Event;
import com.quadevel.nias.event.Plugins;
import com.quadevel.nias.plugin.AnalyticsPlugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;

/**
 * Static facade over the single NiasInternal instance, so plugins, sessions and user state set
 * through it are shared across the whole process.
 */
public class Nias {
  /**
   * Counted in characters: a 40-character name is within the limit, a 41-character name is past
   * it.
   */
  public static final int MAX_EVENT_NAME_LENGTH = 40;

  /**
   * Used to register different analytics plugin to SDK.
   *
   * <p>Ex: Segment plugin
   *
   * @param plugin Instance of AnalyticsPlugin
   */
  public static void registerPlugin(@NonNull AnalyticsPlugin plugin) {
    // Each registration also replaces the application context handed to the session manager, so
    // the last registered plugin's application is the one kept.
    NiasInternal.getInstance().registerPlugin(plugin);
  }

  /**
   * Used to track event with attributes and required list of plugins for that particular event.
   *
   * @param attributes attributes to attach into given event
   * @param pluginTypes list of plugins to attach this event. Compulsory to pass any plugin type.
   */
  public static void trackEvent(
      @NonNull HashMap<String, Object> attributes, @NonNull List<Plugins> pluginTypes) {
    // Like every tracking call, this is dropped with only a debug log when no analytics plugin is
    // registered yet.
    NiasInternal.getInstance().trackEvent(new Event(attributes, pluginTypes));
  }

  /**
   * Used to track event with given name, attributes and required list of plugins for that
   * particular event.
   *
   * <p>Note: Maximum length of event name can be only {@link #MAX_EVENT_NAME_LENGTH}. Event
   * name will considered automatically invalid if it's length is beyond {@link
   * #MAX_EVENT_NAME_LENGTH}.
   *
   * @param eventName Name of the event
   * @param attributes attributes to attach into given event
   * @param pluginTypes list of plugins to attach this event. Compulsory to pass any plugin type.
   */
  public static void trackNamedEvent(
      @NonNull String eventName,
      @NonNull HashMap<String, Object> attributes,
      @NonNull List<Plugins> pluginTypes) {
    NiasInternal.getInstance().trackEvent(new Event(eventName, attributes, pluginTypes));
  }

  /**
   * Used to track event with given name for the given plugins.
   *
   * <p>Note: Maximum length of event name can be only {@link #MAX_EVENT_NAME_LENGTH}. Event
   * name will considered automatically invalid if it's length is beyond {@link
   * #MAX_EVENT_NAME_LENGTH}.
   *
   * @param eventName Name of the event
   * @param pluginTypes list of plugins to attach this event. Compulsory to pass any plugin type.
   */
  public static void trackNamedEventForPlugins(
      @NonNull String eventName, @NonNull List<Plugins> pluginTypes) {
    NiasInternal.getInstance().trackEvent(new Event(eventName, pluginTypes));
  }

  /**
   * Used to track event with given plugin types.
   *
   * @param pluginTypes list of plugins to attach this event. Compulsory to pass any plugin type.
   */
  public static void trackEventForPlugins(@NonNull List<Plugins> pluginTypes) {
    // Only plugins whose type is in the list are reached, or every plugin when the list holds
    // Plugins.ALL; an empty list reaches none.
    NiasInternal.getInstance().trackForPlugins(pluginTypes);
  }

  /**
   * Used to update firebase token in analytics SDK for eg:Segment SDK.
   *
   * @param token Firebase device token
   */
  public static void setFirebaseDeviceToken(@NonNull String token) {
    // An empty token is ignored, and every registered plugin receives the token whether or not it
    // is enabled.
    NiasInternal.getInstance().setFirebaseDeviceToken(token);
  }

  /**
   * Removes the tracking session stored under the given id.
   *
   * @param sessionId session id for the given event
   */
  public static void startSession(@NonNull String sessionId) {
    NiasInternal.getInstance().startSession(sessionId);
  }

  /**
   * Used to finish tracking session from where we starts the tracking session.
   *
   * @param sessionId Session id which was used to start this session.
   */
  public static void endSession(@NonNull String sessionId) {
    NiasInternal.getInstance().endSession(sessionId);
  }

  /**
   * Ends the session as endSession does but with the given properties attached; an empty or
   * unknown id tracks nothing.
   */
  public static void endSessionWithProperties(
      @NonNull String sessionId, @NonNull HashMap<String, Object> properties) {
    NiasInternal.getInstance().endSessionWithProperties(sessionId, properties);
  }

  /**
   * Returns session id for required event name.
   *
   * @param eventName name of the required event
   * @return session id for that required event
   */
  public static String getSessionData(@NonNull String eventName) {
    // The name is validated and the session is created for Plugins.ALL even when no plugin is
    // registered; that case is only logged.
    return NiasInternal.getInstance().getSessionData(eventName);
  }

  /**
   * Returns session id for required event name, tracked for the given plugin types.
   *
   * @param eventName name of the required event
   * @param pluginTypes list of plugin types
   * @return session id for that required event
   */
  public static String getSessionDataForPlugins(
      @NonNull String eventName, @NonNull List<Plugins> pluginTypes) {
    return NiasInternal.getInstance().getSessionDataForPlugins(eventName, pluginTypes);
  }

  /**
   * Used to set user-id across different logged in user. An empty user-id is ignored.
   *
   * @param userId Id of the current session/ logged in user
   * @param newLogin signifies if it's new login or screen reopen has occurred.
   * @param source implies the source from where userId has been set.
   */
  public static void setUserProperty(
      @NonNull String userId, boolean newLogin, @UserIdSource String source) {
    NiasInternal.getInstance().setUserProperty(userId, newLogin, source);
  }

  /** Used to logout all the logged in users across different analytics tool. */
  public static void logout() {
    // AB test plugins are logged out only if at least one analytics plugin is registered;
    // otherwise the call returns before reaching them.
    NiasInternal.getInstance().logout();
  }

  /**
   * Every read goes to the first registered AB test plugin only. With none registered the result
   * is false, 0 or an empty string, never an exception.
   */
  public static final class ABTest {
    private ABTest() {}

    /**
     * Gets the variant value for provided key
     *
     */
    public static boolean getBooleanVariant(@NonNull String key) {
      return NiasInternal.getInstance().getBooleanVariant(key);
    }

    /**
     * Gets the variant value for provided key
     *
     */
    public static double getDoubleVariant(@NonNull String key) {
      return NiasInternal.getInstance().getDoubleVariant(key);
    }

    /**
     * Gets the variant value for provided key
     *
     */
    public static String getStringVariant(@NonNull String key) {
      return NiasInternal.getInstance().getStringVariant(key);
    }

    /**
     * Gets the variant value for provided key
     *
     */
    public static int getIntVariant(@NonNull String key) {
      return NiasInternal.getInstance().getIntVariant(key);
    }

    /**
     * Gets the variant value for provided key
     *
     */
    public static long getLongVariant(@NonNull String key) {
      return NiasInternal.getInstance().getLongVariant(key);
    }
  }

  /**
   * SOURCE retention means the allowed values are checked by lint only; any string is still
   * accepted at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  @StringDef({
      UserIdSource.APP_LAUNCH,
      UserIdSource.OTHERS,
      UserIdSource.OTP_VALIDATION
  })
  public @interface UserIdSource {
    String APP_LAUNCH = "app_launch";
    String OTHERS = "others";
    String OTP_VALIDATION = "otp_validation";
  }

  /**
   * Inbox calls reach only enabled analytics plugins and do nothing when none is registered.
   */
  public static final class AppInbox {
    private AppInbox() {}

    /**
     * This method needs to be called for initialise App Inbox, before {@link AppInbox#showAppInbox(Context)} is called.
     */
    public static void initialiseAppInbox() {
      NiasInternal.getInstance().initialiseAppInbox();
    }

    /**
     * Gives the count of unread messages
     */
    public static int getUnreadCount() {
      // The first enabled plugin in registry order answers; 0 comes back when no plugin is
      // registered or none is enabled.
      return NiasInternal.getInstance().getUnreadCount();
    }

    /**
     * This method show the App Inbox SDK view.
     *
     * @param context Should be Context or FragmentActivity
     */
    public static void showAppInbox(Context context) {
      NiasInternal.getInstance().showAppInbox(context);
    }
  }
}
