/*
 * Resolves a theme colour attribute and falls back to the defRes colour resource when the result
 * is 0.
 */
package com.peldavik.manggil.emojifull;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/*package*/ final class Utils {

    static int resolveColor(Context context, int attr, int defRes) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);

        int resId = typedValue.resourceId;
        // A resource reference is looked up by id, otherwise the raw data is used. An unresolved
        // attribute leaves data at 0, which triggers the fallback.
        int color = (resId != 0) ? ContextCompat.getColor(context, resId) : typedValue.data;

        return color != 0 ? color : ContextCompat.getColor(context, defRes);
    }

}
