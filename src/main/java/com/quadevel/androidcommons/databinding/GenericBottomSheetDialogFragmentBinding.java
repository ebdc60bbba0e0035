/*
 * Binds the generic bottom sheet dialog layout's image, message, title and positive and negative
 * button text views to typed fields. inflate builds the layout, optionally attaches it to a
 * parent, and hands the root to bind. bind searches for the five children in order and constructs
 * the holder only when all are found. If any is missing, it throws an exception naming the first
 * absent id. getRoot returns the root as a LinearLayout.
 */
package com.quadevel.androidcommons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.R;

public final class GenericBottomSheetDialogFragmentBinding {
  /**
   * The root passed to bind. Because of the cast there, it must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final TextView messageTv;

  @NonNull
  public final TextView negativeBtn;

  @NonNull
  public final TextView positiveBtn;

  @NonNull
  public final TextView titleTv;

  private GenericBottomSheetDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMessage, @NonNull TextView messageTv, @NonNull TextView negativeBtn,
      @NonNull TextView positiveBtn, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.ivMessage = ivMessage;
    this.messageTv = messageTv;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
    this.titleTv = titleTv;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericBottomSheetDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params. attachToParent true with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.generic_bottom_sheet_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericBottomSheetDialogFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Five lookups in fixed order. If, say, negativeBtn and titleTv are both absent, the exception
    // names negativeBtn, because the block is left before titleTv is searched.
    missingId: {
      id = R.id.ivMessage;
      ImageView ivMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.messageTv;
      TextView messageTv = ViewBindings.findChildViewById(rootView, id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.negativeBtn;
      TextView negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.positiveBtn;
      TextView positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // All five children are non-null here. A non-LinearLayout root throws a ClassCastException
      // at this cast.
      return new GenericBottomSheetDialogFragmentBinding((LinearLayout) rootView, ivMessage,
          messageTv, negativeBtn, positiveBtn, titleTv);
    }
    // Uses the id left by the failed lookup to build the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
