/*
 * Wraps a consultation-recap layout whose root is a ConstraintLayout, holding typed references to
 * its timeline image, two dividers, prescription list, four text views and a nested doctor-note
 * binding. The static bind method looks up each required child by id in a fixed order. Only when
 * every lookup returns a view does it call the private constructor, so a returned instance holds a
 * view in every field. On the first failed lookup it turns that id into its resource name and
 * throws a NullPointerException. getRoot returns the same view that was passed to bind.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Class exposes a {@link #getRoot()} method to provide a reference to the root view.
 */
public final class LayoutHistoryConsultationRecapBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView imgTimeLineGroup;

    /**
     * Holds a separate binding rather than a view: bind looks up the container under this id and
     * passes it to ActivityDoctorNotesDetailBinding.bind, so its inner views are reached through
     * this field's own members.
     */
    @NonNull
    public final ActivityDoctorNotesDetailBinding layoutDoctorNote;

    @NonNull
    public final View prescrpitonDivider;

    @NonNull
    public final RecyclerView rvPrescriptionNote;

    @NonNull
    public final View titleDivider;

    @NonNull
    public final AppCompatTextView tvConsultDate;

    @NonNull
    public final AppCompatTextView tvConsultationRecap;

    @NonNull
    public final AppCompatTextView tvDoctorNoteTitle;

    @NonNull
    public final AppCompatTextView tvPrescriptionNoteTitle;

    /**
     * Private, so instances are created only by bind; it stores each argument unchecked and relies
     * on bind having already rejected null lookups.
     */
    private LayoutHistoryConsultationRecapBinding(@NonNull ConstraintLayout rootView,
                                                  @NonNull AppCompatImageView imgTimeLineGroup,
                                                  @NonNull ActivityDoctorNotesDetailBinding layoutDoctorNote,
                                                  @NonNull View prescrpitonDivider,
                                                  @NonNull RecyclerView rvPrescriptionNote,
                                                  @NonNull View titleDivider, @NonNull AppCompatTextView tvConsultDate,
                                                  @NonNull AppCompatTextView tvConsultationRecap,
                                                  @NonNull AppCompatTextView tvDoctorNoteTitle,
                                                  @NonNull AppCompatTextView tvPrescriptionNoteTitle) {
        this.rootView = rootView;
        this.imgTimeLineGroup = imgTimeLineGroup;
        this.layoutDoctorNote = layoutDoctorNote;
        this.prescrpitonDivider = prescrpitonDivider;
        this.rvPrescriptionNote = rvPrescriptionNote;
        this.titleDivider = titleDivider;
        this.tvConsultDate = tvConsultDate;
        this.tvConsultationRecap = tvConsultationRecap;
        this.tvDoctorNoteTitle = tvDoctorNoteTitle;
        this.tvPrescriptionNoteTitle = tvPrescriptionNoteTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the inflated root of this layout, because every lookup searches beneath it.
     * The cast in the return statement also requires a ConstraintLayout, so any other root type
     * fails with a ClassCastException, and only after all children have been found.
     */
    @NonNull
    public static LayoutHistoryConsultationRecapBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId:
        {
            // id is reassigned before each lookup so that at a break it still holds the id that
            // failed. For example, if tvConsultDate is absent, id equals R.ViewIds.tvConsultDate
            // when control leaves the block, and that resource name appears in the message.
            id = R.ViewIds.imgTimeLineGroup;
            AppCompatImageView imgTimeLineGroup = ViewBindings.findChildViewById(rootView, id);
            if (imgTimeLineGroup == null) {
                break missingId;
            }

            id = R.ViewIds.layoutDoctorNote;
            View layoutDoctorNote = ViewBindings.findChildViewById(rootView, id);
            if (layoutDoctorNote == null) {
                break missingId;
            }
            // The nested binding is built right after its container is found and before the
            // remaining siblings are checked, so any failure it raises surfaces ahead of the
            // checks on later views.
            ActivityDoctorNotesDetailBinding binding_layoutDoctorNote =
                    ActivityDoctorNotesDetailBinding.bind(layoutDoctorNote);

            id = R.ViewIds.prescrpitonDivider;
            View prescrpitonDivider = ViewBindings.findChildViewById(rootView, id);
            if (prescrpitonDivider == null) {
                break missingId;
            }

            id = R.ViewIds.rvPrescriptionNote;
            RecyclerView rvPrescriptionNote = ViewBindings.findChildViewById(rootView, id);
            if (rvPrescriptionNote == null) {
                break missingId;
            }

            id = R.ViewIds.titleDivider;
            View titleDivider = ViewBindings.findChildViewById(rootView, id);
            if (titleDivider == null) {
                break missingId;
            }

            id = R.ViewIds.tvConsultDate;
            AppCompatTextView tvConsultDate = ViewBindings.findChildViewById(rootView, id);
            if (tvConsultDate == null) {
                break missingId;
            }

            id = R.ViewIds.tvConsultationRecap;
            AppCompatTextView tvConsultationRecap = ViewBindings.findChildViewById(rootView, id);
            if (tvConsultationRecap == null) {
                break missingId;
            }

            id = R.ViewIds.tvDoctorNoteTitle;
            AppCompatTextView tvDoctorNoteTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDoctorNoteTitle == null) {
                break missingId;
            }

            id = R.ViewIds.tvPrescriptionNoteTitle;
            AppCompatTextView tvPrescriptionNoteTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPrescriptionNoteTitle == null) {
                break missingId;
            }

            return new LayoutHistoryConsultationRecapBinding((ConstraintLayout) rootView, imgTimeLineGroup,
                    binding_layoutDoctorNote, prescrpitonDivider, rvPrescriptionNote, titleDivider, tvConsultDate,
                    tvConsultationRecap, tvDoctorNoteTitle, tvPrescriptionNoteTitle);
        }
        // Reached only through a break. getResourceName converts the numeric id into its full
        // package:type/entry name, and it throws Resources.NotFoundException instead if the id has
        // no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
