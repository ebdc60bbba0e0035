/*
 * Gives typed access to the fragment_auto_break layout, whose ConstraintLayout root holds a
 * button, an image and two text views. inflate creates the view tree and passes it to bind, which
 * finds the four children by id in a fixed order. bind then either returns a binding holding all
 * four or throws a NullPointerException naming the first one missing.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class FragmentAutoBreakBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConatctSupport;

  @NonNull
  public final ImageView ivAutoBreak;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvHeader;

  private FragmentAutoBreakBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConatctSupport, @NonNull ImageView ivAutoBreak, @NonNull TextView tvDesc,
      @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.btnConatctSupport = btnConatctSupport;
    this.ivAutoBreak = ivAutoBreak;
    this.tvDesc = tvDesc;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutoBreakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build the root's layout params; false keeps it from
    // attaching the view itself.
    View root = inflater.inflate(R.layout.fragment_auto_break, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException before bind is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutoBreakBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    // Each id is stored before its lookup, so a null result breaks out with id naming that view.
    // For example, if tvDesc is absent, bind never searches for tvHeader.
    missingId: {
      id = R.id.btnConatctSupport;
      Button btnConatctSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnConatctSupport == null) {
        break missingId;
      }

      id = R.id.ivAutoBreak;
      ImageView ivAutoBreak = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoBreak == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all four children have been found, and throws
      // ClassCastException if the root is another type.
      return new FragmentAutoBreakBinding((ConstraintLayout) rootView, btnConatctSupport,
          ivAutoBreak, tvDesc, tvHeader);
    }
    // Only a break reaches this line. getResourceName gives the full resource name of the missing
    // id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
