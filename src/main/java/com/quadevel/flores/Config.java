/*
 * Holds settings assembled through ConfigBuilder: a wait time, drawable resource ids, an
 * AuthConfig, an OkHttp builder, an optional call-to-action color and a V2 API flag. Callers get a
 * builder from builder(), chain setters that each return that same builder, then call build().
 * build() rejects a missing AuthConfig and copies the builder's fields into a new Config through
 * package-private static setters. Because the constructor is private, code outside this class can
 * get instances only from build(). Reassigning builder fields after build() does not change a
 * Config already built.
 */
package com.quadevel.flores;

import androidx.annotation.DrawableRes;

import com.quadevel.flores.auth.AuthConfig;

import okhttp3.OkHttpClient;

public class Config {

    private long waitTimeBeforeResendRequest;

    @DrawableRes
    private int infoDialogIconRes;

    @DrawableRes
    private int errorDialogIconRes;

    @DrawableRes
    private int infoMenuIconRes;

    private AuthConfig authConfig;

    private OkHttpClient.Builder httpBuilder;

    private Integer ctaColor;

    private Boolean useV2Api;

    /**
     * Private, so outside this class only build() creates instances; the remaining fields are
     * filled in afterwards by the static setters.
     */
    private Config(long waitTimeBeforeResendRequest) {
        this.waitTimeBeforeResendRequest = waitTimeBeforeResendRequest;
    }

    public long getWaitTimeBeforeResendRequest() {
        return waitTimeBeforeResendRequest;
    }

    public AuthConfig getAuthConfig() {
        return authConfig;
    }

    public OkHttpClient.Builder getHttpBuilder() {
        return httpBuilder;
    }

    /**
     * Boxed, but build() always passes the builder's primitive flag, so a built Config returns a
     * non-null value, false unless setUseV2Api(true) was called.
     */
    public Boolean getUseV2Api() {
        return useV2Api;
    }

    public static class ConfigBuilder {

        /**
         * Kept unless setWaitTimeBeforeResendRequest is called; any long, including zero or
         * negative, is passed through unchanged.
         */
        private long waitTimeBeforeResendRequest = 120000;

        @DrawableRes
        private int infoDialogIconRes;

        @DrawableRes
        private int errorDialogIconRes;

        @DrawableRes
        private int infoMenuIconRes;

        private AuthConfig authConfig;

        private OkHttpClient.Builder httpBuilder;

        private boolean useV2Api = false;

        /**
         * Stays null until setCtaColor is called; build() reads null as "no color chosen" and then
         * leaves the Config's ctaColor null.
         */
        private Integer ctaColor;

        public ConfigBuilder setWaitTimeBeforeResendRequest(long waitTimeBeforeResendRequest) {
            this.waitTimeBeforeResendRequest = waitTimeBeforeResendRequest;
            return this;
        }

        public ConfigBuilder setInfoDialogIconRes(@DrawableRes int infoDialogIconRes) {
            this.infoDialogIconRes = infoDialogIconRes;
            return this;
        }

        public ConfigBuilder setErrorDialogIconRes(@DrawableRes int errorDialogIconRes) {
            this.errorDialogIconRes = errorDialogIconRes;
            return this;
        }

        public ConfigBuilder setAuthConfig(AuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public ConfigBuilder setHttpBuilder(OkHttpClient.Builder httpBuilder) {
            this.httpBuilder = httpBuilder;
            return this;
        }

        /**
         * Boxes the int, so build() can tell a chosen color, even 0, apart from no call at all.
         */
        public ConfigBuilder setCtaColor(int ctaColor) {
            this.ctaColor = ctaColor;
            return this;
        }

        public ConfigBuilder setUseV2Api(boolean useV2Api) {
            this.useV2Api = useV2Api;
            return this;
        }

        /**
         * Throws IllegalArgumentException when no AuthConfig was set. Other fields may stay at
         * their defaults, so httpBuilder can be null and the icon ids 0.
         */
        public Config build() {
            if (authConfig == null) {
                throw new IllegalArgumentException("Auth config can not be null");
            }
            Config config = new Config(waitTimeBeforeResendRequest);
            Config.setErrorDialogIconRes(config, errorDialogIconRes);
            Config.setInfoDialogIconRes(config, infoDialogIconRes);
            Config.setInfoMenuIconRes(config, infoMenuIconRes);
            Config.setAuthConfig(config, authConfig);
            Config.setHttpBuilder(config, httpBuilder);
            Config.setUseV2Api(config, useV2Api);
            if (ctaColor != null) {
                Config.setCtaColor(config, ctaColor);
            }
            return config;
        }
    }

    /**
     * Package-private static setters write a Config's private fields, which lets ConfigBuilder
     * populate the instance it has just constructed.
     */
    static void setInfoDialogIconRes(Config config, int infoDialogIconRes) {
        config.infoDialogIconRes = infoDialogIconRes;
    }

    static void setErrorDialogIconRes(Config config, int errorDialogIconRes) {
        config.errorDialogIconRes = errorDialogIconRes;
    }

    static void setInfoMenuIconRes(Config config, int infoMenuIconRes) {
        config.infoMenuIconRes = infoMenuIconRes;
    }

    static void setAuthConfig(Config config, AuthConfig authConfig) {
        config.authConfig = authConfig;
    }

    static void setHttpBuilder(Config config, OkHttpClient.Builder httpBuilder) {
        config.httpBuilder = httpBuilder;
    }

    static void setUseV2Api(Config config, Boolean useV2Api) {
        config.useV2Api = useV2Api;
    }

    static void setCtaColor(Config config, Integer ctaColor) {
        config.ctaColor = ctaColor;
    }

    /**
     * Returns a fresh builder on each call, so settings from one chain never carry into another.
     */
    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }
}
