/*
 * Binds a RelativeLayout-rooted view tree holding a submit button inside a frame, a terms text
 * with its linear container, and a view-only block with a header and content. Only bind is
 * offered, so the tree must already be inflated by the caller. bind checks seven children by id,
 * takes the root itself as submitContainer, and returns the instance. It throws, naming the first
 * missing id, when a child is absent.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class SubmitContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final FrameLayout btnSubmitContainer;

  /**
   * Same object as rootView: bind assigns the root to both, so submitContainer and getRoot()
   * return one view.
   */
  @NonNull
  public final RelativeLayout submitContainer;

  @NonNull
  public final TextView tvTermAndConditions;

  @NonNull
  public final LinearLayout tvTnC;

  @NonNull
  public final LinearLayout viewOnlyContainer;

  @NonNull
  public final TextView viewOnlyContent;

  @NonNull
  public final TextView viewOnlyHeader;

  private SubmitContainerBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSubmit,
      @NonNull FrameLayout btnSubmitContainer, @NonNull RelativeLayout submitContainer,
      @NonNull TextView tvTermAndConditions, @NonNull LinearLayout tvTnC,
      @NonNull LinearLayout viewOnlyContainer, @NonNull TextView viewOnlyContent,
      @NonNull TextView viewOnlyHeader) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.btnSubmitContainer = btnSubmitContainer;
    this.submitContainer = submitContainer;
    this.tvTermAndConditions = tvTermAndConditions;
    this.tvTnC = tvTnC;
    this.viewOnlyContainer = viewOnlyContainer;
    this.viewOnlyContent = viewOnlyContent;
    this.viewOnlyHeader = viewOnlyHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubmitContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is assigned before its lookup, so the break path can report exactly which child was
    // missing.
    missingId: {
      id = R.ViewIds.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.ViewIds.btn_submit_container;
      FrameLayout btnSubmitContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitContainer == null) {
        break missingId;
      }

      // No lookup here, because the root view itself fills this field. id keeps
      // btn_submit_container's value, and a root of another class throws ClassCastException rather
      // than the missing-view exception.
      RelativeLayout submitContainer = (RelativeLayout) rootView;

      id = R.ViewIds.tv_term_and_conditions;
      TextView tvTermAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (tvTermAndConditions == null) {
        break missingId;
      }

      id = R.ViewIds.tvTnC;
      LinearLayout tvTnC = ViewBindings.findChildViewById(rootView, id);
      if (tvTnC == null) {
        break missingId;
      }

      id = R.ViewIds.viewOnlyContainer;
      LinearLayout viewOnlyContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewOnlyContainer == null) {
        break missingId;
      }

      id = R.ViewIds.viewOnlyContent;
      TextView viewOnlyContent = ViewBindings.findChildViewById(rootView, id);
      if (viewOnlyContent == null) {
        break missingId;
      }

      id = R.ViewIds.viewOnlyHeader;
      TextView viewOnlyHeader = ViewBindings.findChildViewById(rootView, id);
      if (viewOnlyHeader == null) {
        break missingId;
      }

      return new SubmitContainerBinding((RelativeLayout) rootView, btnSubmit, btnSubmitContainer,
          submitContainer, tvTermAndConditions, tvTnC, viewOnlyContainer, viewOnlyContent,
          viewOnlyHeader);
    }
    // Only the first missing child is named; for example, a tree lacking both viewOnlyContent and
    // viewOnlyHeader reports viewOnlyContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
