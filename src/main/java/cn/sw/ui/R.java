package cn.sw.ui;

/**
 * The resource ids of the UI library merged into the app: the members the app still calls, pinned
 * in res/values/public.xml beside the app's own.
 */
public final class R {
	public static final class color {
		public static final int blue_1 = 0x7f080027;
	}
	public static final class drawable {
		public static final int message_left_button_pressed = 0x7f0200fb;
		public static final int topbar_select = 0x7f0200fc;
	}
}
