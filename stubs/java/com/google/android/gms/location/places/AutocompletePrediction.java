package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import androidx.annotation.Nullable;

import com.google.android.gms.common.data.Freezable;

import java.util.List;

/**
 * Stand-in for the interface of the same name in Google's retired play-services-places library
 * (never on Maven Central, and gone from Google's SDKs). The app's own AutocompletePredictionApi
 * .Prediction implements it and PlacesAutoCompleteAdapter shows it.
 */
public interface AutocompletePrediction extends Freezable<AutocompletePrediction> {

    CharSequence getFullText(@Nullable CharacterStyle matchStyle);

    CharSequence getPrimaryText(@Nullable CharacterStyle matchStyle);

    CharSequence getSecondaryText(@Nullable CharacterStyle matchStyle);

    @Nullable
    String getPlaceId();

    @Nullable
    List<Integer> getPlaceTypes();
}
