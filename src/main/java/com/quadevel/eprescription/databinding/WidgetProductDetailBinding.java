/*
 * Inflates or wraps a product detail widget whose root is a LinearLayout with three text views
 * below it: a label, and a title and description pair. The one-argument inflate passes a null
 * parent and no attach. The three-argument one may add the root to a parent. Both end in bind,
 * which fills the binding or throws naming the first missing id.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class WidgetProductDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dictionaryWidgetContainer;

  @NonNull
  public final AppCompatTextView pregnancySafetyLabel;

  @NonNull
  public final AppCompatTextView tvDictionaryDescription;

  @NonNull
  public final AppCompatTextView tvDictionaryTitle;

  private WidgetProductDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dictionaryWidgetContainer,
      @NonNull AppCompatTextView pregnancySafetyLabel,
      @NonNull AppCompatTextView tvDictionaryDescription,
      @NonNull AppCompatTextView tvDictionaryTitle) {
    this.rootView = rootView;
    this.dictionaryWidgetContainer = dictionaryWidgetContainer;
    this.pregnancySafetyLabel = pregnancySafetyLabel;
    this.tvDictionaryDescription = tvDictionaryDescription;
    this.tvDictionaryTitle = tvDictionaryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout parameters set on the layout's root are not applied, so the
   * container that later receives the view decides them.
   */
  @NonNull
  public static WidgetProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_product_detail, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetProductDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is the root itself, cast rather than looked up, so it can never be the
      // missing view. It and getRoot return the same object.
      LinearLayout dictionaryWidgetContainer = (LinearLayout) rootView;

      id = R.ViewIds.pregnancySafetyLabel;
      AppCompatTextView pregnancySafetyLabel = ViewBindings.findChildViewById(rootView, id);
      if (pregnancySafetyLabel == null) {
        break missingId;
      }

      id = R.ViewIds.tvDictionaryDescription;
      AppCompatTextView tvDictionaryDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDictionaryDescription == null) {
        break missingId;
      }

      // If the label and description are found but this lookup fails, id still holds
      // tvDictionaryTitle, so the message names it.
      id = R.ViewIds.tvDictionaryTitle;
      AppCompatTextView tvDictionaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDictionaryTitle == null) {
        break missingId;
      }

      return new WidgetProductDetailBinding((LinearLayout) rootView, dictionaryWidgetContainer,
          pregnancySafetyLabel, tvDictionaryDescription, tvDictionaryTitle);
    }
    // Reached only through a break, so id is always one of the three looked-up text view ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
