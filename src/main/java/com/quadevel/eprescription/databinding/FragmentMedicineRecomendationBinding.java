/*
 * Holds typed references to the views of the fragment_medicine_recomendation layout, so callers
 * never look views up by id themselves. inflate builds the view tree from that layout, adds it to
 * a parent only on request, and then hands the root to bind. bind looks up each required id
 * beneath the root in a fixed order. The first id with no view ends the search, and its resource
 * name is reported in a NullPointerException. Four included sub-layouts are wrapped in their own
 * binding objects. After construction the object holds only final fields and the root, so it has
 * no state of its own that can change.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;
import com.quadevel.eprescription.ui.widget.Identitycard;

/**
 * All fields are final and are set only by the private constructor, so an instance can come only
 * from bind, either directly or through inflate. Each public field is the view that was found at
 * lookup time; replacing a view in the hierarchy later is not reflected here.
 */
public final class FragmentMedicineRecomendationBinding implements ViewBinding {
    /**
     * The top view passed to bind, cast to ConstraintLayout. It is private so that callers reach
     * it only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView addMedicineManuallyText;

    @NonNull
    public final TextView addMedicineText;

    @NonNull
    public final LinearLayout allergyPregnancyReviewBanner;

    @NonNull
    public final TextView allergyPregnancyReviewBannerText;

    @NonNull
    public final FrameLayout btnAddMedicine;

    @NonNull
    public final FrameLayout btnAddMedicineManually;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final NestedScrollView containerMedicineRecommendation;

    /**
     * This is a binding object for an included layout, not a View. Reach its child views through
     * its own fields. The included view itself was found under the emptyView id.
     */
    @NonNull
    public final LayoutMedicineRecommendationPrescriptionTemplateEmptyBinding emptyView;

    /**
     * Like emptyView, this is a nested binding, wrapped from the view found under the errorView
     * id.
     */
    @NonNull
    public final LayoutMedicineRecommendationPrescriptionTemplateErrorBinding errorView;

    @NonNull
    public final FrameLayout fragmentPatientDetailsMedicineRecommendation;

    /**
     * Declared with the app's own Identitycard widget type. The lookup in bind assigns it to that
     * type, so a different view class under id_card fails there with a ClassCastException.
     */
    @NonNull
    public final Identitycard idCard;

    @NonNull
    public final ImageView ivDosageWarning;

    @NonNull
    public final ImageView limitedStockIcon;

    @NonNull
    public final FrameLayout listView;

    /**
     * Declared as ConstraintLayout whatever its name suggests. If the layout places any other
     * class under llDosageWarning, bind throws a ClassCastException at the assignment rather than
     * the NullPointerException it uses for missing ids.
     */
    @NonNull
    public final ConstraintLayout llDosageWarning;

    @NonNull
    public final TextView moreText;

    @NonNull
    public final ImageView patientActionIcon;

    @NonNull
    public final FrameLayout patientDetailLayouts;

    @NonNull
    public final ConstraintLayout patientNameConstraintLayout;

    @NonNull
    public final TextView patientsAgePill;

    @NonNull
    public final TextView patientsDcPackage;

    @NonNull
    public final TextView patientsDcPackageStatus;

    @NonNull
    public final LinearLayout patientsGenderAge;

    @NonNull
    public final TextView patientsGenderPill;

    @NonNull
    public final TextView patientsName;

    @NonNull
    public final LinearLayout priceSensitivePatientBanner;

    @NonNull
    public final ImageView priceSensitivePatientBannerIcon;

    @NonNull
    public final TextView priceSensitivePatientBannerText;

    /**
     * A nested binding wrapped from the view found under the reviseReasons id. Its child views are
     * reached through it.
     */
    @NonNull
    public final LayoutReviseReasonsBinding reviseReasons;

    @NonNull
    public final RecyclerView rvMedicineDetail;

    @NonNull
    public final RecyclerView rvMedicineDetailWithPackage;

    @NonNull
    public final RecyclerView rvRecommendedTemplate;

    /**
     * A nested binding wrapped from the view found under the section_validity id.
     */
    @NonNull
    public final SectionValidityBinding sectionValidity;

