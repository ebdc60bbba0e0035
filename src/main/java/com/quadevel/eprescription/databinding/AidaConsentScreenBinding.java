/*
 * Binds the aida_consent_screen layout to typed fields: a LinearLayout-rooted sheet with a
 * checkbox, two buttons, an image and a set of title, child and consent text views. inflate builds
 * the tree and passes it to bind. bind takes the root itself as the sheet container, then resolves
 * fifteen children by ID in a fixed order. A complete set yields the binding, while the first
 * absent child ends the search and is reported by resource name in a NullPointerException.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Fields are final and set once by the private constructor, so a binding only comes from bind or
 * inflate and holds every view.
 */
public final class AidaConsentScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind assigns both from the view it is given.
   */
  @NonNull
  public final LinearLayout aidaConsentBottomSheet;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView child1TextView;

  @NonNull
  public final TextView child1TextView2;

  @NonNull
  public final TextView child2TextView;

  @NonNull
  public final TextView child2TextView2;

  @NonNull
  public final TextView child3TextView;

  @NonNull
  public final TextView child3TextView2;

  @NonNull
  public final TextView consentDescription;

  @NonNull
  public final ImageView consentImage;

  @NonNull
  public final TextView consentTitle;

  @NonNull
  public final Button maybeLater;

  @NonNull
  public final Button summarizeButton;

  @NonNull
  public final TextView termsAndConditions;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView titleTextView2;

  private AidaConsentScreenBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout aidaConsentBottomSheet, @NonNull CheckBox checkBox,
      @NonNull TextView child1TextView, @NonNull TextView child1TextView2,
      @NonNull TextView child2TextView, @NonNull TextView child2TextView2,
      @NonNull TextView child3TextView, @NonNull TextView child3TextView2,
      @NonNull TextView consentDescription, @NonNull ImageView consentImage,
      @NonNull TextView consentTitle, @NonNull Button maybeLater, @NonNull Button summarizeButton,
      @NonNull TextView termsAndConditions, @NonNull TextView titleTextView,
      @NonNull TextView titleTextView2) {
    this.rootView = rootView;
    this.aidaConsentBottomSheet = aidaConsentBottomSheet;
    this.checkBox = checkBox;
    this.child1TextView = child1TextView;
    this.child1TextView2 = child1TextView2;
    this.child2TextView = child2TextView;
    this.child2TextView2 = child2TextView2;
    this.child3TextView = child3TextView;
    this.child3TextView2 = child3TextView2;
    this.consentDescription = consentDescription;
    this.consentImage = consentImage;
    this.consentTitle = consentTitle;
    this.maybeLater = maybeLater;
    this.summarizeButton = summarizeButton;
    this.termsAndConditions = termsAndConditions;
    this.titleTextView = titleTextView;
    this.titleTextView2 = titleTextView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AidaConsentScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation. Attaching, when asked for, is a
    // separate addView call, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.aida_consent_screen, parent, false);
    // With attachToParent false, the caller is responsible for adding the root to a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AidaConsentScreenBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to the ID just tried. Only
    // falling through to the return means every child was found.
    missingId: {
      // findChildViewById searches only the root's children, so the sheet container is taken from
      // the root itself. This cast throws ClassCastException before any lookup if the root is not
      // a LinearLayout.
      LinearLayout aidaConsentBottomSheet = (LinearLayout) rootView;

      // Lookups run in field order, so if, say, both maybeLater and termsAndConditions are absent,
      // only maybeLater is reported.
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.child1TextView;
      TextView child1TextView = ViewBindings.findChildViewById(rootView, id);
      if (child1TextView == null) {
        break missingId;
      }

      id = R.id.child1TextView2;
      TextView child1TextView2 = ViewBindings.findChildViewById(rootView, id);
      if (child1TextView2 == null) {
        break missingId;
      }

      id = R.id.child2TextView;
      TextView child2TextView = ViewBindings.findChildViewById(rootView, id);
      if (child2TextView == null) {
        break missingId;
      }

      id = R.id.child2TextView2;
      TextView child2TextView2 = ViewBindings.findChildViewById(rootView, id);
      if (child2TextView2 == null) {
        break missingId;
      }

      id = R.id.child3TextView;
      TextView child3TextView = ViewBindings.findChildViewById(rootView, id);
      if (child3TextView == null) {
        break missingId;
      }

      id = R.id.child3TextView2;
      TextView child3TextView2 = ViewBindings.findChildViewById(rootView, id);
      if (child3TextView2 == null) {
        break missingId;
      }

      id = R.id.consentDescription;
      TextView consentDescription = ViewBindings.findChildViewById(rootView, id);
      if (consentDescription == null) {
        break missingId;
      }

      id = R.id.consentImage;
      ImageView consentImage = ViewBindings.findChildViewById(rootView, id);
      if (consentImage == null) {
        break missingId;
      }

      id = R.id.consentTitle;
      TextView consentTitle = ViewBindings.findChildViewById(rootView, id);
      if (consentTitle == null) {
        break missingId;
      }

      id = R.id.maybeLater;
      Button maybeLater = ViewBindings.findChildViewById(rootView, id);
      if (maybeLater == null) {
        break missingId;
      }

      id = R.id.summarizeButton;
      Button summarizeButton = ViewBindings.findChildViewById(rootView, id);
      if (summarizeButton == null) {
        break missingId;
      }

      id = R.id.termsAndConditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView2;
      TextView titleTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView2 == null) {
        break missingId;
      }

      return new AidaConsentScreenBinding((LinearLayout) rootView, aidaConsentBottomSheet, checkBox,
          child1TextView, child1TextView2, child2TextView, child2TextView2, child3TextView,
          child3TextView2, consentDescription, consentImage, consentTitle, maybeLater,
          summarizeButton, termsAndConditions, titleTextView, titleTextView2);
    }
    // Converts the failing ID to its full resource name, so the exception names the layout element
    // rather than a raw integer. For example, the message names R.id.checkBox when the checkbox is
    // the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
