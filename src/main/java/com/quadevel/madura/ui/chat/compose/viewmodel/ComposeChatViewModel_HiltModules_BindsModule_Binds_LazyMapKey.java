/*
 * Records ComposeChatViewModel's fully qualified name as a lazy class key string. A field of that
 * type is marked @KeepFieldType so the type stays referenced.
 */
package com.quadevel.madura.ui.chat.compose.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class ComposeChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.quadevel.madura.ui.chat.compose.viewmodel.ComposeChatViewModel";

  @KeepFieldType
  static ComposeChatViewModel keepFieldType;
}
