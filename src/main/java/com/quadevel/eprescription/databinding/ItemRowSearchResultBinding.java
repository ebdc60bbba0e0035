/*
 * Gives typed access to the code and description texts and the path33Cop view of one search result
 * row, rooted in a ConstraintLayout. bind resolves the three children in a fixed order and returns
 * a binding only when all of them exist. inflate adds inflation and optional attachment in front
 * of it.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ItemRowSearchResultBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView code;

  @NonNull
  public final TextView description;

  @NonNull
  public final View path33Cop;

  private ItemRowSearchResultBinding(@NonNull ConstraintLayout rootView, @NonNull TextView code,
      @NonNull TextView description, @NonNull View path33Cop) {
    this.rootView = rootView;
    this.code = code;
    this.description = description;
    this.path33Cop = path33Cop;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is off here so the inflater returns the row root itself; adding it to parent is
    // done by hand below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_row_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowSearchResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null result breaks out with id set to the id just searched, and the code after the block
    // reports that id by name.
    missingId: {
      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // path33Cop is kept as a plain View, so any view type with this id satisfies the lookup.
      id = R.id.path_33_cop;
      View path33Cop = ViewBindings.findChildViewById(rootView, id);
      if (path33Cop == null) {
        break missingId;
      }

      return new ItemRowSearchResultBinding((ConstraintLayout) rootView, code, description,
          path33Cop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
