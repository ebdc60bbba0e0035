package androidx.fragment;

public final class R {
  private R() {}

  public static final class animator {
    public static int animatorResA = 2130837509;
    public static int animatorResB = 2130837510;
    public static int animatorResC = 2130837511;
    public static int animatorResD = 2130837512;
    public static int animatorResE = 2130837513;
    public static int animatorResF = 2130837514;

    private animator() {}
  }

  public static final class anim {
    private anim() {}
  }

  public static final class id {
    public static int idResA = 2131428272;
    public static int idResB = 2131429398;
    public static int idResC = 2131430088;

    private id() {}
  }

  public static final class styleable {
    public static int[] styleableAttrsA = {16842755, 16842960, 16842961};
    public static int[] styleableAttrsE = {16842755, 16842961};
    public static int styleableIndexB = 0;
    public static int styleableIndexC = 1;
    public static int styleableIndexD = 2;
    public static int styleableIndexF = 0;
    public static int styleableIndexG = 1;

    private styleable() {}
  }
}
