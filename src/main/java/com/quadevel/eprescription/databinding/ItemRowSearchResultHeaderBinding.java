/*
 * Binds the header row of the search results: a path33Cop view and the recommondedDignosisTitle
 * text under a ConstraintLayout root. bind finds both in order and builds the binding, or throws
 * naming the first id it could not find.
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

public final class ItemRowSearchResultHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View path33Cop;

  @NonNull
  public final TextView recommondedDignosisTitle;

  private ItemRowSearchResultHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull View path33Cop, @NonNull TextView recommondedDignosisTitle) {
    this.rootView = rootView;
    this.path33Cop = path33Cop;
    this.recommondedDignosisTitle = recommondedDignosisTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowSearchResultHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the root keeps parent's layout parameters and is returned
    // itself; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_row_search_result_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRowSearchResultHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Labelled block whose breaks skip the return. For example, with path_33_cop absent, id stays
    // R.id.path_33_cop and recommonded_dignosis_title is never searched.
    missingId: {
      id = R.id.path_33_cop;
      View path33Cop = ViewBindings.findChildViewById(rootView, id);
      if (path33Cop == null) {
        break missingId;
      }

      id = R.id.recommonded_dignosis_title;
      TextView recommondedDignosisTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommondedDignosisTitle == null) {
        break missingId;
      }

      return new ItemRowSearchResultHeaderBinding((ConstraintLayout) rootView, path33Cop,
          recommondedDignosisTitle);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
