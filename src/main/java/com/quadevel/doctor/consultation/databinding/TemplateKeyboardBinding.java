/*
 * Holds a RelativeLayout root along with a backspace ImageButton, two LinearLayouts, a nested
 * RelativeLayout, a SmartTabLayout and a ViewPager. Unlike the other bindings, its fields are not
 * final, and this class declares no constructor, inflate or bind.
 */
package com.quadevel.doctor.consultation.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

public final class TemplateKeyboardBinding implements ViewBinding {
  /**
   * Private, so only code inside this class can set it; getRoot returns it as is.
   */
  @NonNull
  private RelativeLayout rootView;

  @NonNull
  public ImageButton backspace;

  @NonNull
  public LinearLayout curtain;

  @NonNull
  public RelativeLayout emojiKeyboard;

  @NonNull
  public SmartTabLayout emojiTabs;

  @NonNull
  public ViewPager emojiViewpager;

  @NonNull
  public LinearLayout tabContainer;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
