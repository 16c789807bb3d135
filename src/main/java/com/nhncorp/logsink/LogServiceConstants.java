/*
 * Declares no constants; it has only an empty public constructor.
 */
package com.nhncorp.logsink;

public final class LogServiceConstants {
	public LogServiceConstants() {
    }
}
