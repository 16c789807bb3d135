/*
 * Writes and reads AckedAppendResult: success goes on the wire as a 32-bit int under field id 0
 * and becomes a ResultCode again when read. Unknown fields, and field 0 arriving with the wrong
 * type, are skipped, and the read loop ends at the stop marker.
 */
package com.nhncorp.logsink;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.scheme.StandardScheme;

final class AckedAppendResultStandardScheme extends StandardScheme {
	
	@Override
	public final void write(TProtocol prot, TBase struct)
 	  throws TException {
		AckedAppendResult result = (AckedAppendResult)struct;
		AckedAppendResult.validate();

		TStruct structDesc = AckedAppendResult.STRUCT_DESC;
		prot.writeStructBegin(structDesc);

		// An unset success is omitted; a reply read without it leaves success null, and
		// recvAckedAppend then throws MISSING_RESULT.
		if (result.success != null) {
		  prot.writeFieldBegin(AckedAppendResult.SUCCESS_FIELD_DESC);
		  prot.writeI32(result.success.getValue());
		  prot.writeFieldEnd();
		}

		prot.writeFieldStop();
		prot.writeStructEnd();
    }

	@Override
	public final void read(TProtocol prot, TBase struct)
     throws TException {
    	AckedAppendResult result = (AckedAppendResult)struct;
    	prot.readStructBegin();
    	TField field;
    	while(true) {
    		field = prot.readFieldBegin();
            if(field.type == 0x00) break;

            switch(field.id) {
            case 0:
              if (field.type == (byte)8) {
                // The wire int goes back through ResultCode.findByValue, the reverse of the
                // getValue used in write.
                result.success = ResultCode.findByValue(prot.readI32());
                AckedAppendResult.afterSuccessRead();
              } else {
                TProtocolUtil.skip(prot, field.type);
              }
              break;
            default:
              TProtocolUtil.skip(prot, field.type);
          }
          prot.readFieldEnd();
        }
        prot.readStructEnd();

        AckedAppendResult.validate();
     }
}
