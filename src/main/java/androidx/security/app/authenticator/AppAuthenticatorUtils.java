package androidx.security.app.authenticator;

class AppAuthenticatorUtils {
  /**
   * Hex text built from this table is always lowercase.
   */
  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  /**
   * Exception to indicate an issue with {@link AppAuthenticator}
   */
  private static class AppAuthenticatorUtilsException extends RuntimeException {}
}
