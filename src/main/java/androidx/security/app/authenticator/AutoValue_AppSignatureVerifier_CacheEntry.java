/*
 * Pairs a boolean verification result with the last update time it was recorded against; two
 * entries are equal only when both values match.
 */
package androidx.security.app.authenticator;

final class AutoValue_AppSignatureVerifier_CacheEntry extends AppSignatureVerifier.CacheEntry {

  private long lastUpdateTime;

  private boolean verificationResult;

  @Override
  long lastUpdateTime() {
    return lastUpdateTime;
  }

  @Override
  boolean verificationResult() {
    return verificationResult;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppSignatureVerifier.CacheEntry) {
      AppSignatureVerifier.CacheEntry that = (AppSignatureVerifier.CacheEntry) o;
      return (this.lastUpdateTime == that.lastUpdateTime())
           && (this.verificationResult == that.verificationResult());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A boolean hashes to 1231 for true and 1237 for false, the same values Boolean.hashCode uses,
    // before the time is folded in.
    h$ ^= this.verificationResult ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (int) ((this.lastUpdateTime >>> 32) ^ this.lastUpdateTime);
    return h$;
  }

  @Override
  public String toString() {
    // Prints verificationResult first, which follows the hash order rather than the order used by
    // equals.
    return "CacheEntry{"
        + "verificationResult=" + verificationResult + ", "
        + "lastUpdateTime=" + lastUpdateTime
        + "}";
  }
}
