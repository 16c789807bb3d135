package com.nhncorp.logsink;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TSimpleServer;
import org.apache.thrift.transport.TServerSocket;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands for the log collection server on 127.0.0.1: a Thrift service (binary protocol, libthrift's
 * TSimpleServer) whose ackedAppend call stores the event and answers OK. start() points
 * ncamera.reporter_port at it.
 */
public final class LogServer {

	/** Events received, in order. */
	public final List<LogEvent> events = new CopyOnWriteArrayList<>();
	private final TServerSocket socket;
	private final TServer server;

	private LogServer() throws TException {
		socket = new TServerSocket(new InetSocketAddress("127.0.0.1", 0));
		server = new TSimpleServer(new TServer.Args(socket).processor(this::process));
		Thread t = new Thread(server::serve, "LogServer");
		t.setDaemon(true);
		t.start();
	}

	public static LogServer start() throws TException {
		LogServer s = new LogServer();
		System.setProperty("ncamera.reporter_port", String.valueOf(s.socket.getServerSocket().getLocalPort()));
		return s;
	}

	private void process(TProtocol in, TProtocol out) throws TException {
		TMessage msg = in.readMessageBegin();
		if (!"ackedAppend".equals(msg.name)) {
			throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, msg.name);
		}
		AckedAppendArgs args = new AckedAppendArgs();
		args.read(in);
		in.readMessageEnd();
		events.add(args.evt);

		AckedAppendResult result = new AckedAppendResult();
		result.success = ResultCode.OK;
		out.writeMessageBegin(new TMessage("ackedAppend", TMessageType.REPLY, msg.seqid));
		result.write(out);
		out.writeMessageEnd();
		out.getTransport().flush();
	}

	public void stop() {
		server.stop();
		System.clearProperty("ncamera.reporter_port");
	}
}
