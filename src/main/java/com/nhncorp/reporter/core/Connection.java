/*
 * Wraps one Thrift socket to the log server and sends events one at a time, in lockstep with the
 * server. The constructor opens the socket at once, send() writes an ackedAppend request and
 * blocks for its reply, and close() shuts the socket that the client also uses.
 */
package com.nhncorp.reporter.core;

import com.nhncorp.logsink.LogEvent;
import com.nhncorp.logsink.LogServiceClient;
import com.nhncorp.logsink.ResultCode;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * One open socket to the log server. Each event is sent as an ackedAppend call and the server's
 * answer is awaited.
 */
final class Connection {

	private final TSocket socket;
	private final LogServiceClient client;

	Connection(String address, int port, int timeout) throws TTransportException {
		socket = new TSocket(address, port, timeout);
		// If open() throws TTransportException the constructor fails, so a Connection never exists
		// without a socket that opened.
		socket.open();
		client = new LogServiceClient(new TBinaryProtocol(socket));
	}

	/**
	 * Throws when the server answers anything but OK.
	 */
	void send(LogEvent logEvent) throws TException {
		client.sendAckedAppend(logEvent);
		// The reply is read right after the request, keeping exactly one request and one answer in
		// flight; any code other than OK, null included, becomes a TException.
		ResultCode result = client.recvAckedAppend();
		if (result != ResultCode.OK) {
			throw new TException("ackedAppend answered " + result);
		}
	}

	void close() {
		socket.close();
	}
}
