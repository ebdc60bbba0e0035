package androidx.security.app.authenticator;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.Map;
import java.util.Set;

public class AppAuthenticator {

  /**
   * Result code and optional message of an authentication.
   */
  @AutoValue
  abstract static class AppAuthenticatorResult {

    /**
     * Returns the Result Code
     */
    abstract int resultCode();

    /**
     * Returns the result message, or null if there is none
     */
    @Nullable
    abstract String resultMessage();
  }

  /**
   * Configuration used for {@link AppAuthenticator}.
   */
  @AutoValue
  abstract static class AppAuthenticatorConfig {


    abstract String digestAlgorithm();

    /**
     * Generated equals and hashCode compare configs by the value of all three members.
     */
    abstract Map<String, Set<String>> expectedIdentities();

    abstract Map<String, Map<String, Set<String>>> permissionAllowMap();
  }
}
