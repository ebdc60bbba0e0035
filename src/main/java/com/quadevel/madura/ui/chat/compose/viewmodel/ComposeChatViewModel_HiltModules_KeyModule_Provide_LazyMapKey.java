/*
 * Stores the view model's fully qualified name as the lazy map key for KeyModule's entry. The
 * @KeepFieldType field keeps a typed reference to that class.
 */
package com.quadevel.madura.ui.chat.compose.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class ComposeChatViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.quadevel.madura.ui.chat.compose.viewmodel.ComposeChatViewModel";

  @KeepFieldType
  static ComposeChatViewModel keepFieldType;
}
