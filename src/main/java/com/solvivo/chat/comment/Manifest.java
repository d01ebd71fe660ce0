/*
 * Holds permission name strings built by joining literals, so each is still a compile-time
 * constant.
 */
package com.solvivo.chat.comment;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com." + "solvivo" + ".permission.C2D_MESSAGE";
		public static final String MESSAGE = "com." + "solvivo" + ".push" + ".permission.MESSAGE";
		public static final String solvivo = "getui.permission.GetuiService." + "com." + "solvivo";
	}
}
