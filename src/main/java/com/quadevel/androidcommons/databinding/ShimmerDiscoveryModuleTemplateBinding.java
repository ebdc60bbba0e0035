/*
 * Holds references to a placeholder product card: a CardView root and a ConstraintLayout item
 * container. The image, title, subtitle, price and add-button slots are typed only as plain View,
 * so no text or image setters are reachable through them.
 */
package com.quadevel.androidcommons.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ShimmerDiscoveryModuleTemplateBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @NonNull
  public ConstraintLayout productItemContainer;

  @NonNull
  public View ivImage;

  @NonNull
  public View tvTitle;

  @NonNull
  public View tvSubtitle;

  @NonNull
  public View priceView;

  @NonNull
  public View btnAdd;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
