/*
 * Binds one pharmacy row: inflate puts the layout's views into a given parent, then bind finds the
 * checkbox and the name view under that parent and wraps them together with it.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Holds the root, checkbox and name view of one pharmacy item layout. The layout is a merge, so
 * its views go straight into the RelativeLayout given as parent, which is the root.
 */
public final class PpItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView ppName;

  private PpItemViewBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkbox,
      @NonNull TextView ppName) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.ppName = ppName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The parent must be a RelativeLayout, because bind casts it to one. Inflating with a non-null
   * parent attaches the views at once, and this method has no option to skip that.
   */
  @NonNull
  public static PpItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    inflater.inflate(R.layout.pp_item_view, parent);
    return bind(parent);
  }

  @NonNull
  public static PpItemViewBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so after a break it names the view that was not found. For
    // example, with the checkbox present but pp_name absent, the message names pp_name.
    int id;
    missingId: {
      id = R.ViewIds.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.ViewIds.pp_name;
      TextView ppName = ViewBindings.findChildViewById(rootView, id);
      if (ppName == null) {
        break missingId;
      }

      return new PpItemViewBinding((RelativeLayout) rootView, checkbox, ppName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
