package com.welnerix.tool;

public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background = 0x7f02000f;
    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 0x7f04001c;

    public static int ic_launcher_foreground = 0x7f04001d;

    public static int ic_launcher_mark = 0x7f04001e;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f080000;
    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f090003;
    private string() {}
  }

  public static final class style {
    public static int Theme_Welnerix = 0x7f0a0009;
    private style() {}
  }

  public static final class xml {
    public static int file_paths = 0x7f0c0000;
    private xml() {}
  }
}
