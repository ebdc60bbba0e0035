/*
 * Binds a LinearLayout-rooted list item holding the TextViews tvEducationPlace and
 * tvEdutcationTitle. inflate builds it without attaching, optionally adds it to parent, and
 * delegates to bind, which finds both children by ID and throws if either is absent.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class ItemEducationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEducationPlace;

  @NonNull
  public final TextView tvEdutcationTitle;

  private ItemEducationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvEducationPlace, @NonNull TextView tvEdutcationTitle) {
    this.rootView = rootView;
    this.tvEducationPlace = tvEducationPlace;
    this.tvEdutcationTitle = tvEdutcationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEducationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here while attach is false still lets parent generate layout params for the
    // root, which addView then keeps when attachToParent is true.
    View root = inflater.inflate(R.layout.item_education, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEducationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_education_place;
      TextView tvEducationPlace = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEducationPlace == null) {
        break missingId;
      }

      id = R.id.tv_edutcation_title;
      TextView tvEdutcationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEdutcationTitle == null) {
        break missingId;
      }

      // Both children are found by this point; the root is cast to LinearLayout, so a different
      // root type throws ClassCastException instead of the missing-view error.
      return new ItemEducationBinding((LinearLayout) rootView, tvEducationPlace, tvEdutcationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
