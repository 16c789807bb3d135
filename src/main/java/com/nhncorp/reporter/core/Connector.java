/*
 * Keeps the log server's address, port, timeout and protocol, and builds a fresh Connection on
 * every getConnection() call. Failures come back as null instead of exceptions, so every caller
 * must check the result. When debug is set, a failed connect is also printed to standard output.
 */
package com.nhncorp.reporter.core;

import org.apache.thrift.transport.TTransportException;

import java.nio.charset.Charset;

/**
 * Opens connections to the log server. Only the "tcp" protocol is served: each connection is a
 * Thrift socket with the binary protocol.
 */
final class Connector {

	private final String address;
	private final int port;
	private final Charset charset;
	private final long timeout;
	private final String protocol;
	private boolean debug = false;

	Connector(String address, int port, Charset charset, long timeout, String protocol) {
		this.address = address;
		this.port = port;
		this.charset = charset;
		this.timeout = timeout;
		this.protocol = protocol;
	}

	void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Returns null when the server can't be reached or the protocol is not "tcp".
	 */
	Connection getConnection() {
		// The comparison ignores case, so "TCP" also passes; a null protocol fails the check and
		// gives null.
		if (!"tcp".equalsIgnoreCase(protocol)) {
			return null;
		}
		try {
			// The long timeout is narrowed to the int milliseconds that TSocket takes.
			return new Connection(address, port, (int) timeout);
		} catch (TTransportException e) {
			if (debug) {
				System.out.println("[NELO2] connect to " + address + ":" + port + " (" + charset + ") failed: " + e);
			}
			return null;
		}
	}
}
