/*
 * Binds a FrameLayout and looks up its child Button btnNext by ID. flNext is the root itself, so
 * getRoot and flNext expose the same FrameLayout.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;

public final class ButtonNextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final FrameLayout flNext;

  private ButtonNextBinding(@NonNull FrameLayout rootView, @NonNull Button btnNext,
      @NonNull FrameLayout flNext) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.flNext = flNext;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonNextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.ViewIds.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // flNext needs no lookup because it is the root view. findChildViewById searches only below
      // the root, so the root is cast directly.
      FrameLayout flNext = (FrameLayout) rootView;

      return new ButtonNextBinding((FrameLayout) rootView, btnNext, flNext);
    }
    // Reached only when btnNext is absent; the message then carries btnNext's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
