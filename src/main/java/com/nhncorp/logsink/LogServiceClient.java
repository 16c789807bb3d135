/*
 * Client for the ackedAppend call: sendAckedAppend wraps a LogEvent in AckedAppendArgs and sends
 * it, and recvAckedAppend reads the reply into an AckedAppendResult. The two calls must be made in
 * that order on the same protocol.
 */
package com.nhncorp.logsink;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TProtocol;

public final class LogServiceClient extends TServiceClient {
	
        /**
         * LogServiceClient constructor
         * @param prot TProtocol object for inbound and outbound
         */
	public LogServiceClient(TProtocol prot) {
		// The same protocol serves both as input and as output.
		super(prot, prot);
	}

	public final void sendAckedAppend(LogEvent evt)
			throws TException
	{ 
		AckedAppendArgs args = new AckedAppendArgs();
		args.setEvt(evt);
		sendBase("ackedAppend", args);
	}
	
	public final ResultCode recvAckedAppend()
			throws TException
	{      
	    AckedAppendResult result = new AckedAppendResult();
	    receiveBase(result, "ackedAppend");
	    if (result.isSetSuccess()) {
	      return result.success;
	    }
        // Reached when the reply carried no success code, so the caller gets an exception instead
        // of null.
        throw new TApplicationException(TApplicationException.MISSING_RESULT, "ackedAppend failed: unknown result");
	}

}