    @NonNull
    public final LinearLayout shimmerLoading;

    @NonNull
    public final RelativeLayout subFragContainer;

    @NonNull
    public final TextView textViewRecommendedMedicineTemplates;

    @NonNull
    public final TextView tvDosageWarning;

    @NonNull
    public final FrameLayout viewAddMedicine;

    /**
     * Declared as plain View, so any view class is accepted under view_divider, but only View
     * methods are available without a cast.
     */
    @NonNull
    public final View viewDivider;

    @NonNull
    public final View viewDivider1;

    @NonNull
    public final View viewDivider2;

    @NonNull
    public final View viewDividerRevise;

    @NonNull
    public final LinearLayout wrongProfileReviewBanner;

    @NonNull
    public final ImageView wrongProfileReviewBannerIcon;

    @NonNull
    public final TextView wrongProfileReviewBannerText;

    /**
     * Private. Its arguments are the views bind has already found, in field order. It does no null
     * checks of its own: bind guarantees that none of them is null before calling it.
     */
    private FragmentMedicineRecomendationBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView addMedicineManuallyText, @NonNull TextView addMedicineText,
            @NonNull LinearLayout allergyPregnancyReviewBanner,
            @NonNull TextView allergyPregnancyReviewBannerText,
            @NonNull FrameLayout btnAddMedicine, @NonNull FrameLayout btnAddMedicineManually,
            @NonNull FrameLayout container, @NonNull NestedScrollView containerMedicineRecommendation,
            @NonNull LayoutMedicineRecommendationPrescriptionTemplateEmptyBinding emptyView,
            @NonNull LayoutMedicineRecommendationPrescriptionTemplateErrorBinding errorView,
            @NonNull FrameLayout fragmentPatientDetailsMedicineRecommendation,
            @NonNull Identitycard idCard, @NonNull ImageView ivDosageWarning,
            @NonNull ImageView limitedStockIcon, @NonNull FrameLayout listView,
            @NonNull ConstraintLayout llDosageWarning, @NonNull TextView moreText,
            @NonNull ImageView patientActionIcon, @NonNull FrameLayout patientDetailLayouts,
            @NonNull ConstraintLayout patientNameConstraintLayout,
            @NonNull TextView patientsAgePill, @NonNull TextView patientsDcPackage,
            @NonNull TextView patientsDcPackageStatus, @NonNull LinearLayout patientsGenderAge,
            @NonNull TextView patientsGenderPill, @NonNull TextView patientsName,
            @NonNull LinearLayout priceSensitivePatientBanner,
            @NonNull ImageView priceSensitivePatientBannerIcon,
            @NonNull TextView priceSensitivePatientBannerText,
            @NonNull LayoutReviseReasonsBinding reviseReasons, @NonNull RecyclerView rvMedicineDetail,
            @NonNull RecyclerView rvMedicineDetailWithPackage,
            @NonNull RecyclerView rvRecommendedTemplate, @NonNull SectionValidityBinding sectionValidity,
            @NonNull LinearLayout shimmerLoading, @NonNull RelativeLayout subFragContainer,
            @NonNull TextView textViewRecommendedMedicineTemplates,
            @NonNull TextView tvDosageWarning, @NonNull FrameLayout viewAddMedicine,
            @NonNull View viewDivider, @NonNull View viewDivider1, @NonNull View viewDivider2,
            @NonNull View viewDividerRevise, @NonNull LinearLayout wrongProfileReviewBanner,
            @NonNull ImageView wrongProfileReviewBannerIcon,
            @NonNull TextView wrongProfileReviewBannerText) {
        // Each argument is stored as-is. The order of assignment has no effect, because no field
        // is read during construction.
        this.rootView = rootView;
        this.addMedicineManuallyText = addMedicineManuallyText;
        this.addMedicineText = addMedicineText;
        this.allergyPregnancyReviewBanner = allergyPregnancyReviewBanner;
        this.allergyPregnancyReviewBannerText = allergyPregnancyReviewBannerText;
        this.btnAddMedicine = btnAddMedicine;
        this.btnAddMedicineManually = btnAddMedicineManually;
        this.container = container;
        this.containerMedicineRecommendation = containerMedicineRecommendation;
        this.emptyView = emptyView;
        this.errorView = errorView;
        this.fragmentPatientDetailsMedicineRecommendation = fragmentPatientDetailsMedicineRecommendation;
        this.idCard = idCard;
        this.ivDosageWarning = ivDosageWarning;
        this.limitedStockIcon = limitedStockIcon;
        this.listView = listView;
        this.llDosageWarning = llDosageWarning;
        this.moreText = moreText;
        this.patientActionIcon = patientActionIcon;
        this.patientDetailLayouts = patientDetailLayouts;
        this.patientNameConstraintLayout = patientNameConstraintLayout;
        this.patientsAgePill = patientsAgePill;
        this.patientsDcPackage = patientsDcPackage;
        this.patientsDcPackageStatus = patientsDcPackageStatus;
        this.patientsGenderAge = patientsGenderAge;
        this.patientsGenderPill = patientsGenderPill;
        this.patientsName = patientsName;
        this.priceSensitivePatientBanner = priceSensitivePatientBanner;
        this.priceSensitivePatientBannerIcon = priceSensitivePatientBannerIcon;
        this.priceSensitivePatientBannerText = priceSensitivePatientBannerText;
        this.reviseReasons = reviseReasons;
        this.rvMedicineDetail = rvMedicineDetail;
        this.rvMedicineDetailWithPackage = rvMedicineDetailWithPackage;
        this.rvRecommendedTemplate = rvRecommendedTemplate;
        this.sectionValidity = sectionValidity;
        this.shimmerLoading = shimmerLoading;
        this.subFragContainer = subFragContainer;
        this.textViewRecommendedMedicineTemplates = textViewRecommendedMedicineTemplates;
        this.tvDosageWarning = tvDosageWarning;
        this.viewAddMedicine = viewAddMedicine;
        this.viewDivider = viewDivider;
        this.viewDivider1 = viewDivider1;
        this.viewDivider2 = viewDivider2;
        this.viewDividerRevise = viewDividerRevise;
        this.wrongProfileReviewBanner = wrongProfileReviewBanner;
        this.wrongProfileReviewBannerIcon = wrongProfileReviewBannerIcon;
        this.wrongProfileReviewBannerText = wrongProfileReviewBannerText;
    }

    /**
     * Meets the ViewBinding contract. The declared return type is narrowed to ConstraintLayout so
     * that callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same object that bind received, not a copy, so changes made through it
        // affect the live hierarchy.
        return rootView;
    }

    /**
     * Precondition: when attachToParent is true, parent must not be null, or addView below throws
     * a NullPointerException. When parent is non-null but attachToParent is false, parent is used
     * only while inflating and the tree is left detached.
     */
    @NonNull
    public static FragmentMedicineRecomendationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false for attachToRoot makes LayoutInflater return the layout's own top view
        // rather than the parent, which is what bind needs as its root. A non-null parent still
        // supplies layout parameters for that top view.
        View root = inflater.inflate(R.layout.fragment_medicine_recomendation, parent, false);
        // Attaching happens only after inflation, so root joins parent as its last child. A caller
        // that does not attach must add the view itself, for example through a fragment's
        // onCreateView return value.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any id missing from the inflated layout makes this call throw. In that case the view may
        // already have been added to parent even though no binding is returned.
        return bind(root);
    }

    /**
     * Finds every required view beneath rootView and fails on the first one absent. rootView must
     * be the top of a fragment_medicine_recomendation tree. Lookups run in the order written here,
     * so with two missing ids only the earlier one is reported.
     */
    @NonNull
    public static FragmentMedicineRecomendationBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id whose
        // lookup just failed. The error message below reads it.
        int id;
        // The labeled block gives one exit for every failed lookup. Any break skips the return at
        // the end of the block and falls through to the exception. For example, if
        // add_medicine_text has no view, id has just been set to R.id.add_medicine_text, the check
        // breaks, and that id is the one reported.
        missingId: {
            id = R.id.add_medicine_manually_text;
            // findChildViewById searches the descendants of rootView. The result type is inferred
            // from the assignment, so the cast to TextView happens here and fails with a
            // ClassCastException if another class carries this id.
            TextView addMedicineManuallyText = ViewBindings.findChildViewById(rootView, id);
            if (addMedicineManuallyText == null) {
                break missingId;
            }

            id = R.id.add_medicine_text;
            TextView addMedicineText = ViewBindings.findChildViewById(rootView, id);
            if (addMedicineText == null) {
                break missingId;
            }

            id = R.id.allergy_pregnancy_review_banner;
            LinearLayout allergyPregnancyReviewBanner = ViewBindings.findChildViewById(rootView, id);
            if (allergyPregnancyReviewBanner == null) {
                break missingId;
            }

            id = R.id.allergy_pregnancy_review_banner_text;
            TextView allergyPregnancyReviewBannerText = ViewBindings.findChildViewById(rootView, id);
            if (allergyPregnancyReviewBannerText == null) {
                break missingId;
            }

            id = R.id.btn_add_medicine;
            FrameLayout btnAddMedicine = ViewBindings.findChildViewById(rootView, id);
            if (btnAddMedicine == null) {
                break missingId;
            }

            id = R.id.btn_add_medicine_manually;
            FrameLayout btnAddMedicineManually = ViewBindings.findChildViewById(rootView, id);
            if (btnAddMedicineManually == null) {
                break missingId;
            }

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.container_medicine_recommendation;
            NestedScrollView containerMedicineRecommendation = ViewBindings.findChildViewById(rootView, id);
            if (containerMedicineRecommendation == null) {
                break missingId;
            }

            // Included layouts are first found as plain View, because their outer class depends on
            // the included file. Only after the null check are they wrapped in their own binding.
            id = R.id.emptyView;
            View emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            // The nested binding is built at once, before the remaining lookups continue. Anything
            // its bind throws therefore leaves this method without checking the ids that follow.
            LayoutMedicineRecommendationPrescriptionTemplateEmptyBinding binding_emptyView = LayoutMedicineRecommendationPrescriptionTemplateEmptyBinding.bind(emptyView);

            id = R.id.errorView;
            View errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }
            // Same two steps as emptyView: find the included view, then wrap it before moving on.
            LayoutMedicineRecommendationPrescriptionTemplateErrorBinding binding_errorView = LayoutMedicineRecommendationPrescriptionTemplateErrorBinding.bind(errorView);

            id = R.id.fragmentPatientDetailsMedicineRecommendation;
            FrameLayout fragmentPatientDetailsMedicineRecommendation = ViewBindings.findChildViewById(rootView, id);
            if (fragmentPatientDetailsMedicineRecommendation == null) {
                break missingId;
            }

            // The Identitycard type check happens at this assignment, as explained on the idCard
            // field.
            id = R.id.id_card;
            Identitycard idCard = ViewBindings.findChildViewById(rootView, id);
            if (idCard == null) {
                break missingId;
            }

            id = R.id.ivDosageWarning;
            ImageView ivDosageWarning = ViewBindings.findChildViewById(rootView, id);
            if (ivDosageWarning == null) {
                break missingId;
            }

            id = R.id.limitedStockIcon;
            ImageView limitedStockIcon = ViewBindings.findChildViewById(rootView, id);
            if (limitedStockIcon == null) {
                break missingId;
            }

            id = R.id.list_view;
            FrameLayout listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            // A view under llDosageWarning that is not a ConstraintLayout passes the null check's
            // precondition but fails at this assignment instead.
            id = R.id.llDosageWarning;
            ConstraintLayout llDosageWarning = ViewBindings.findChildViewById(rootView, id);
            if (llDosageWarning == null) {
                break missingId;
            }

            id = R.id.moreText;
            TextView moreText = ViewBindings.findChildViewById(rootView, id);
            if (moreText == null) {
                break missingId;
            }

            id = R.id.patientActionIcon;
            ImageView patientActionIcon = ViewBindings.findChildViewById(rootView, id);
            if (patientActionIcon == null) {
                break missingId;
            }

            id = R.id.patientDetailLayouts;
            FrameLayout patientDetailLayouts = ViewBindings.findChildViewById(rootView, id);
            if (patientDetailLayouts == null) {
                break missingId;
            }

            id = R.id.patientNameConstraintLayout;
            ConstraintLayout patientNameConstraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (patientNameConstraintLayout == null) {
                break missingId;
            }

            id = R.id.patientsAgePill;
            TextView patientsAgePill = ViewBindings.findChildViewById(rootView, id);
            if (patientsAgePill == null) {
                break missingId;
            }

            id = R.id.patientsDcPackage;
            TextView patientsDcPackage = ViewBindings.findChildViewById(rootView, id);
            if (patientsDcPackage == null) {
                break missingId;
            }

            id = R.id.patientsDcPackageStatus;
            TextView patientsDcPackageStatus = ViewBindings.findChildViewById(rootView, id);
            if (patientsDcPackageStatus == null) {
                break missingId;
            }

            id = R.id.patientsGenderAge;
            LinearLayout patientsGenderAge = ViewBindings.findChildViewById(rootView, id);
            if (patientsGenderAge == null) {
                break missingId;
            }

            id = R.id.patientsGenderPill;
            TextView patientsGenderPill = ViewBindings.findChildViewById(rootView, id);
            if (patientsGenderPill == null) {
                break missingId;
            }

            id = R.id.patientsName;
            TextView patientsName = ViewBindings.findChildViewById(rootView, id);
            if (patientsName == null) {
                break missingId;
            }

            id = R.id.price_sensitive_patient_banner;
            LinearLayout priceSensitivePatientBanner = ViewBindings.findChildViewById(rootView, id);
            if (priceSensitivePatientBanner == null) {
                break missingId;
            }

            id = R.id.price_sensitive_patient_banner_icon;
            ImageView priceSensitivePatientBannerIcon = ViewBindings.findChildViewById(rootView, id);
            if (priceSensitivePatientBannerIcon == null) {
                break missingId;
            }

            id = R.id.price_sensitive_patient_banner_text;
            TextView priceSensitivePatientBannerText = ViewBindings.findChildViewById(rootView, id);
            if (priceSensitivePatientBannerText == null) {
                break missingId;
            }

            // The included view is found under reviseReasons and wrapped on the next step, like
            // emptyView and errorView.
            id = R.id.reviseReasons;
            View reviseReasons = ViewBindings.findChildViewById(rootView, id);
            if (reviseReasons == null) {
                break missingId;
            }
            // Built before rv_medicine_detail is looked up, so a throw here stops every lookup
            // after it.
            LayoutReviseReasonsBinding binding_reviseReasons = LayoutReviseReasonsBinding.bind(reviseReasons);

            id = R.id.rv_medicine_detail;
            RecyclerView rvMedicineDetail = ViewBindings.findChildViewById(rootView, id);
            if (rvMedicineDetail == null) {
                break missingId;
            }

            id = R.id.rvMedicineDetailWithPackage;
            RecyclerView rvMedicineDetailWithPackage = ViewBindings.findChildViewById(rootView, id);
            if (rvMedicineDetailWithPackage == null) {
                break missingId;
            }

            id = R.id.rv_recommended_template;
            RecyclerView rvRecommendedTemplate = ViewBindings.findChildViewById(rootView, id);
            if (rvRecommendedTemplate == null) {
                break missingId;
            }

            // The fourth and last included layout; it is wrapped right after its null check.
            id = R.id.section_validity;
            View sectionValidity = ViewBindings.findChildViewById(rootView, id);
            if (sectionValidity == null) {
                break missingId;
            }
            SectionValidityBinding binding_sectionValidity = SectionValidityBinding.bind(sectionValidity);

            id = R.id.shimmer_loading;
            LinearLayout shimmerLoading = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLoading == null) {
                break missingId;
            }

            id = R.id.sub_frag_container;
            RelativeLayout subFragContainer = ViewBindings.findChildViewById(rootView, id);
            if (subFragContainer == null) {
                break missingId;
            }

            id = R.id.textViewRecommendedMedicineTemplates;
            TextView textViewRecommendedMedicineTemplates = ViewBindings.findChildViewById(rootView, id);
            if (textViewRecommendedMedicineTemplates == null) {
                break missingId;
            }

            id = R.id.tvDosageWarning;
            TextView tvDosageWarning = ViewBindings.findChildViewById(rootView, id);
            if (tvDosageWarning == null) {
                break missingId;
            }

            id = R.id.view_add_medicine;
            FrameLayout viewAddMedicine = ViewBindings.findChildViewById(rootView, id);
            if (viewAddMedicine == null) {
                break missingId;
            }

            // The divider lookups are typed as View, so they can fail only on absence and never on
            // class.
            id = R.id.view_divider;
            View viewDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewDivider == null) {
                break missingId;
            }

            id = R.id.viewDivider1;
            View viewDivider1 = ViewBindings.findChildViewById(rootView, id);
            if (viewDivider1 == null) {
                break missingId;
            }

            id = R.id.viewDivider2;
            View viewDivider2 = ViewBindings.findChildViewById(rootView, id);
            if (viewDivider2 == null) {
                break missingId;
            }

            id = R.id.view_divider_revise;
            View viewDividerRevise = ViewBindings.findChildViewById(rootView, id);
            if (viewDividerRevise == null) {
                break missingId;
            }

            id = R.id.wrong_profile_review_banner;
            LinearLayout wrongProfileReviewBanner = ViewBindings.findChildViewById(rootView, id);
            if (wrongProfileReviewBanner == null) {
                break missingId;
            }

            id = R.id.wrongProfileReviewBannerIcon;
            ImageView wrongProfileReviewBannerIcon = ViewBindings.findChildViewById(rootView, id);
            if (wrongProfileReviewBannerIcon == null) {
                break missingId;
            }

            // The last lookup. Passing it means every required id was found, and control reaches
            // the return.
            id = R.id.wrong_profile_review_banner_text;
            TextView wrongProfileReviewBannerText = ViewBindings.findChildViewById(rootView, id);
            if (wrongProfileReviewBannerText == null) {
                break missingId;
            }

            // The cast to ConstraintLayout is applied only after all lookups succeed. A root of
            // another class therefore passes every check and then throws a ClassCastException
            // here, not the missing-view exception. Included views are passed as their binding
            // objects, not as the raw views found above.
            return new FragmentMedicineRecomendationBinding((ConstraintLayout) rootView,
                    addMedicineManuallyText, addMedicineText, allergyPregnancyReviewBanner,
                    allergyPregnancyReviewBannerText, btnAddMedicine, btnAddMedicineManually,
                    container, containerMedicineRecommendation, binding_emptyView, binding_errorView,
                    fragmentPatientDetailsMedicineRecommendation, idCard, ivDosageWarning,
                    limitedStockIcon, listView, llDosageWarning, moreText, patientActionIcon,
                    patientDetailLayouts, patientNameConstraintLayout, patientsAgePill,
                    patientsDcPackage, patientsDcPackageStatus, patientsGenderAge,
                    patientsGenderPill, patientsName, priceSensitivePatientBanner,
                    priceSensitivePatientBannerIcon, priceSensitivePatientBannerText,
                    binding_reviseReasons, rvMedicineDetail, rvMedicineDetailWithPackage,
                    rvRecommendedTemplate, binding_sectionValidity, shimmerLoading, subFragContainer,
                    textViewRecommendedMedicineTemplates, tvDosageWarning, viewAddMedicine,
                    viewDivider, viewDivider1, viewDivider2, viewDividerRevise,
                    wrongProfileReviewBanner, wrongProfileReviewBannerIcon,
                    wrongProfileReviewBannerText);
        }
        // Reached only by a break. getResourceName turns the numeric id into its full
        // package:type/entry form, so the message names the view in readable form. If the id were
        // unknown to these Resources, this call would itself throw Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown rather than a null return, so the method keeps its
        // NonNull contract, and a mismatch between the layout file and this class shows up at the
        // first bind call.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
