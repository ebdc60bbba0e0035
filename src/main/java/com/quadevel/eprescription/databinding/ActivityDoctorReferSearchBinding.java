/*
 * Gives typed access to the toolbar, the two RecyclerViews and a nested search-bar binding in the
 * activity_doctor_refer_search layout. inflate builds the tree and hands it to bind, which
 * resolves each id under the root in order. bind throws a NullPointerException naming the first
 * missing id, and otherwise builds the binding around a ConstraintLayout root.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityDoctorReferSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar doctorSearchToolbar;

  @NonNull
  public final RecyclerView rvDoctors;

  @NonNull
  public final RecyclerView rvSpeciality;

  /**
   * Holds a nested binding rather than a raw view; the view under search_container is reached only
   * through this object.
   */
  @NonNull
  public final BidanSearchBarBinding searchContainer;

  private ActivityDoctorReferSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar doctorSearchToolbar, @NonNull RecyclerView rvDoctors,
      @NonNull RecyclerView rvSpeciality, @NonNull BidanSearchBarBinding searchContainer) {
    this.rootView = rootView;
    this.doctorSearchToolbar = doctorSearchToolbar;
    this.rvDoctors = rvDoctors;
    this.rvSpeciality = rvSpeciality;
    this.searchContainer = searchContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDoctorReferSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoctorReferSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; attachment happens in the next step, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_doctor_refer_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDoctorReferSearchBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.ViewIds.doctorSearchToolbar;
      Toolbar doctorSearchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (doctorSearchToolbar == null) {
        break missingId;
      }

      id = R.ViewIds.rvDoctors;
      RecyclerView rvDoctors = ViewBindings.findChildViewById(rootView, id);
      if (rvDoctors == null) {
        break missingId;
      }

      id = R.ViewIds.rvSpeciality;
      RecyclerView rvSpeciality = ViewBindings.findChildViewById(rootView, id);
      if (rvSpeciality == null) {
        break missingId;
      }

      id = R.ViewIds.search_container;
      // Looked up as a plain View, because only BidanSearchBarBinding.bind consumes it and only
      // the binding it returns is stored.
      View searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }
      BidanSearchBarBinding binding_searchContainer = BidanSearchBarBinding.bind(searchContainer);

      // The cast to ConstraintLayout happens after all four lookups, so a root of another type
      // fails with ClassCastException rather than the missing-view message.
      return new ActivityDoctorReferSearchBinding((ConstraintLayout) rootView, doctorSearchToolbar,
          rvDoctors, rvSpeciality, binding_searchContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
