/*
 * Binds the revise_error_bottomsheet layout, whose root is a NestedScrollView, and exposes its
 * button, two image views and two text views as public final fields. inflate creates the tree from
 * the layout and passes the root to bind. bind alone checks that all five children exist and then
 * builds the instance through the private constructor. There is no single-argument inflate, so
 * callers always pass a parent, which may be null, and an attach flag.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class ReviseErrorBottomsheetBinding implements ViewBinding {
  /**
   * Scrolling root returned by getRoot; bind casts the given view to this type, so another root
   * class throws ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnGotit;

  @NonNull
  public final AppCompatImageView imgTopThumb;

  @NonNull
  public final AppCompatImageView reviseErrorDoctor;

  @NonNull
  public final AppCompatTextView tvErrorMessage;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ReviseErrorBottomsheetBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnGotit, @NonNull AppCompatImageView imgTopThumb,
      @NonNull AppCompatImageView reviseErrorDoctor, @NonNull AppCompatTextView tvErrorMessage,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnGotit = btnGotit;
    this.imgTopThumb = imgTopThumb;
    this.reviseErrorDoctor = reviseErrorDoctor;
    this.tvErrorMessage = tvErrorMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviseErrorBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent with attachToParent false still lets the inflater build the root's layout
    // parameters from that parent. Passing true then adds the root to the parent, which must not
    // be null.
    View root = inflater.inflate(R.layout.revise_error_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviseErrorBottomsheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Five lookups in order (button, top image, doctor image, message, title); the id of the first
    // one that comes back null is what the exception reports.
    missingId: {
      id = R.ViewIds.btn_gotit;
      Button btnGotit = ViewBindings.findChildViewById(rootView, id);
      if (btnGotit == null) {
        break missingId;
      }

      id = R.ViewIds.imgTopThumb;
      AppCompatImageView imgTopThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgTopThumb == null) {
        break missingId;
      }

      id = R.ViewIds.reviseErrorDoctor;
      AppCompatImageView reviseErrorDoctor = ViewBindings.findChildViewById(rootView, id);
      if (reviseErrorDoctor == null) {
        break missingId;
      }

      id = R.ViewIds.tvErrorMessage;
      AppCompatTextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.ViewIds.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ReviseErrorBottomsheetBinding((NestedScrollView) rootView, btnGotit, imgTopThumb,
          reviseErrorDoctor, tvErrorMessage, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
