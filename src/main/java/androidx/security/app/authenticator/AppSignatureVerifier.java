package androidx.security.app.authenticator;

import android.content.pm.Signature;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.collection.LruCache;

import com.google.auto.value.AutoValue;

import java.util.List;

class AppSignatureVerifier {

  /**
   * Signing information of a package.
   */
  @AutoValue
  abstract static class AppSigningInfo {
    abstract String packageName();

    abstract List<Signature> currentSignatures();

    /**
     * This is the only member that may be null. Generated equals and hashCode treat null as a
     * value of its own.
     */
    @Nullable abstract List<Signature> signingLineage();

    abstract long lastUpdateTime();
  }

  static class Builder {}

  /** Entry to store the result of a signature validation. */
  @AutoValue
  abstract static class CacheEntry {
    /**
     * Two entries are equal only when both this time and the result match.
     */
    abstract long lastUpdateTime();
    abstract boolean verificationResult();
  }

  /** Cache used to store and lookup the verification result for a given package. */
  static class Cache extends LruCache<String, CacheEntry> {
    private static final int DEFAULT_CACHE_SIZE = 16;

    protected Cache() {
      super(DEFAULT_CACHE_SIZE);
    }
  }

  private static class DefaultImpl {}

  @RequiresApi
  private static class Api28Impl {}

  /** Exception for general issues verifying a package's signatures. */
  private static class AppSignatureVerifierException extends Exception {}
}
