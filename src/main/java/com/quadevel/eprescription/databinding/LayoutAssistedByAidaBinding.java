/*
 * Builds a holder over an already inflated RelativeLayout that contains an icon and a label. bind
 * checks both children by id and throws a NullPointerException naming the first one absent. Only
 * bind is provided, so callers must supply the inflated root themselves.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class LayoutAssistedByAidaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout erxAssistedByAIDATag;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView textTextView;

  private LayoutAssistedByAidaBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout erxAssistedByAIDATag, @NonNull ImageView iconImageView,
      @NonNull TextView textTextView) {
    this.rootView = rootView;
    this.erxAssistedByAIDATag = erxAssistedByAIDATag;
    this.iconImageView = iconImageView;
    this.textTextView = textTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAssistedByAidaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the tagged container itself, so erxAssistedByAIDATag and rootView point to the
      // same RelativeLayout. This cast runs before id is set, which works because it never breaks
      // out. If the root has another type, it throws ClassCastException rather than the missing-id
      // message.
      RelativeLayout erxAssistedByAIDATag = (RelativeLayout) rootView;

      id = R.ViewIds.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.ViewIds.textTextView;
      TextView textTextView = ViewBindings.findChildViewById(rootView, id);
      if (textTextView == null) {
        break missingId;
      }

      return new LayoutAssistedByAidaBinding((RelativeLayout) rootView, erxAssistedByAIDATag, iconImageView, textTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
