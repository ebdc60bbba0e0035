/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): EventBus event, the chat user logged in or out.
 */
package com.peldavik.sdk.chat.core.event;

public enum PeldavikUserEvent {
    LOGIN, LOGOUT
}
