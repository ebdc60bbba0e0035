/*
 * Holds a package's signing data: the package name, the current signature list, an optional
 * signing lineage and the last update time. These four values are compared, hashed and printed
 * field by field in that order.
 */
package androidx.security.app.authenticator;

import android.content.pm.Signature;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_AppSignatureVerifier_AppSigningInfo extends AppSignatureVerifier.AppSigningInfo {

  private String packageName;

  private List<Signature> currentSignatures;

  private @Nullable List<Signature> signingLineage;

  private long lastUpdateTime;

  @Override
  String packageName() {
    return packageName;
  }

  @Override
  List<Signature> currentSignatures() {
    return currentSignatures;
  }

  @Override
  @Nullable
  List<Signature> signingLineage() {
    return signingLineage;
  }

  @Override
  long lastUpdateTime() {
    return lastUpdateTime;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppSignatureVerifier.AppSigningInfo) {
      AppSignatureVerifier.AppSigningInfo that = (AppSignatureVerifier.AppSigningInfo) o;
      // Lineage is the only nullable field, so it alone gets a null check; both lists are compared
      // with List.equals, which matches element by element in order.
      return (this.packageName.equals(that.packageName()))
           && (this.currentSignatures.equals(that.currentSignatures()))
           && ((this.signingLineage == null) ? (that.signingLineage() == null) : this.signingLineage.equals(that.signingLineage()))
           && (this.lastUpdateTime == that.lastUpdateTime());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.packageName.hashCode();
    h$ *= 1000003;
    h$ ^= this.currentSignatures.hashCode();
    h$ *= 1000003;
    h$ ^= (this.signingLineage == null) ? 0 : this.signingLineage.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit time into 32 bits by XORing its high half into its low half; for example,
    // 0x100000002 becomes 1 ^ 2 = 3 in the low word.
    h$ ^= (int) ((this.lastUpdateTime >>> 32) ^ this.lastUpdateTime);
    return h$;
  }

  @Override
  public String toString() {
    return "AppSigningInfo{"
        + "packageName=" + packageName + ", "
        + "currentSignatures=" + currentSignatures + ", "
        + "signingLineage=" + signingLineage + ", "
        + "lastUpdateTime=" + lastUpdateTime
        + "}";
  }
}
