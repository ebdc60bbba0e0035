/*
 * Binds a FrameLayout root with previous and next ImageButtons and a date TextView. inflate builds
 * the tree from R.layout.widget_date_switcher, optionally attaches it to a parent and passes the
 * root to bind. bind resolves the three children by id and constructs the binding. The first
 * missing child stops bind with a NullPointerException naming its resource.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class WidgetDateSwitcherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPrevious;

  @NonNull
  public final TextView tvDate;

  private WidgetDateSwitcherBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnNext,
      @NonNull ImageButton btnPrevious, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with attachToParent false makes the inflater return the layout's own root while
   * still using parent for layout params. The manual addView keeps that root as the view bound
   * below. A true flag with a null parent fails at addView.
   */
  @NonNull
  public static WidgetDateSwitcherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_date_switcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The children are looked up in the order btnNext, btnPrevious, tvDate. Unlike the single-view
   * bindings, there is no explicit null check on rootView here.
   */
  @NonNull
  public static WidgetDateSwitcherBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.ViewId.btnNext;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.ViewId.btnPrevious;
      ImageButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.ViewId.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // The root cast runs only after all three children are found, so a root of the wrong type
      // throws a ClassCastException, not the missing-view message.
      return new WidgetDateSwitcherBinding((FrameLayout) rootView, btnNext, btnPrevious, tvDate);
    }
    // Worked case: if btnNext is found but btnPrevious is not, the break leaves id equal to
    // R.ViewId.btnPrevious. The thrown message then ends with that id's resource name, and tvDate
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
