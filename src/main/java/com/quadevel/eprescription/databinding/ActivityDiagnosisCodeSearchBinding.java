/*
 * Holds typed references to the views of the diagnosis code search layout: a no-results label, an
 * included search bar, a results list and a toolbar. inflate builds the layout and hands it to
 * bind. bind looks up each view by ID and throws a NullPointerException naming the first ID it
 * cannot find, so all four must exist in the layout.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityDiagnosisCodeSearchBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView noSearchResultTV;

  /**
   * The included search bar layout is exposed through its own binding rather than as a raw view.
   */
  @NonNull
  public final SearchBarBinding searchBar;

  @NonNull
  public final RecyclerView searchResultsRV;

  @NonNull
  public final Toolbar toolbar;

  private ActivityDiagnosisCodeSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noSearchResultTV, @NonNull SearchBarBinding searchBar,
      @NonNull RecyclerView searchResultsRV, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.noSearchResultTV = noSearchResultTV;
    this.searchBar = searchBar;
    this.searchResultsRV = searchResultsRV;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiagnosisCodeSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiagnosisCodeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters from it. The view is
    // attached separately below when requested.
    View root = inflater.inflate(R.layout.activity_diagnosis_code_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiagnosisCodeSearchBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error below, while id still
    // holds the ID that was being looked up.
    missingId: {
      id = R.id.noSearchResultTV;
      TextView noSearchResultTV = ViewBindings.findChildViewById(rootView, id);
      if (noSearchResultTV == null) {
        break missingId;
      }

      id = R.id.searchBar;
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      SearchBarBinding binding_searchBar = SearchBarBinding.bind(searchBar);

      id = R.id.searchResultsRV;
      RecyclerView searchResultsRV = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsRV == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a root of another type fails with a
      // ClassCastException.
      return new ActivityDiagnosisCodeSearchBinding((ConstraintLayout) rootView, noSearchResultTV,
          binding_searchBar, searchResultsRV, toolbar);
    }
    // Example: if the results list is absent, id is R.id.searchResultsRV here, and the message
    // shows that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
