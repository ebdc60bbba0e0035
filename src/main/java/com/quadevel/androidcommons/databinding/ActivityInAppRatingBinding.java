/*
 * Binds the in-app rating layout, a LinearLayout with rate-later and rate-now buttons and an
 * image, giving callers typed references instead of repeated findViewById calls. inflate loads the
 * layout, optionally attaches it, and delegates to bind.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;

public final class ActivityInAppRatingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonRateLater;

  @NonNull
  public final Button buttonRateNow;

  @NonNull
  public final ImageView imageForceUpdate;

  private ActivityInAppRatingBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonRateLater, @NonNull Button buttonRateNow,
      @NonNull ImageView imageForceUpdate) {
    this.rootView = rootView;
    this.buttonRateLater = buttonRateLater;
    this.buttonRateNow = buttonRateNow;
    this.imageForceUpdate = imageForceUpdate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInAppRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInAppRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only provides layout params; with attachToParent true the
    // view is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_in_app_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInAppRatingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order rate later, rate now, image; the first null breaks out with id left
    // on that view, and getResourceName turns it into the name used in the exception.
    missingId: {
      id = R.id.button_rate_later;
      Button buttonRateLater = ViewBindings.findChildViewById(rootView, id);
      if (buttonRateLater == null) {
        break missingId;
      }

      id = R.id.button_rate_now;
      Button buttonRateNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRateNow == null) {
        break missingId;
      }

      id = R.id.image_force_update;
      ImageView imageForceUpdate = ViewBindings.findChildViewById(rootView, id);
      if (imageForceUpdate == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new ActivityInAppRatingBinding((LinearLayout) rootView, buttonRateLater, buttonRateNow,
          imageForceUpdate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; any missing view ends here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
