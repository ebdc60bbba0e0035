/*
 * Holds a product recommendation item's views as public fields. These are an MRWidget, a card, a
 * header row with icon, title, revise menu and new-recommendation banner, a state label, a chat
 * button and two dividers. getRoot returns the top LinearLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.quadevel.doctor.consultation.chat.ui.views.MRWidget;

public final class ItemCvProductRecommendationBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  public CardView cardView;

  @NonNull
  public Button ctaButtonProductRecommendationChat;

  @NonNull
  public View divider;

  @NonNull
  public LinearLayout doctorProductRecommendationView;

  @NonNull
  public LinearLayout headerContainer;

  @NonNull
  public View headerDivider;

  @NonNull
  public ImageView ivProductRecommendationIcon;

  /**
   * Same MRWidget type as the prescription binding's mrWidget, but under a different field name,
   * so code shared by both items cannot reach the widget through one common field name.
   */
  @NonNull
  public MRWidget mrWidgetProductRecommendation;

  @NonNull
  public TextView newRecommendationAvailableBannerProductRecommendation;

  @NonNull
  public ImageView reviseMenuProductRecommendation;

  @NonNull
  public TextView tvProductRecommendationHeader;

  @NonNull
  public TextView tvRecommendationStateProductRecommendation;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
