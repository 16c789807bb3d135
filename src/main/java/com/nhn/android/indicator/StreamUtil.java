/*
 * Static helper; because close errors are swallowed, calling it from a finally block never
 * replaces an exception already in flight.
 */
package com.nhn.android.indicator;

import java.io.Closeable;

public final class StreamUtil {
	/** Closes the stream if there is one; a failure to close is ignored. */
	public static void close(Closeable stream) {
		if(stream == null)
			return;
		try {
			stream.close();
		} catch(Exception e) {
		}
	}
}
