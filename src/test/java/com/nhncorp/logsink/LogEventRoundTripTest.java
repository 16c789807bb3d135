/*
 * Checks the Thrift plumbing of the log sink with in-memory buffers. An AckedAppendArgs carrying a
 * full LogEvent is written and read back through the binary protocol. LogServiceClient then reads
 * two queued replies, one with a result and one without.
 */
package com.nhncorp.logsink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class LogEventRoundTripTest {

	@Test
	public void argsWithEventSurviveBinaryProtocol() throws Exception {
		LogEvent evt = new LogEvent().setProjectName("p").setProjectVersion("1.0").setLogType("t")
				.setLogSource("s").setBody("body".getBytes(StandardCharsets.UTF_8)).setSendTime(42L).setHost("h");
		evt.putField("k", ByteBuffer.wrap("v".getBytes(StandardCharsets.UTF_8)));
		TMemoryBuffer buf = new TMemoryBuffer(256);
		// Writer and reader share buf, so the read consumes exactly the bytes written here.
		new AckedAppendArgs().setEvt(evt).write(new TBinaryProtocol(buf));

		AckedAppendArgs back = new AckedAppendArgs();
		back.read(new TBinaryProtocol(buf));
		assertEquals(evt, back.evt);
		// equals and compareTo must agree on the copy that was read back.
		assertEquals(0, evt.compareTo(back.evt));
		assertEquals(42L, back.evt.sendTime);
	}

	@Test
	public void clientReadsResultAndRejectsReplyWithout() throws Exception {
		TMemoryBuffer buf = new TMemoryBuffer(64);
		TBinaryProtocol prot = new TBinaryProtocol(buf);
		AckedAppendResult ok = new AckedAppendResult();
		ok.success = ResultCode.DENY;
		// Queues two replies in order: the first with success set to DENY, the second with no
		// field set.
		for (AckedAppendResult r : new AckedAppendResult[] { ok, new AckedAppendResult() }) {
			prot.writeMessageBegin(new TMessage("ackedAppend", TMessageType.REPLY, 0));
			r.write(prot);
			prot.writeMessageEnd();
		}
		LogServiceClient client = new LogServiceClient(prot);
		assertEquals(ResultCode.DENY, client.recvAckedAppend());
		// The second reply has no success value, so recvAckedAppend throws a TApplicationException
		// of type MISSING_RESULT.
		TApplicationException e = assertThrows(TApplicationException.class, client::recvAckedAppend);
		assertEquals(TApplicationException.MISSING_RESULT, e.getType());
	}
}
