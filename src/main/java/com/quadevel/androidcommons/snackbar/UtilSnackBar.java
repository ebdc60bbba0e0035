/*
 * Wraps a Material Snackbar behind a fluent Builder. The setters fill the Builder's fields,
 * build() passes the Builder to UtilSnackBar, and show() creates, configures and displays a new
 * Snackbar from those fields. Action clicks and dismissals go to an optional SnackBarCallBack,
 * along with the Builder's request code.
 */
package com.quadevel.androidcommons.snackbar;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class UtilSnackBar {
    private Builder builder;

    /**
     * Stores a reference to the Builder rather than copying its fields, so setters called on that
     * Builder after build() still change what the next show() displays.
     */
    UtilSnackBar(Builder b) {
        this.builder = b;
    }

    public static Builder builder() {
        return new Builder();
    }

    private Snackbar createSnackbar() {
        return Snackbar.make(builder.rootView, builder.message, builder.duration);
    }

    private void configureSnackbar(Snackbar snackbar) {
        // The listener is attached even when actionName was never set. If a callback is present,
        // it receives requestCode, which is null when nothing assigned it.
        snackbar.setAction(builder.actionName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.snackBarCallBack != null) {
                    builder.snackBarCallBack.onActionClick(builder.requestCode);
                }
            }
        })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (builder.snackBarCallBack != null) {
                            builder.snackBarCallBack.onDismissed(builder.requestCode);
                        }
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                    }
                });
        // Zero means "no colour". The default is the parsed hex colour, so the action text is
        // recoloured unless a caller explicitly passes 0.
        if (builder.actionTextColor != 0) {
            snackbar.setActionTextColor(builder.actionTextColor);
        }
    }


    /**
     * Each call creates and configures a separate Snackbar instance from the Builder's current
     * values.
     */
    public void show() {
        Snackbar snackbar = createSnackbar();
        configureSnackbar(snackbar);
        snackbar.show();
    }

    public static class Builder {

        View rootView;
        CharSequence message;
        int duration = Snackbar.LENGTH_LONG;
        CharSequence actionName;
        Integer theme;
        Integer requestCode;
        int actionTextColor = Color.parseColor("#05c3de");
        SnackBarCallBack snackBarCallBack;

        public Builder setActionName(CharSequence actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder setActionTextColor(int actionTextColor) {
            this.actionTextColor = actionTextColor;
            return this;
        }

        public UtilSnackBar build() {
            return new UtilSnackBar(this);
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Snackbar.make searches upward from this view for a suitable parent and throws
         * IllegalArgumentException if it finds none, so this must be set to an attached view
         * before show().
         */
        public Builder setRootView(View rootView) {
            this.rootView = rootView;
            return this;
        }
    }

    public interface SnackBarCallBack {
        void onDismissed(Integer requestCode);

        void onActionClick(Integer requestCode);
    }
}
