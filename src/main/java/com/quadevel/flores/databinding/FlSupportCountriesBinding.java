/*
 * Gives typed access to the country search layout under a LinearLayout root: a search field, a
 * RecyclerView, a close label and a no-results label. inflate creates the tree from the layout
 * resource and hands it to bind, which finds each child by ID in a fixed order. An instance is
 * built only when all four are found; otherwise bind throws, naming the first missing ID.
 */
package com.quadevel.flores.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.quadevel.flores.R;
import com.quadevel.flores.R;

public final class FlSupportCountriesBinding {
  /**
   * This is the same object bind received, and getRoot returns it for callers to place on screen.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearchCountry;

  @NonNull
  public final RecyclerView rvCountries;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvNoResultsFound;

  private FlSupportCountriesBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etSearchCountry, @NonNull RecyclerView rvCountries,
      @NonNull TextView tvClose, @NonNull TextView tvNoResultsFound) {
    this.rootView = rootView;
    this.etSearchCountry = etSearchCountry;
    this.rvCountries = rvCountries;
    this.tvClose = tvClose;
    this.tvNoResultsFound = tvNoResultsFound;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlSupportCountriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent but attached separately: the parent shapes the root's
    // layout params, and addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fl_support_countries, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlSupportCountriesBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up, so a missing view can be reported by name.
    int id;
    // A break leaves this block with id set to the ID that failed. For example, if rv_countries is
    // missing, tv_close and tv_no_results_found are never looked up and the message names
    // rv_countries.
    missingId: {
      id = R.id.et_search_country;
      EditText etSearchCountry = ViewBindings.findChildViewById(rootView, id);
      if (etSearchCountry == null) {
        break missingId;
      }

      id = R.id.rv_countries;
      RecyclerView rvCountries = ViewBindings.findChildViewById(rootView, id);
      if (rvCountries == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_no_results_found;
      TextView tvNoResultsFound = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResultsFound == null) {
        break missingId;
      }

      return new FlSupportCountriesBinding((LinearLayout) rootView, etSearchCountry, rvCountries,
          tvClose, tvNoResultsFound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
