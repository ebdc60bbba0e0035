/*
 * Locks subclassed activities to portrait on phones, while tablets keep their normal orientation.
 */
package com.quadevel.androidcommons.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevel.androidcommons.device.TabletUtil;

public class OrientationHelperActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, ahead of any subclass setup.
        if (!TabletUtil.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }
}
