package androidx.lifecycle.runtime;

public final class R {
  private R() {}

  public static final class id {
    public static int idResA = 2131430081;

    private id() {}
  }
}
