/*
 * Builds log events that describe an Android app and device, and sends them to a log server
 * through a Connector. The constructor validates the version, fills a ReporterConfig from its
 * arguments and system services, creates the connector, and installs a CrashHandler as the
 * process-wide default uncaught-exception handler while keeping the previous one. buildEvent
 * assembles an event from config and its arguments, and send stamps the project fields and ships
 * the event over a fresh connection. reportCrash adds dump data and a CrashDump source before
 * sending, and forwardUncaughtException passes exceptions on to the handler that was replaced.
 */
package com.nhncorp.reporter.core;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nhncorp.logsink.LogEvent;
import com.nhncorp.reporter.core.exception.ReporterException;
import com.nhncorp.reporter.core.util.NetworkInfoUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Iterator;

public final class ErrorReporter {

	private ReporterConfig config = new ReporterConfig();

	/**
	 * Created by initConnector, either in the constructor or lazily by send, and reused
	 * afterwards.
	 */
	private Connector connector = null;
	
	// the log server's port; the system property ncamera.reporter_port sets another (runs here use a stand-in's)
	private int port = Integer.getInteger("ncamera.reporter_port", 10006);
	private long timeout = 1000L;
	private String protocol = "tcp";
	private boolean debug = false;
	 
	private String charsetName = "UTF-8";
	
	/**
	 * The version is checked before any state is touched, so a bad version throws with no handler
	 * installed. The port is always the default of the port field, and config.port mirrors it because send()
	 * and reportCrash() read config.
	 */
	public ErrorReporter(Context context, String projectName, String version, String apiKey, String serverAddress, String userId) throws ReporterException {
		validateVersion(version);
		
		config.projectName = projectName;
		config.projectVersion = version;
		config.apiKey = apiKey;
		config.serverAddress = serverAddress;
		config.port = this.port;
		config.userId = userId;
		config.activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		config.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		config.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		initConnector(serverAddress, this.port);
		
		// Skips installation when the default handler is already a CrashHandler. A second reporter
		// therefore neither stacks handlers nor saves one as its own previousHandler.
		if(crashHandler == null && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
			crashHandler = new CrashHandler(this);
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();			
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}
	}

	/**
	 * Synchronized on this, so concurrent callers create at most one connector. An empty address
	 * falls back to the built-in one and a non-positive port falls back to the port field. The
	 * connector's charset is always UTF-8, not charsetName.
	 */
	private void initConnector(String serverAddress, int port) {
		synchronized(ErrorReporter.this) {
			if(connector == null) {
				String connectorAddress = serverAddress;
				if(connectorAddress == null || connectorAddress.length() <= 0) {
					connectorAddress = "10.98.213.73";
				}
				
				if(port <= 0) {
					port = this.port;
				}
				
				connector = new Connector(connectorAddress, port, Charset.forName("UTF-8"), timeout, protocol);
				connector.setDebug(debug);
			}			
		}
	}

	/**
	 * Never throws. A ReporterException is printed only in debug mode, any other exception is
	 * always printed, and the finally block closes the connection. projectName and projectVersion
	 * are taken straight from config and replace the converted values that buildEvent set. A null
	 * connection means nothing is sent.
	 */
	public final void send(LogEvent logEvent) {
		Connection connection = null;
		try {
			if(logEvent == null) {
				throw new ReporterException("Log Information is null.");
			}
			
			if(connector == null) {
				initConnector(config.serverAddress, config.port);
			}
			
			if(connector == null) {
				throw new ReporterException("connectorFactory is null");
			}
			
			if(config.projectName == null || config.projectVersion == null) {
				throw new ReporterException("Project Information is null");
			}

			connection = connector.getConnection();
			if(connection != null) {
				logEvent.setProjectName(config.projectName);
				logEvent.setProjectVersion(config.projectVersion);
				connection.send(logEvent);
			}
		}
		catch(ReporterException e) {
			if(debug) {
				System.out.println("[NELO2] error occurred..");
				e.printStackTrace();
			}
		}
		catch(Exception e) {
			System.out.println("[Error] error occurred..");
			e.printStackTrace();
		}
		finally {
			if(connection != null) {
				connection.close();
			}
		}
	}
	
	/**
	 * Restores the previous handler only while this reporter's CrashHandler is still the default,
	 * so a handler installed later is left in place.
	 */
	@Override
	protected final void finalize() throws Throwable {
		
		if(crashHandler != null && crashHandler == Thread.getDefaultUncaughtExceptionHandler()) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
			crashHandler = null;
		}
		
