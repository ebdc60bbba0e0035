/*
 * Holds an authentication outcome, an int result code plus a nullable message, with equality,
 * hashing and text all built from both.
 */
package androidx.security.app.authenticator;

import androidx.annotation.Nullable;

final class AutoValue_AppAuthenticator_AppAuthenticatorResult extends AppAuthenticator.AppAuthenticatorResult {

  private int resultCode;

  private @Nullable String resultMessage;

  @Override
  int resultCode() {
    return resultCode;
  }

  @Override
  @Nullable
  String resultMessage() {
    return resultMessage;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppAuthenticator.AppAuthenticatorResult) {
      AppAuthenticator.AppAuthenticatorResult that = (AppAuthenticator.AppAuthenticatorResult) o;
      // A null message only equals another null message; otherwise String.equals decides, so the
      // null check must come before the dereference.
      return (this.resultCode == that.resultCode())
           && ((this.resultMessage == null) ? (that.resultMessage() == null) : this.resultMessage.equals(that.resultMessage()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.resultCode;
    h$ *= 1000003;
    // The int code was XORed in as is, and a null message contributes 0 in place of a string hash.
    h$ ^= (this.resultMessage == null) ? 0 : this.resultMessage.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "AppAuthenticatorResult{"
        + "resultCode=" + resultCode + ", "
        + "resultMessage=" + resultMessage
        + "}";
  }
}
