/*
 * Encodes and decodes AckedAppendArgs: write emits evt as field 1 only when it is set, and read
 * loops over incoming field headers until the stop marker, filling evt and skipping everything
 * else. write calls args.validate() before writing anything, and read calls it after the struct
 * end.
 */
package com.nhncorp.logsink;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.scheme.StandardScheme;

final class AckedAppendArgsStandardScheme extends StandardScheme {

  @Override
  public final void write(TProtocol prot, TBase struct)
  throws TException {
    AckedAppendArgs args = (AckedAppendArgs)struct;
    args.validate();

    TStruct structDesc = AckedAppendArgs.STRUCT_DESC;
    prot.writeStructBegin(structDesc);

    // A null evt is left out entirely, so the reader sees only the stop marker and evt stays null.
    if (args.evt != null) {
      prot.writeFieldBegin(AckedAppendArgs.EVT_FIELD_DESC);
      args.evt.write(prot);
      prot.writeFieldEnd();
    }

    prot.writeFieldStop();
    prot.writeStructEnd();
  }

  @Override
  public final void read(TProtocol prot, TBase struct)
  throws TException {
    AckedAppendArgs args = (AckedAppendArgs)struct;
    prot.readStructBegin();
    TField field;
    while(true) {
      field = prot.readFieldBegin();
      // Type 0 is Thrift's STOP marker, which ends the struct.
      if(field.type == 0x00) break;

      switch(field.id) {
      case 1:
            // Id 1 arriving with any type other than struct (12) is skipped, so the stream stays
            // aligned and evt is left unset.
            if (field.type == (byte)12) {
              args.evt = new LogEvent();
              args.evt.read(prot);
              AckedAppendArgs.afterEvtRead();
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

    args.validate();
  }

}
