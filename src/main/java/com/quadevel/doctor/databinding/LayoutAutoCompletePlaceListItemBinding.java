/*
 * Wraps a list item layout that holds one required TextView. inflate builds the layout from
 * R.layout.layout_auto_complete_place_list_item and hands its root to bind, which finds
 * text_suggested_address and either returns a binding or throws if that view is absent.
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

public final class LayoutAutoCompletePlaceListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textSuggestedAddress;

  private LayoutAutoCompletePlaceListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textSuggestedAddress) {
    this.rootView = rootView;
    this.textSuggestedAddress = textSuggestedAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAutoCompletePlaceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that inflate returns the item root rather than the
    // parent; parent still supplies layout params, and the root is added by hand below when
    // requested.
    View root = inflater.inflate(R.layout.layout_auto_complete_place_list_item, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAutoCompletePlaceListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_suggested_address;
      TextView textSuggestedAddress = ViewBindings.findChildViewById(rootView, id);
      if (textSuggestedAddress == null) {
        break missingId;
      }

      return new LayoutAutoCompletePlaceListItemBinding((LinearLayout) rootView,
          textSuggestedAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
