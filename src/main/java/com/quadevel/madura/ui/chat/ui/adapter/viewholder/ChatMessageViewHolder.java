/*
 * Declares an empty final class that holds no state and defines no behaviour.
 */
package com.quadevel.madura.ui.chat.ui.adapter.viewholder;

public final class ChatMessageViewHolder {
}
