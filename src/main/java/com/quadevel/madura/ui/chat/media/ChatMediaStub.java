/*
 * An empty, non-extendable class that holds no fields and defines no methods.
 */
package com.quadevel.madura.ui.chat.media;

public final class ChatMediaStub {
}
