/*
 * Marks the app's Glide module, so Glide's annotation processor generates the app-wide Glide
 * configuration and API.
 */
package com.quadevel.doctor.app;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class DoctorAppGlideModule extends AppGlideModule{
}
