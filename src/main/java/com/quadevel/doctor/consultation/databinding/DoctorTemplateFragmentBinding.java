/*
 * Inflates the doctor template screen and binds its RelativeLayout root to a RecyclerView and an
 * included empty-state layout. bind first requires the RecyclerView, then finds the root of the
 * include and wraps it with TemplatesEmptyLayoutBinding.bind. Only the three-argument inflate is
 * offered, so callers must pass a parent argument, which may be null, and the attach flag
 * explicitly.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class DoctorTemplateFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView templateRecyclerView;

  /**
   * Holds a binding object rather than a view, built from the view found under
   * templates_empty_layout.
   */
  @NonNull
  public final TemplatesEmptyLayoutBinding templatesEmptyLayout;

  private DoctorTemplateFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView templateRecyclerView,
      @NonNull TemplatesEmptyLayoutBinding templatesEmptyLayout) {
    this.rootView = rootView;
    this.templateRecyclerView = templateRecyclerView;
    this.templatesEmptyLayout = templatesEmptyLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoctorTemplateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.doctor_template_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoctorTemplateFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.template_recycler_view;
      RecyclerView templateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (templateRecyclerView == null) {
        break missingId;
      }

      // The include is first located as a plain View, so a missing include is reported with this
      // ID before the nested bind runs.
      id = R.id.templates_empty_layout;
      View templatesEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (templatesEmptyLayout == null) {
        break missingId;
      }
      // Any view missing inside the included layout is reported by
      // TemplatesEmptyLayoutBinding.bind, not by this block's error path.
      TemplatesEmptyLayoutBinding binding_templatesEmptyLayout = TemplatesEmptyLayoutBinding.bind(templatesEmptyLayout);

      return new DoctorTemplateFragmentBinding((RelativeLayout) rootView, templateRecyclerView,
          binding_templatesEmptyLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
