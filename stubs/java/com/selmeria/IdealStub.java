/*
 * Reads what reached the native engine's stand-in (stubs/native/ideal_wrap.c): each call to a
 * native method of Ideal is kept there as one line, its name and its arguments.
 */
package com.selmeria;

public class IdealStub {
	static {
		System.loadLibrary("IdealWrap");
	}

	/** The kept lines, one call a line, oldest first; the stand-in forgets them. */
	public static native String takeCalls();
}
