/*
 * Declares an empty final class in this package, with no state or methods.
 */
package com.quadevel.madura.ui.chat.ui.fragment;

public final class ChatFragmentHolder {
}
