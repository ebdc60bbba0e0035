/*
 * Holds an authenticator configuration of three values: a digest algorithm name, an expected
 * identities map and a permission allow map. The accessors return the stored values, and equals,
 * hashCode and toString are all built from those same three values, so configs that compare equal
 * also hash alike.
 */
package androidx.security.app.authenticator;

import java.util.Map;
import java.util.Set;

final class AutoValue_AppAuthenticator_AppAuthenticatorConfig extends AppAuthenticator.AppAuthenticatorConfig {

  private String digestAlgorithm;

  private Map<String, Set<String>> expectedIdentities;

  private Map<String, Map<String, Set<String>>> permissionAllowMap;

  @Override
  String digestAlgorithm() {
    return digestAlgorithm;
  }

  @Override
  Map<String, Set<String>> expectedIdentities() {
    return expectedIdentities;
  }

  @Override
  Map<String, Map<String, Set<String>>> permissionAllowMap() {
    return permissionAllowMap;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any instance of the abstract config type, read through its accessors, so another
    // subclass holding equal values also compares equal.
    if (o instanceof AppAuthenticator.AppAuthenticatorConfig) {
      AppAuthenticator.AppAuthenticatorConfig that = (AppAuthenticator.AppAuthenticatorConfig) o;
      return (this.permissionAllowMap.equals(that.permissionAllowMap()))
           && (this.expectedIdentities.equals(that.expectedIdentities()))
           && (this.digestAlgorithm.equals(that.digestAlgorithm()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash,
    // letting int overflow wrap.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.permissionAllowMap.hashCode();
    h$ *= 1000003;
    h$ ^= this.expectedIdentities.hashCode();
    h$ *= 1000003;
    h$ ^= this.digestAlgorithm.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "AppAuthenticatorConfig{"
        + "permissionAllowMap=" + permissionAllowMap + ", "
        + "expectedIdentities=" + expectedIdentities + ", "
        + "digestAlgorithm=" + digestAlgorithm
        + "}";
  }
}
