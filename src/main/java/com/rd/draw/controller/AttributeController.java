/*
 * Keeps the Indicator passed in at construction in a private field.
 */
package com.rd.draw.controller;

import androidx.annotation.NonNull;

import com.rd.draw.data.Indicator;

public class AttributeController {

    private Indicator a;

    public AttributeController(@NonNull Indicator indicator) {
        this.a = indicator;
    }

}
