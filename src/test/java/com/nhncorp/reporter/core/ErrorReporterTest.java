/*
 * Checks ErrorReporter against a LogServer, started for each test, that collects the LogEvents it
 * receives in events. A built event must arrive with its project, body, time and string fields.
 * Constructing a reporter installs a default uncaught-exception handler that reports a crash and
 * then passes it to the handler set before it. A malformed version must be refused before any
 * handler is installed. tearDown restores the handler found in setUp, so a reporter from one test
 * cannot catch crashes in the next.
 */
package com.nhncorp.reporter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.nhncorp.logsink.LogEvent;
import com.nhncorp.logsink.LogServer;
import com.nhncorp.reporter.core.exception.ReporterException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

	private LogServer server;
	private Thread.UncaughtExceptionHandler saved;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		saved = Thread.getDefaultUncaughtExceptionHandler();
		server = LogServer.start();
		// Every test runs with the ConnectivityManager shadow reporting no active network; the
		// events must still reach the server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(saved);
		server.stop();
	}

	private static String field(LogEvent evt, String key) {
		// Fields are ByteBuffers; decoding a duplicate leaves the stored buffer's position
		// untouched, so the same field can be read more than once.
		return StandardCharsets.UTF_8.decode(evt.fields.get(key).duplicate()).toString();
	}

	@Test
	public void builtEventReachesLogServerWithItsFields() throws Exception {
		ErrorReporter reporter = new ErrorReporter(app, "ncamera", "1.0.3", "key", "127.0.0.1", "user1");
		// Extra config fields arrive as event fields under their own keys, as the Screen check
		// below shows.
		reporter.getConfig().fields = Collections.singletonMap("Screen", "camera");
		reporter.send(reporter.buildEvent("hello", "ERROR", "E01", "Main", 123L, new IllegalStateException("boom")));

		assertEquals(1, server.events.size());
		LogEvent evt = server.events.get(0);
		assertEquals("ncamera", evt.projectName);
		assertEquals("1.0.3", evt.projectVersion);
		assertEquals("hello", StandardCharsets.UTF_8.decode(evt.body).toString());
		assertEquals(123L, evt.sendTime);
		assertEquals("ERROR", field(evt, "logLevel"));
		assertEquals("E01", field(evt, "errorCode"));
		assertEquals("user1", field(evt, "UserId"));
		assertEquals("Main", field(evt, "Location"));
		assertEquals("camera", field(evt, "Screen"));
		assertTrue(field(evt, "Exception").contains("boom"));
	}

	@Test
	public void crashIsReportedThenPassedToPreviousHandler() throws Exception {
		AtomicReference<Throwable> passed = new AtomicReference<>();
		// Set before the reporter is constructed, so the reporter finds this recording handler as
		// the previous one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.set(e));
		new ErrorReporter(app, "ncamera", "1.0", "key", "127.0.0.1", null);
		RuntimeException crash = new RuntimeException("crash");

		// Calls whatever handler is now the default, which the constructor replaced.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		assertSame(crash, passed.get());
		LogEvent evt = server.events.get(0);
		assertEquals("CrashDump", evt.logSource);
		// A null user id is sent as "-".
		assertEquals("-", field(evt, "UserId"));
		assertTrue(field(evt, "DmpData").contains("java.lang.RuntimeException: crash"));
	}

	@Test
	public void badVersionIsRefusedBeforeAnythingIsInstalled() {
		// An empty version, one starting with a dot and one joined by a hyphen must all throw
		// ReporterException.
		for (String version : new String[] { "", ".1", "1-0" }) {
			assertThrows(ReporterException.class, () -> new ErrorReporter(app, "p", version, "k", "127.0.0.1", "u"));
		}
		// The default handler is still the one saved in setUp, so the version is checked before
		// the handler is installed.
		assertSame(saved, Thread.getDefaultUncaughtExceptionHandler());
	}
}
