/*
 * Binds the views of the activity_ktp_verification layout into one object of final fields, so
 * callers reach each view without repeated id lookups. The two inflate overloads create that
 * layout and hand its root to bind, and bind can also be called directly on a root that is already
 * inflated. bind looks up forty-five child views by id in a fixed order and builds the binding
 * only if every one is found. The root itself must be a ConstraintLayout. If any lookup returns
 * null, bind throws a NullPointerException naming the first missing id. A built binding holds no
 * other state, and getRoot returns the root it was bound to.
 */
package quadevel.patientmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;
import com.quadevel.androidcommons.spinner.CustomSpinner;

import quadevel.patientmanagement.R;

/**
 * Holds one final reference per looked-up view plus the root. The constructor is private, so
 * instances come only from bind, and by then each child field has already passed a null check.
 */
public final class ActivityKtpVerificationBinding implements ViewBinding {
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final Button btnContinueKtp;
    @NonNull
    public final CheckBox cbSelectForPrivacyConditions;
    @NonNull
    public final FrameLayout errorContainer;
    @NonNull
    public final ImageView ivKtpCardVerify;
    /**
     * Typed as plain View, like the other bar, point and separator fields, because bind stores the
     * lookup result without a cast. Code that needs a View subclass here must cast it itself.
     */
    @NonNull
    public final View ktpBar;
    @NonNull
    public final ConstraintLayout ktpCardStepsContainer;
    @NonNull
    public final TextView ktpExpansion;
    @NonNull
    public final ImageView ktpImage;
    @NonNull
    public final ConstraintLayout ktpImageContainer;
    @NonNull
    public final TextView ktpOriginalDesc;
    @NonNull
    public final View ktpSelfieBar;
    @NonNull
    public final ConstraintLayout ktpSelfieContainer;
    @NonNull
    public final TextView ktpSelfieExpansion;
    @NonNull
    public final ImageView ktpSelfieImage;
    @NonNull
    public final TextView ktpSelfieOriginalDesc;
    @NonNull
    public final ConstraintLayout ktpSelfieStepsContainer;
    @NonNull
    public final TextView ktpVerifiedText;
    @NonNull
    public final ConstraintLayout ktpViewContainer;
    /**
     * Uses a library view type, so bind's cast to it fails with ClassCastException if the layout
     * declares this id with another class.
     */
    @NonNull
    public final AVLoadingIndicatorView loadingIndicator;
    /**
     * The view given to bind, cast to ConstraintLayout. Unlike the public child fields it is
     * private and exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View pointCondition1;
    @NonNull
    public final View pointCondition2;
    @NonNull
    public final View pointCondition3;
    @NonNull
    public final View pointSelfieCondition1;
    @NonNull
    public final View pointSelfieCondition2;
    @NonNull
    public final View pointSelfieCondition3;
    @NonNull
    public final View pointSelfieCondition4;
    @NonNull
    public final CustomSpinner profileSpinner;
    @NonNull
    public final ScrollView scrollKtp;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;
    @NonNull
    public final TextView tvKtpConditionText1;
    @NonNull
    public final TextView tvKtpConditionText2;
    @NonNull
    public final TextView tvKtpConditionText3;
    @NonNull
    public final TextView tvKtpSelfieConditionText1;
    @NonNull
    public final TextView tvKtpSelfieConditionText2;
    @NonNull
    public final TextView tvKtpSelfieConditionText3;
    @NonNull
    public final TextView tvKtpSelfieConditionText4;
    @NonNull
    public final TextView tvPrivacyPolicy;
    @NonNull
    public final TextView tvStep1;
    @NonNull
    public final TextView tvStep2;
    @NonNull
    public final ConstraintLayout verificationLayout;
    @NonNull
    public final ImageView vidaImage;
    @NonNull
    public final View viewBar;
    @NonNull
    public final View viewBarSeparator;

    /**
     * Only stores references and does no lookups or checks, so the non-null guarantees rest on
     * bind, its only caller. The parameter order must match the argument list in bind exactly.
     * Many neighbouring parameters share a type, such as the eleven plain View ones, so a swap
     * would still compile but would wire the wrong view to a field.
     */
    private ActivityKtpVerificationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull Button btnContinueKtp, @NonNull CheckBox cbSelectForPrivacyConditions, @NonNull FrameLayout errorContainer, @NonNull ImageView ivKtpCardVerify, @NonNull View ktpBar, @NonNull ConstraintLayout ktpCardStepsContainer, @NonNull TextView ktpExpansion, @NonNull ImageView ktpImage, @NonNull ConstraintLayout ktpImageContainer, @NonNull TextView ktpOriginalDesc, @NonNull View ktpSelfieBar, @NonNull ConstraintLayout ktpSelfieContainer, @NonNull TextView ktpSelfieExpansion, @NonNull ImageView ktpSelfieImage, @NonNull TextView ktpSelfieOriginalDesc, @NonNull ConstraintLayout ktpSelfieStepsContainer, @NonNull TextView ktpVerifiedText, @NonNull ConstraintLayout ktpViewContainer, @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull View pointCondition1, @NonNull View pointCondition2, @NonNull View pointCondition3, @NonNull View pointSelfieCondition1, @NonNull View pointSelfieCondition2, @NonNull View pointSelfieCondition3, @NonNull View pointSelfieCondition4, @NonNull CustomSpinner profileSpinner, @NonNull ScrollView scrollKtp, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull TextView tvKtpConditionText1, @NonNull TextView tvKtpConditionText2, @NonNull TextView tvKtpConditionText3, @NonNull TextView tvKtpSelfieConditionText1, @NonNull TextView tvKtpSelfieConditionText2, @NonNull TextView tvKtpSelfieConditionText3, @NonNull TextView tvKtpSelfieConditionText4, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvStep1, @NonNull TextView tvStep2, @NonNull ConstraintLayout verificationLayout, @NonNull ImageView vidaImage, @NonNull View viewBar, @NonNull View viewBarSeparator) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.btnContinueKtp = btnContinueKtp;
        this.cbSelectForPrivacyConditions = cbSelectForPrivacyConditions;
        this.errorContainer = errorContainer;
        this.ivKtpCardVerify = ivKtpCardVerify;
        this.ktpBar = ktpBar;
        this.ktpCardStepsContainer = ktpCardStepsContainer;
        this.ktpExpansion = ktpExpansion;
        this.ktpImage = ktpImage;
        this.ktpImageContainer = ktpImageContainer;
        this.ktpOriginalDesc = ktpOriginalDesc;
        this.ktpSelfieBar = ktpSelfieBar;
        this.ktpSelfieContainer = ktpSelfieContainer;
        this.ktpSelfieExpansion = ktpSelfieExpansion;
        this.ktpSelfieImage = ktpSelfieImage;
        this.ktpSelfieOriginalDesc = ktpSelfieOriginalDesc;
        this.ktpSelfieStepsContainer = ktpSelfieStepsContainer;
        this.ktpVerifiedText = ktpVerifiedText;
        this.ktpViewContainer = ktpViewContainer;
        this.loadingIndicator = loadingIndicator;
        this.pointCondition1 = pointCondition1;
        this.pointCondition2 = pointCondition2;
        this.pointCondition3 = pointCondition3;
        this.pointSelfieCondition1 = pointSelfieCondition1;
        this.pointSelfieCondition2 = pointSelfieCondition2;
        this.pointSelfieCondition3 = pointSelfieCondition3;
        this.pointSelfieCondition4 = pointSelfieCondition4;
        this.profileSpinner = profileSpinner;
        this.scrollKtp = scrollKtp;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.tvKtpConditionText1 = tvKtpConditionText1;
        this.tvKtpConditionText2 = tvKtpConditionText2;
        this.tvKtpConditionText3 = tvKtpConditionText3;
        this.tvKtpSelfieConditionText1 = tvKtpSelfieConditionText1;
        this.tvKtpSelfieConditionText2 = tvKtpSelfieConditionText2;
        this.tvKtpSelfieConditionText3 = tvKtpSelfieConditionText3;
        this.tvKtpSelfieConditionText4 = tvKtpSelfieConditionText4;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvStep1 = tvStep1;
        this.tvStep2 = tvStep2;
        this.verificationLayout = verificationLayout;
        this.vidaImage = vidaImage;
        this.viewBar = viewBar;
        this.viewBarSeparator = viewBarSeparator;
    }

    /**
     * Looks up each required child of view by id, with one nested null check per lookup, so
     * control reaches the constructor only when all forty-five are found. The lookups run in a
     * fixed order and stop at the first null. Control then falls out of every nested block to the
     * throw at the end. The root is not looked up: it is cast to ConstraintLayout only when the
     * result is built, so a root of another type fails with ClassCastException after all lookups
     * have succeeded.
     */
    @NonNull
    public static ActivityKtpVerificationBinding bind(@NonNull View view) {
        // These eleven plain-View locals are declared up front because they are assigned inside
        // the if conditions below. The compiler accepts their use in the constructor call because
        // each is definitely assigned whenever its condition is true.
        View ktpBar;
        View ktpSelfieBar;
        View pointCondition1;
        View pointCondition2;
        View pointCondition3;
        View pointSelfieCondition1;
        View pointSelfieCondition2;
        View pointSelfieCondition3;
        View pointSelfieCondition4;
        View viewBar;
        View viewBarSeparator;
        // viewId is set to the id about to be looked up before each lookup runs. When a lookup
        // returns null, viewId still holds that id for the error message at the end.
        int viewId = R.id.backButton;
        // findChildViewById searches beneath view and not view itself, so an id carried by the
        // root would not be found. The cast assumes the layout declares this id as an ImageView. A
        // type mismatch fails with ClassCastException, not through the null check.
        ImageView backButton = (ImageView) ViewBindings.findChildViewById(view, viewId);
        if (backButton != null) {
            viewId = R.id.btnContinueKtp;
            // Each typed lookup repeats the same three steps: set viewId, find and cast, then test
            // for null before going one level deeper.
            Button btnContinueKtp = (Button) ViewBindings.findChildViewById(view, viewId);
            if (btnContinueKtp != null) {
                viewId = R.id.cbSelectForPrivacyConditions;
                CheckBox cbSelectForPrivacyConditions = (CheckBox) ViewBindings.findChildViewById(view, viewId);
                if (cbSelectForPrivacyConditions != null) {
                    viewId = R.id.errorContainer;
                    FrameLayout errorContainer = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
                    if (errorContainer != null) {
                        viewId = R.id.ivKtpCardVerify;
                        ImageView ivKtpCardVerify = (ImageView) ViewBindings.findChildViewById(view, viewId);
                        // ktpBar is found and assigned inside the condition. The inner (viewId =
                        // R.id.ktpBar) runs just before its lookup, and the && short-circuit skips
                        // both when ivKtpCardVerify is null, leaving viewId naming
                        // ivKtpCardVerify. Example: if ivKtpCardVerify is present and ktpBar is
                        // missing, viewId ends as R.id.ktpBar and the message names ktpBar.
                        if (ivKtpCardVerify != null && (ktpBar = ViewBindings.findChildViewById(view, (viewId = R.id.ktpBar))) != null) {
                            viewId = R.id.ktpCardStepsContainer;
                            ConstraintLayout ktpCardStepsContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, viewId);
                            if (ktpCardStepsContainer != null) {
                                viewId = R.id.ktpExpansion;
                                TextView ktpExpansion = (TextView) ViewBindings.findChildViewById(view, viewId);
                                if (ktpExpansion != null) {
                                    viewId = R.id.ktpImage;
                                    ImageView ktpImage = (ImageView) ViewBindings.findChildViewById(view, viewId);
                                    if (ktpImage != null) {
                                        viewId = R.id.ktpImageContainer;
                                        ConstraintLayout ktpImageContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, viewId);
                                        if (ktpImageContainer != null) {
                                            viewId = R.id.ktpOriginalDesc;
                                            TextView ktpOriginalDesc = (TextView) ViewBindings.findChildViewById(view, viewId);
                                            // Uses the same inline pattern as the ktpBar check.
                                            // ktpSelfieBar is looked up only after ktpOriginalDesc
                                            // passes, and viewId switches to its id just before
                                            // that lookup.
                                            if (ktpOriginalDesc != null && (ktpSelfieBar = ViewBindings.findChildViewById(view, (viewId = R.id.ktpSelfieBar))) != null) {
                                                viewId = R.id.ktpSelfieContainer;
                                                ConstraintLayout ktpSelfieContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, viewId);
                                                if (ktpSelfieContainer != null) {
                                                    viewId = R.id.ktpSelfieExpansion;
                                                    TextView ktpSelfieExpansion = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                    if (ktpSelfieExpansion != null) {
                                                        viewId = R.id.ktpSelfieImage;
                                                        ImageView ktpSelfieImage = (ImageView) ViewBindings.findChildViewById(view, viewId);
                                                        if (ktpSelfieImage != null) {
                                                            viewId = R.id.ktpSelfieOriginalDesc;
                                                            TextView ktpSelfieOriginalDesc = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                            if (ktpSelfieOriginalDesc != null) {
                                                                viewId = R.id.ktpSelfieStepsContainer;
                                                                ConstraintLayout ktpSelfieStepsContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, viewId);
                                                                if (ktpSelfieStepsContainer != null) {
                                                                    viewId = R.id.ktpVerifiedText;
                                                                    TextView ktpVerifiedText = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                    if (ktpVerifiedText != null) {
                                                                        viewId = R.id.ktpViewContainer;
                                                                        ConstraintLayout ktpViewContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, viewId);
                                                                        if (ktpViewContainer != null) {
                                                                            viewId = R.id.loadingIndicator;
                                                                            AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) ViewBindings.findChildViewById(view, viewId);
                                                                            // Chains eight checks with &&: loadingIndicator,
                                                                            // then pointCondition1 to 3, then
                                                                            // pointSelfieCondition1 to 4. Evaluation stops at
                                                                            // the first null, so viewId names the first missing
                                                                            // view, and later ids are neither assigned nor
                                                                            // searched. Example: if pointCondition2 is missing,
                                                                            // viewId ends as R.id.pointCondition2 and
                                                                            // pointCondition3 is never looked up.
                                                                            if (loadingIndicator != null && (pointCondition1 = ViewBindings.findChildViewById(view, (viewId = R.id.pointCondition1))) != null && (pointCondition2 = ViewBindings.findChildViewById(view, (viewId = R.id.pointCondition2))) != null && (pointCondition3 = ViewBindings.findChildViewById(view, (viewId = R.id.pointCondition3))) != null && (pointSelfieCondition1 = ViewBindings.findChildViewById(view, (viewId = R.id.pointSelfieCondition1))) != null && (pointSelfieCondition2 = ViewBindings.findChildViewById(view, (viewId = R.id.pointSelfieCondition2))) != null && (pointSelfieCondition3 = ViewBindings.findChildViewById(view, (viewId = R.id.pointSelfieCondition3))) != null && (pointSelfieCondition4 = ViewBindings.findChildViewById(view, (viewId = R.id.pointSelfieCondition4))) != null) {
                                                                                viewId = R.id.profileSpinner;
                                                                                // Like loadingIndicator, this is a library view
                                                                                // type, and the cast requires the layout to declare
                                                                                // exactly that class or a subclass for this id.
                                                                                CustomSpinner profileSpinner = (CustomSpinner) ViewBindings.findChildViewById(view, viewId);
                                                                                if (profileSpinner != null) {
                                                                                    viewId = R.id.scrollKtp;
                                                                                    ScrollView scrollKtp = (ScrollView) ViewBindings.findChildViewById(view, viewId);
                                                                                    if (scrollKtp != null) {
                                                                                        viewId = R.id.toolbar;
                                                                                        // The cast targets the androidx appcompat Toolbar. A
                                                                                        // layout that declares the platform
                                                                                        // android.widget.Toolbar for this id would fail here
                                                                                        // with ClassCastException.
                                                                                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, viewId);
                                                                                        if (toolbar != null) {
                                                                                            viewId = R.id.toolbarTitle;
                                                                                            TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                            if (toolbarTitle != null) {
                                                                                                viewId = R.id.tvKtpConditionText1;
                                                                                                TextView tvKtpConditionText1 = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                                if (tvKtpConditionText1 != null) {
                                                                                                    viewId = R.id.tvKtpConditionText2;
                                                                                                    TextView tvKtpConditionText2 = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                                    if (tvKtpConditionText2 != null) {
                                                                                                        viewId = R.id.tvKtpConditionText3;
                                                                                                        TextView tvKtpConditionText3 = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                                        if (tvKtpConditionText3 != null) {
                                                                                                            viewId = R.id.tvKtpSelfieConditionText1;
                                                                                                            TextView tvKtpSelfieConditionText1 = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                                            if (tvKtpSelfieConditionText1 != null) {
                                                                                                                viewId = R.id.tvKtpSelfieConditionText2;
                                                                                                                TextView tvKtpSelfieConditionText2 = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                                                if (tvKtpSelfieConditionText2 != null) {
                                                                                                                    viewId = R.id.tvKtpSelfieConditionText3;
                                                                                                                    TextView tvKtpSelfieConditionText3 = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                                                    if (tvKtpSelfieConditionText3 != null) {
                                                                                                                        viewId = R.id.tvKtpSelfieConditionText4;
                                                                                                                        TextView tvKtpSelfieConditionText4 = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                                                        if (tvKtpSelfieConditionText4 != null) {
                                                                                                                            viewId = R.id.tvPrivacyPolicy;
                                                                                                                            TextView tvPrivacyPolicy = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                                                            if (tvPrivacyPolicy != null) {
                                                                                                                                viewId = R.id.tvStep1;
                                                                                                                                TextView tvStep1 = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                                                                if (tvStep1 != null) {
                                                                                                                                    viewId = R.id.tvStep2;
                                                                                                                                    TextView tvStep2 = (TextView) ViewBindings.findChildViewById(view, viewId);
                                                                                                                                    if (tvStep2 != null) {
                                                                                                                                        viewId = R.id.verificationLayout;
                                                                                                                                        ConstraintLayout verificationLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, viewId);
                                                                                                                                        if (verificationLayout != null) {
                                                                                                                                            viewId = R.id.vidaImage;
                                                                                                                                            ImageView vidaImage = (ImageView) ViewBindings.findChildViewById(view, viewId);
                                                                                                                                            // These are the last three checks: vidaImage, then
                                                                                                                                            // viewBar and viewBarSeparator assigned inline. The
                                                                                                                                            // binding is built only when all three pass.
                                                                                                                                            if (vidaImage != null && (viewBar = ViewBindings.findChildViewById(view, (viewId = R.id.viewBar))) != null && (viewBarSeparator = ViewBindings.findChildViewById(view, (viewId = R.id.viewBarSeparator))) != null) {
                                                                                                                                                // view is cast to ConstraintLayout here and becomes
                                                                                                                                                // rootView. The arguments must stay in the
                                                                                                                                                // constructor's parameter order.
                                                                                                                                                return new ActivityKtpVerificationBinding((ConstraintLayout) view, backButton, btnContinueKtp, cbSelectForPrivacyConditions, errorContainer, ivKtpCardVerify, ktpBar, ktpCardStepsContainer, ktpExpansion, ktpImage, ktpImageContainer, ktpOriginalDesc, ktpSelfieBar, ktpSelfieContainer, ktpSelfieExpansion, ktpSelfieImage, ktpSelfieOriginalDesc, ktpSelfieStepsContainer, ktpVerifiedText, ktpViewContainer, loadingIndicator, pointCondition1, pointCondition2, pointCondition3, pointSelfieCondition1, pointSelfieCondition2, pointSelfieCondition3, pointSelfieCondition4, profileSpinner, scrollKtp, toolbar, toolbarTitle, tvKtpConditionText1, tvKtpConditionText2, tvKtpConditionText3, tvKtpSelfieConditionText1, tvKtpSelfieConditionText2, tvKtpSelfieConditionText3, tvKtpSelfieConditionText4, tvPrivacyPolicy, tvStep1, tvStep2, verificationLayout, vidaImage, viewBar, viewBarSeparator);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, because the innermost return exits on
        // success. viewId is then the id of the first missing view, and getResourceName turns it
        // into its full resource name for the message.
        String resourceName = view.getResources().getResourceName(viewId);
        // Reports a layout that lacks a required id with a NullPointerException instead of
        // returning a partly filled binding. Callers therefore never receive a binding with a null
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Overload for a root with no parent. It delegates with a null parent and attachToParent
     * false, so the new root is not added to any view group and the caller must place it.
     */
    @NonNull
    public static ActivityKtpVerificationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the root captured at bind time, which is the same object passed to bind or
        // created by inflate.
        return this.rootView;
    }

    /**
     * Inflates the layout, adds its root to viewGroup when attachToParent is true, then binds it.
     * When attachToParent is true, viewGroup must be non-null because addView is called on it.
     */
    @NonNull
    public static ActivityKtpVerificationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with attachToRoot false lets LayoutInflater build layout parameters
        // for the root from the parent without adding it. It also makes inflate return the
        // layout's root instead of the parent.
        View root = layoutInflater.inflate(R.layout.activity_ktp_verification, viewGroup, false);
        if (attachToParent) {
            // The root is added before bind runs, so if bind then throws for a missing view, the
            // root stays attached to viewGroup.
            viewGroup.addView(root);
        }
        // bind does all the lookups and checks. A missing id surfaces here as its
        // NullPointerException.
        return bind(root);
    }
}
