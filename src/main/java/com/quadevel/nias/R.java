package com.quadevel.nias;

public final class R {
  private R() {}

  public static final class color {
    public static int app_inbox_background = 2131099689;
    public static int h4d_color_primary = 2131100165;
    public static int nias_white = 2131101534;

    private color() {}
  }

  public static final class string {
    public static int app_inbox_tab_title = 2132017417;
    public static int app_name = 2132017418;

    private string() {}
  }
}
