/*
 * Supplies the constant from KeyModule.provide as a Boolean. get autoboxes the result of
 * provideKeyModuleValue, which only delegates to that static module method.
 */
package com.quadevel.madura.ui.chat.compose.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ComposeChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideKeyModuleValue();
  }

  public static boolean provideKeyModuleValue() {
    return ComposeChatViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the shared INSTANCE is created on first use of this nested class, under JVM
   * class-initialization rules.
   */
  private static final class InstanceHolder {
    static final ComposeChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ComposeChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
