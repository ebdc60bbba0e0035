package com.rd.pageindicatorview;

/**
 * Resource pointers used by PageIndicatorView library.
 */
public final class R {
	private R() {}

	public static final class attr {
		private attr() {}
	}

	public static final class color {
		private color() {}
	}

	public static final class dimen {
		private dimen() {}
	}

	public static final class drawable {
		private drawable() {}
	}

	public static final class id {
		private id() {}
	}

	public static final class integer {
		private integer() {}
	}

	public static final class layout {
		private layout() {}
	}

	public static final class string {
		private string() {}
	}

	public static final class style {
		private style() {}
	}

	public static final class styleable {
		private styleable() {}

		public static int[] a = new int[] {
            16843173,
            16843551,
            16844359,
            2130968637,
            2130969413,
        };

		public static int[] b = new int[] {
            2130969260,
            2130969261,
            2130969262,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
        };

		public static int[] c = new int[] {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969258,
            2130969268,
            2130969269,
            2130969270,
            2130970316,
        };

		public static int[] d = new int[] {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051,
        };

		public static int[] e = new int[] {
            16843173,
            16844052,
        };

		public static int[] f = new int[] {
            2130969776,
            2130969777,
            2130969778,
            2130969779,
            2130969780,
            2130969781,
            2130969782,
            2130969783,
            2130969784,
            2130969785,
            2130969786,
            2130969787,
            2130969788,
            2130969789,
            2130969790,
            2130969791,
            2130969792,
            2130969793,
        };

	}

}
