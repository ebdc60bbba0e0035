/*
 * Binds the doctor search screen's layout to typed view references. inflate builds the view tree
 * from activity_doctor_search and passes its root to bind. bind looks up the toolbar, the two
 * lists and the search bar container by id and returns them together in one holder whose fields
 * never change. bind never builds a partial holder: if any of the four views is absent, it throws
 * an exception naming the first one not found.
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

public final class ActivityDoctorSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar doctorSearchToolbar;

  @NonNull
  public final RecyclerView rvDoctors;

  @NonNull
  public final RecyclerView rvSpeciality;

  /**
   * The included search bar is wrapped in its own binding rather than kept as a plain View, so its
   * inner views are reached through this field's own fields.
   */
  @NonNull
  public final SearchBarBinding searchContainer;

  private ActivityDoctorSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar doctorSearchToolbar, @NonNull RecyclerView rvDoctors,
      @NonNull RecyclerView rvSpeciality, @NonNull SearchBarBinding searchContainer) {
    this.rootView = rootView;
    this.doctorSearchToolbar = doctorSearchToolbar;
    this.rvDoctors = rvDoctors;
    this.rvSpeciality = rvSpeciality;
    this.searchContainer = searchContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDoctorSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoctorSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here. When
    // attachToParent is true the root is added just below, so the caller must then pass a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_doctor_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDoctorSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Each lookup breaks out of this block on a null result, which leaves id holding the view that
    // failed. For example, if rvSpeciality is absent, the code below builds the message from
    // R.ViewIds.rvSpeciality's resource name and search_container is never checked.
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
      View searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }
      SearchBarBinding binding_searchContainer = SearchBarBinding.bind(searchContainer);

      // The root passed in must itself be a ConstraintLayout, or this cast throws
      // ClassCastException after every lookup has succeeded.
      return new ActivityDoctorSearchBinding((ConstraintLayout) rootView, doctorSearchToolbar,
          rvDoctors, rvSpeciality, binding_searchContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
