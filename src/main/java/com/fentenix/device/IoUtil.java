package com.fentenix.device;

import java.io.Closeable;

/** Stream helpers. */
public final class IoUtil {
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}
}
