/*
 * Registers ComposeChatViewModel with Hilt's ViewModel component. KeyModule contributes an entry
 * keyed by the view model class to the HiltViewModelMap key set. BindsModule is installed in the
 * same component but declares no bindings.
 */
package com.quadevel.madura.ui.chat.compose.viewmodel;

import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = ComposeChatViewModel.class
)
public final class ComposeChatViewModel_HiltModules {
  private ComposeChatViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ComposeChatViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a constant marker. The entry is identified by its class key, not by this
      // boolean.
      return true;
    }
  }
}
