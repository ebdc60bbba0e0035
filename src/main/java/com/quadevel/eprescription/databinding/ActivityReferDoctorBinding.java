/*
 * Holds typed references to every required view of the refer-doctor layout so callers skip
 * repeated id lookups. The inflate overloads build the view tree and pass its root to bind. bind
 * resolves sixteen child ids in a fixed order and hands the results to the private constructor, or
 * throws as soon as one is absent, naming that id. Afterwards the instance only exposes these
 * fixed references, and getRoot returns the RelativeLayout they sit under. The included doctor
 * search card is exposed as its own nested binding instead of a raw view.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

public final class ActivityReferDoctorBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind enforces the RelativeLayout type by casting before the
   * constructor stores it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout aidaAssistedView;

  @NonNull
  public final Button btReferDoctorDone;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final EditText etAdditionalNotes;

  @NonNull
  public final EditText etDoctorName;

  @NonNull
  public final EditText etDoctorPlaceOfPractice;

  /**
   * Nested binding wrapped around the included card's root view, so the card's children are
   * reached through it rather than through fields here.
   */
  @NonNull
  public final ItemDoctorSearchBinding includedDoctorSearchCard;

  @NonNull
  public final TextView manualDoctorSpecialityTv;

  @NonNull
  public final LinearLayout manualDoctorView;

  @NonNull
  public final Toolbar manualReferSpecialistToolbar;

  @NonNull
  public final TextView specialistView;

  @NonNull
  public final ConstraintLayout specialistViewContainer;

  @NonNull
  public final TextView tvAdditionalNotes;

  @NonNull
  public final TextView tvDoctorSpecaility;

  @NonNull
  public final TextView tvNameOfDoctor;

  @NonNull
  public final TextView tvPlaceOfPractice;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no field of a live
   * instance is null.
   */
  private ActivityReferDoctorBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout aidaAssistedView, @NonNull Button btReferDoctorDone,
      @NonNull ImageView editIcon, @NonNull EditText etAdditionalNotes,
      @NonNull EditText etDoctorName, @NonNull EditText etDoctorPlaceOfPractice,
      @NonNull ItemDoctorSearchBinding includedDoctorSearchCard,
      @NonNull TextView manualDoctorSpecialityTv, @NonNull LinearLayout manualDoctorView,
      @NonNull Toolbar manualReferSpecialistToolbar, @NonNull TextView specialistView,
      @NonNull ConstraintLayout specialistViewContainer, @NonNull TextView tvAdditionalNotes,
      @NonNull TextView tvDoctorSpecaility, @NonNull TextView tvNameOfDoctor,
      @NonNull TextView tvPlaceOfPractice) {
    this.rootView = rootView;
    this.aidaAssistedView = aidaAssistedView;
    this.btReferDoctorDone = btReferDoctorDone;
    this.editIcon = editIcon;
    this.etAdditionalNotes = etAdditionalNotes;
    this.etDoctorName = etDoctorName;
    this.etDoctorPlaceOfPractice = etDoctorPlaceOfPractice;
    this.includedDoctorSearchCard = includedDoctorSearchCard;
    this.manualDoctorSpecialityTv = manualDoctorSpecialityTv;
    this.manualDoctorView = manualDoctorView;
    this.manualReferSpecialistToolbar = manualReferSpecialistToolbar;
    this.specialistView = specialistView;
    this.specialistViewContainer = specialistViewContainer;
    this.tvAdditionalNotes = tvAdditionalNotes;
    this.tvDoctorSpecaility = tvDoctorSpecaility;
    this.tvNameOfDoctor = tvNameOfDoctor;
    this.tvPlaceOfPractice = tvPlaceOfPractice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityReferDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReferDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, but a non-null parent still supplies layout
    // params. Attaching happens by hand next, so both paths end in bind.
    View root = inflater.inflate(R.layout.activity_refer_doctor, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReferDoctorBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. When a lookup fails, the break leaves the block with id still
    // set to that view, and the error message then names it.
    int id;
    // Each break exits this labeled block and skips the constructor call, so any code reached
    // after the block means a required view was absent.
    missingId: {
      id = R.ViewIds.aidaAssistedView;
      // Lookups run in this order and the first absent view ends the scan. For example, if
      // aidaAssistedView is found but btReferDoctorDone is not, id keeps the btReferDoctorDone
      // value and no later view is checked.
      FrameLayout aidaAssistedView = ViewBindings.findChildViewById(rootView, id);
      if (aidaAssistedView == null) {
        break missingId;
      }

      id = R.ViewIds.btReferDoctorDone;
      Button btReferDoctorDone = ViewBindings.findChildViewById(rootView, id);
      if (btReferDoctorDone == null) {
        break missingId;
      }

      id = R.ViewIds.editIcon;
      ImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.ViewIds.etAdditionalNotes;
      EditText etAdditionalNotes = ViewBindings.findChildViewById(rootView, id);
      if (etAdditionalNotes == null) {
        break missingId;
      }

      id = R.ViewIds.etDoctorName;
      EditText etDoctorName = ViewBindings.findChildViewById(rootView, id);
      if (etDoctorName == null) {
        break missingId;
      }

      id = R.ViewIds.etDoctorPlaceOfPractice;
      EditText etDoctorPlaceOfPractice = ViewBindings.findChildViewById(rootView, id);
      if (etDoctorPlaceOfPractice == null) {
        break missingId;
      }

      id = R.ViewIds.includedDoctorSearchCard;
      // Looked up as a plain View; only the include's root is null-checked here before
      // ItemDoctorSearchBinding.bind wraps it.
      View includedDoctorSearchCard = ViewBindings.findChildViewById(rootView, id);
      if (includedDoctorSearchCard == null) {
        break missingId;
      }
      ItemDoctorSearchBinding binding_includedDoctorSearchCard = ItemDoctorSearchBinding.bind(includedDoctorSearchCard);

      id = R.ViewIds.manualDoctorSpecialityTv;
      TextView manualDoctorSpecialityTv = ViewBindings.findChildViewById(rootView, id);
      if (manualDoctorSpecialityTv == null) {
        break missingId;
      }

      id = R.ViewIds.manualDoctorView;
      LinearLayout manualDoctorView = ViewBindings.findChildViewById(rootView, id);
      if (manualDoctorView == null) {
        break missingId;
      }

      id = R.ViewIds.manualReferSpecialistToolbar;
      Toolbar manualReferSpecialistToolbar = ViewBindings.findChildViewById(rootView, id);
      if (manualReferSpecialistToolbar == null) {
        break missingId;
      }

      id = R.ViewIds.specialistView;
      TextView specialistView = ViewBindings.findChildViewById(rootView, id);
      if (specialistView == null) {
        break missingId;
      }

      id = R.ViewIds.specialistViewContainer;
      ConstraintLayout specialistViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (specialistViewContainer == null) {
        break missingId;
      }

      id = R.ViewIds.tvAdditionalNotes;
      TextView tvAdditionalNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalNotes == null) {
        break missingId;
      }

      id = R.ViewIds.tvDoctorSpecaility;
      TextView tvDoctorSpecaility = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctorSpecaility == null) {
        break missingId;
      }

      id = R.ViewIds.tvNameOfDoctor;
      TextView tvNameOfDoctor = ViewBindings.findChildViewById(rootView, id);
      if (tvNameOfDoctor == null) {
        break missingId;
      }

      id = R.ViewIds.tvPlaceOfPractice;
      TextView tvPlaceOfPractice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceOfPractice == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout, so bind should
      // only receive roots of this layout.
      return new ActivityReferDoctorBinding((RelativeLayout) rootView, aidaAssistedView,
          btReferDoctorDone, editIcon, etAdditionalNotes, etDoctorName, etDoctorPlaceOfPractice,
          binding_includedDoctorSearchCard, manualDoctorSpecialityTv, manualDoctorView,
          manualReferSpecialistToolbar, specialistView, specialistViewContainer, tvAdditionalNotes,
          tvDoctorSpecaility, tvNameOfDoctor, tvPlaceOfPractice);
    }
    // getResourceName turns the numeric id into its package:type/entry name for a readable
    // message, and throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
