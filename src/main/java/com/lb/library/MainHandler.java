package com.lb.library;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

	private static Handler handler;

	/**
	 * A Handler on the main looper, made on first use.
	 */
	public static synchronized Handler get() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

}
