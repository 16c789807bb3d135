/*
 * Runs when a thread dies from an uncaught exception. It prints the stack trace into a string and
 * reports it through the ErrorReporter at FATAL level, with the exception's class name and text.
 * It then hands the same thread and exception to forwardUncaughtException.
 */
package com.nhncorp.reporter.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default uncaught-exception handler installed by the first ErrorReporter. It reports the crash
 * with its stack trace as the dump, then passes the exception on to the handler it replaced.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final ErrorReporter reporter;

	CrashHandler(ErrorReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// A failure while reporting is swallowed so that the exception still reaches the
		// forwarding call below.
		try {
			StringWriter sw = new StringWriter();
			throwable.printStackTrace(new PrintWriter(sw));
			// The dump is the full stack trace encoded as UTF-8 bytes.
			reporter.reportCrash("FATAL", null, throwable.getClass().getName(), throwable.toString(), sw.toString().getBytes("UTF-8"), throwable);
		} catch (Exception ignore) {
		}
		reporter.forwardUncaughtException(thread, throwable);
	}
}
