/*
 * Holds typed references to the views of the in-app update layout, so callers can reach btnUpdate,
 * imageView4, textView6 and txtForceMsg without repeated lookups. Both inflate methods build the
 * view tree and hand its root to bind. bind finds each child by id and creates the holder only
 * when all four are present. If one is absent, it throws an exception naming the first id that was
 * not found. getRoot returns the root that bind received, which must be a ConstraintLayout.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;

public final class ActivityInAppUpdateBinding {
  /**
   * The view passed to bind. It is cast to ConstraintLayout only after every child lookup
   * succeeds, so a root of another type fails with a ClassCastException at that point.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView txtForceMsg;

  private ActivityInAppUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnUpdate,
      @NonNull ImageView imageView4, @NonNull TextView textView6, @NonNull TextView txtForceMsg) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.imageView4 = imageView4;
    this.textView6 = textView6;
    this.txtForceMsg = txtForceMsg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no layout params from a parent and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params here. Attaching happens below,
    // so passing attachToParent true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_in_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInAppUpdateBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Each lookup leaves its id in id before testing for null, and breaks out on the first miss.
    // For example, if imageView4 is absent, id is R.id.imageView4 and the btnUpdate already found
    // is discarded.
    missingId: {
      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.txtForceMsg;
      TextView txtForceMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtForceMsg == null) {
        break missingId;
      }

      return new ActivityInAppUpdateBinding((ConstraintLayout) rootView, btnUpdate, imageView4,
          textView6, txtForceMsg);
    }
    // Turns the failing id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
