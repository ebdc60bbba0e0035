/*
 * Stand-in for the Peldavik chat SDK (com.peldavik.sdk.chat.core, absent here but for its
 * BuildConfig; no registry serves it): the login nonce a chat identity token must carry.
 */
package com.peldavik.sdk.chat.core.data.model;

public class PeldavikNonce {
    private final String nonce;

    public PeldavikNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() { return nonce; }
}
