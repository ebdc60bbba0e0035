/*
 * Binds a small ConstraintLayout layout holding an image and two text views into one object, so a
 * caller gets all three children and the root through final fields. inflate creates the layout and
 * passes its root to bind. bind looks up each child by id and throws a NullPointerException naming
 * the first missing one.
 */
package quadevel.patientmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import quadevel.patientmanagement.R;

public final class ProfileRelationSpinnerLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout dropdownViewContainer;
    @NonNull
    public final ImageView ivInsurance;
    @NonNull
    public final TextView nameTv;
    @NonNull
    public final TextView relationTv;
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * dropdownViewContainer receives the same object as rootView, because bind passes the root for
     * both.
     */
    private ProfileRelationSpinnerLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout dropdownViewContainer, @NonNull ImageView ivInsurance, @NonNull TextView nameTv, @NonNull TextView relationTv) {
        this.rootView = rootView;
        this.dropdownViewContainer = dropdownViewContainer;
        this.ivInsurance = ivInsurance;
        this.nameTv = nameTv;
        this.relationTv = relationTv;
    }

    @NonNull
    public static ProfileRelationSpinnerLayoutBinding bind(@NonNull View view) {
        // The cast comes before any lookup, so a root of another type fails with
        // ClassCastException at once. The root doubles as dropdownViewContainer without a search.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int viewId = R.id.ivInsurance;
        ImageView ivInsurance = (ImageView) ViewBindings.findChildViewById(view, viewId);
        if (ivInsurance != null) {
            viewId = R.id.nameTv;
            TextView nameTv = (TextView) ViewBindings.findChildViewById(view, viewId);
            if (nameTv != null) {
                viewId = R.id.relationTv;
                TextView relationTv = (TextView) ViewBindings.findChildViewById(view, viewId);
                if (relationTv != null) {
                    return new ProfileRelationSpinnerLayoutBinding(constraintLayout, constraintLayout, ivInsurance, nameTv, relationTv);
                }
            }
        }
        // viewId holds the id looked up last, which is the first one missing.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ProfileRelationSpinnerLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent only supplies layout parameters here. When attachToParent is true, viewGroup
        // must be non-null.
        View root = layoutInflater.inflate(R.layout.profile_relation_spinner_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
