/*
 * Wraps a layout whose root is a ConstraintLayout and exposes three of its children as final
 * fields: a frame container, a toolbar and a BidanIdentitycard. Callers either inflate the
 * activity_bidan_notes layout, which then calls bind, or pass an already inflated root to bind
 * directly. bind looks up every view and calls the private constructor only when all three are
 * found. getRoot returns that same root.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;
import com.quadevel.eprescription.ui.widget.BidanIdentitycard;

public final class ActivityBidanNotesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Toolbar doctorNotesToolbar;

  @NonNull
  public final BidanIdentitycard identityCard;

  private ActivityBidanNotesBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull Toolbar doctorNotesToolbar,
      @NonNull BidanIdentitycard identityCard) {
    this.rootView = rootView;
    this.container = container;
    this.doctorNotesToolbar = doctorNotesToolbar;
    this.identityCard = identityCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBidanNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBidanNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind always receives the layout's own root. attachToParent
    // then adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_bidan_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBidanNotesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.doctorNotesToolbar;
      Toolbar doctorNotesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (doctorNotesToolbar == null) {
        break missingId;
      }

      id = R.id.identityCard;
      BidanIdentitycard identityCard = ViewBindings.findChildViewById(rootView, id);
      if (identityCard == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root class throws
      // ClassCastException.
      return new ActivityBidanNotesBinding((ConstraintLayout) rootView, container,
          doctorNotesToolbar, identityCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if container is found but doctorNotesToolbar is not, id still holds
    // R.id.doctorNotesToolbar, so the message names that entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
