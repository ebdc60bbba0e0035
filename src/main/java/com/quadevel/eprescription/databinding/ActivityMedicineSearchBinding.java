/*
 * Binds the medicine search screen's layout, returning a holder with the root LinearLayout and a
 * RelativeLayout container for sub-fragments. inflate builds the tree from
 * activity_medicine_search and passes it to bind. Only the sub-fragment container is looked up by
 * id, since parentContainer is taken from the root itself. If that container is absent, bind
 * throws a NullPointerException naming it.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityMedicineSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field refers to the same LinearLayout as rootView, because bind assigns both from the
   * root.
   */
  @NonNull
  public final LinearLayout parentContainer;

  @NonNull
  public final RelativeLayout subFragContainer;

  private ActivityMedicineSearchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout parentContainer, @NonNull RelativeLayout subFragContainer) {
    this.rootView = rootView;
    this.parentContainer = parentContainer;
    this.subFragContainer = subFragContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMedicineSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMedicineSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, and parent only supplies layout params; with
    // attachToParent true the root is added below, so parent must be non-null.
    View root = inflater.inflate(R.layout.activity_medicine_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMedicineSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      // The root itself serves as the container, so it needs no lookup or null check. This cast
      // throws ClassCastException if the inflated root is not a LinearLayout, before any id is
      // set.
      LinearLayout parentContainer = (LinearLayout) rootView;

      // This is the only view looked up by id; if it is absent, id still holds sub_frag_container,
      // and the exception below names it.
      id = R.ViewIds.sub_frag_container;
      RelativeLayout subFragContainer = ViewBindings.findChildViewById(rootView, id);
      if (subFragContainer == null) {
        break missingId;
      }

      return new ActivityMedicineSearchBinding((LinearLayout) rootView, parentContainer,
          subFragContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
