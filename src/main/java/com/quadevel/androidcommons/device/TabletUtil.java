package com.quadevel.androidcommons.device;

import android.content.Context;

import com.quadevel.androidcommons.R;

/**
 * Utility methods to detect if the device android device is running on a tablet and phone.
 * <p/>
 * To detect if a device is tablet or phone, a bool resource 'is_tablet' is used.
 */
public class TabletUtil {

    private TabletUtil() {
        // private constructor.
    }

    /**
     * Determines whether the caller is running on a tablet or phone
     *
     * @param context the android context
     * @return whether the device is tablet or phone
     */
    public static boolean isTablet(final Context context) {
        // The answer comes from the is_tablet bool resource, so it follows whichever resource
        // qualifiers match the current configuration.
        return context.getResources().getBoolean(R.bool.is_tablet);
    }
}