		super.finalize();
	}
	
	public final ReporterConfig getConfig() {
		return config;
	}
	
	/**
	 * Checks config in this order and throws on the first failure. An empty userId is replaced
	 * with "-" in config itself, so the change persists. Once the checks pass the result is always
	 * true, because send reports no failure. A null dmpData makes ByteBuffer.wrap throw
	 * NullPointerException before anything is sent.
	 */
	final boolean reportCrash(String level, String location, String module, String logMessage, byte[] dmpData, Throwable throwable) throws ReporterException {
		if(TextUtils.isEmpty(config.serverAddress)) {
			throw new ReporterException("Report Server address is invalid");
		}

		if(config.port <= 0) {
			throw new ReporterException("Report Server port is invalid");
		}

		if(TextUtils.isEmpty(config.projectName)) {
			throw new ReporterException("Application id is invalid");
		}

		if(config.timeout < 0) {
			throw new ReporterException("Timeout is negative");
		}
		
		if(TextUtils.isEmpty(config.userId)) {
			config.userId = "-";
		}
		
		LogEvent logEvent = buildEvent(logMessage, level, module, location, System.currentTimeMillis(), throwable);
		logEvent.putField("DmpData", ByteBuffer.wrap(dmpData));
		// Set after buildEvent so that it overrides the configured or default log source.
		logEvent.setLogSource("CrashDump");
		
		send(logEvent);
		
		return true;
	}
	
	private CrashHandler crashHandler = null;
	private Thread.UncaughtExceptionHandler previousHandler = null;
	
	/**
	 * Does nothing when no handler was installed before this reporter's own.
	 */
	final void forwardUncaughtException(Thread thread, Throwable throwable) {
		if(previousHandler != null)
			previousHandler.uncaughtException(thread, throwable);
	}
	
	/**
	 * The first character must be an ASCII letter or digit, and the rest must be letters, digits
	 * or dots. "1.0.2" passes, ".1" fails at the first character, and "1.0-beta" fails at '-'.
	 * Consecutive or trailing dots, as in "1..2.", are accepted.
	 */
	private static void validateVersion(String version) throws ReporterException {
		char c;
		if(TextUtils.isEmpty(version)) {
			throw new ReporterException("Version string is invalid.");
		}
		
		c = version.charAt(0);
		if(!isAlphanumeric(c)) {
			throw new ReporterException("Version string is invalid.");
		}
		for(int i = 1; i < version.length(); i++) {
			c = version.charAt(i);
			if(c != '.' && !isAlphanumeric(c)) {
				throw new ReporterException("Version string is invalid.");
			}
		}
	}

	private static boolean isAlphanumeric(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
	
	/**
	 * convertCharset turns empty strings into null. For logMessage that makes getBytes throw
	 * NullPointerException, and getBytes encodes with the platform default charset. putField skips
	 * empty values. Entries of config.fields are added last, so a configured key that matches one
	 * used above replaces that value.
	 */
	public final LogEvent buildEvent(String logMessage, String level, String module, String location, long logTime, Throwable throwable) throws ReporterException {
		
		if(config == null) {
			throw new ReporterException("[Init Error]", " Nelo Handle ERROR");
		}

		LogEvent logEvent = new LogEvent();
		logEvent.setProjectName(convertCharset(config.projectName));
		logEvent.setProjectVersion(convertCharset(config.projectVersion));
		logEvent.setLogType(convertCharset(TextUtils.isEmpty(config.logType) ? "nelo2-log" : config.logType));
		logEvent.setLogSource(convertCharset(TextUtils.isEmpty(config.logSource) ? "nelo2-android" : config.logSource));		
		logEvent.setHost(convertCharset(NetworkInfoUtil.getLocalIpAddress(config.connectivityManager)));
		logEvent.setBody(convertCharset(logMessage).getBytes());
		logEvent.setSendTime(logTime);

		putField(logEvent, "logLevel", level);
		putField(logEvent, "errorCode", module);
		putField(logEvent, "UserId", config.userId);
		putField(logEvent, "Location", location);
		putField(logEvent, "Platform", "Android " + Build.VERSION.RELEASE);
		putField(logEvent, "Carrier", config.telephonyManager == null ? "" : config.telephonyManager.getNetworkOperatorName());
		putField(logEvent, "NetworkType", NetworkInfoUtil.getNetworkType(config.connectivityManager));
		putField(logEvent, "DeviceModel", Build.MODEL);
		putField(logEvent, "CountryCode", config.telephonyManager == null ? "" : config.telephonyManager.getNetworkCountryIso());
		putField(logEvent, "NeloSDK", "nelo2-android-sdk-0.7.9");
		
		if(throwable != null) {
			StringWriter sw = new StringWriter();
			throwable.printStackTrace(new PrintWriter(sw));
			
			putField(logEvent, "Exception", sw.toString());
			putField(logEvent, "Cause", throwable.getCause() != null ? throwable.getCause().toString() : throwable.getMessage());
			
			// The top stack frame fills Location only when location is null; an empty location is
			// neither stored nor replaced.
			if(location == null && throwable.getStackTrace() != null && throwable.getStackTrace().length > 0) {
				putField(logEvent, "Location", throwable.getStackTrace()[0].toString());
			}
		}
		
		if(config.fields != null) {
			Iterator<String> it = config.fields.keySet().iterator();
			String key, val;
			
			while(it.hasNext()) {
				key = it.next();
				val = config.fields.get(key);
				
				if(!TextUtils.isEmpty(key)) {
					if(TextUtils.isEmpty(val))
						val = "-";
					
					logEvent.putField(key, encodeUtf8(convertCharset(val)));
				}
			}
		}
		
		return logEvent;
	}
	
	/**
	 * With the default charsetName of UTF-8, the string comes back unchanged. Otherwise it is
	 * encoded in charsetName and the bytes are reread as UTF-8, and an encoding error keeps the
	 * original string.
	 */
	private String convertCharset(String str) {
		if(TextUtils.isEmpty(str)) {
			return null;
		}
		
		if(!"UTF-8".equalsIgnoreCase(Charset.forName(charsetName).name())) {
			try {
				str = new String(str.getBytes(charsetName), "UTF-8");
			} catch(UnsupportedEncodingException e) {
				System.err.println(e.getMessage());
			}
		}
		
		return str;
	}
	
	/**
	 * Returns null when encoding fails, including for a null string, so the event's map can hold a
	 * null value.
	 */
	private static ByteBuffer encodeUtf8(String str) {
		ByteBuffer buf = null;
		
		try {
			CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder();
			
			buf = encoder.encode(CharBuffer.wrap(str));
		}
		catch(CharacterCodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buf;
	}

	/**
	 * A null or empty value adds no entry at all.
	 */
	private void putField(LogEvent logEvent, String key, String val) {
		if(!TextUtils.isEmpty(val)) {
			logEvent.putField(key, encodeUtf8(convertCharset(val)));
		}		
	}

}
