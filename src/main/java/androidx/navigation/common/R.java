package androidx.navigation.common;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}
  }

  public static final class styleable {
    public static int[] styleableAttrsA = {
      16842960, 2130969056, 2130969140, 2130969154, 2130969427, 2130969802, 2130969803,
      2130969804, 2130969805, 2130969806, 2130969866
    };
    public static int styleableIndexA = 2;
    public static int styleableIndexB = 0;
    public static int styleableIndexC = 1;
    public static int styleableIndexD = 2;
    public static int styleableIndexE = 3;
    public static int styleableIndexF = 4;
    public static int styleableIndexG = 5;
    public static int styleableIndexH = 6;
    public static int styleableIndexI = 7;
    public static int styleableIndexJ = 8;
    public static int styleableIndexK = 9;
    public static int styleableIndexL = 10;
    public static int[] styleableAttrsM = {16842755, 16843245, 2130968652, 2130969726};
    public static int styleableIndexN = 0;
    public static int styleableIndexO = 1;
    public static int styleableIndexP = 2;
    public static int styleableIndexQ = 3;
    public static int[] styleableAttrsR = {16844014, 2130968582, 2130969647, 2130970329};
    public static int styleableIndexS = 1;
    public static int styleableIndexT = 2;
    public static int styleableIndexU = 3;
    public static int[] styleableAttrsV = {2130970007};
    public static int[] styleableAttrsX = {16842753, 16842960, 2130969874};
    public static int styleableIndexW = 0;
    public static int styleableIndexY = 0;
    public static int styleableIndexZ = 1;

    private styleable() {}
  }
}
