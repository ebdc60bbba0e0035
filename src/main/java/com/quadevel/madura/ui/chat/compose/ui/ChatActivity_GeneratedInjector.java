/*
 * Declares the method Hilt's activity component implements to inject ChatActivity.
 * Hilt_ChatActivity casts its generated component to this interface and calls it once per activity
 * instance.
 */
package com.quadevel.madura.ui.chat.compose.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ChatActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ChatActivity_GeneratedInjector {
  void injectChatActivity(ChatActivity chatActivity);
}
