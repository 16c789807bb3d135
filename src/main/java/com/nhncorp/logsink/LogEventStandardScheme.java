/*
 * Converts LogEvent to and from a Thrift protocol. write emits fields in id order 1 to 8 and
 * leaves out each string, binary or map field that is null, but always writes sendTime; fields
 * goes out as a map from string keys to binary values. read loops over field headers until the
 * stop marker, dispatches on the field id, reads a value only when its wire type matches, skips
 * everything else, and calls LogEvent.validate at the end.
 */
package com.nhncorp.logsink;

import java.nio.ByteBuffer;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.scheme.StandardScheme;

final class LogEventStandardScheme extends StandardScheme {
	
  @Override
  public final void write(TProtocol prot, TBase struct)
  throws TException {
    LogEvent logEvent = (LogEvent)struct;
    LogEvent.validate();

    TStruct structDesc = LogEvent.STRUCT_DESC;
    prot.writeStructBegin(structDesc);
    
    if (logEvent.projectName != null) {
      prot.writeFieldBegin(LogEvent.PROJECT_NAME_FIELD_DESC);
      prot.writeString(logEvent.projectName);
      prot.writeFieldEnd();
    }
    
    if (logEvent.projectVersion != null) {
      prot.writeFieldBegin(LogEvent.PROJECT_VERSION_FIELD_DESC);
      prot.writeString(logEvent.projectVersion);
      prot.writeFieldEnd();
    }
    
    if (logEvent.logType != null) {
      prot.writeFieldBegin(LogEvent.LOG_TYPE_FIELD_DESC);
      prot.writeString(logEvent.logType);
      prot.writeFieldEnd();
    }

    // logSource needs both a non-null value and isSetLogSource to be true before it is written.
    if (logEvent.logSource != null && logEvent.isSetLogSource()) {
      prot.writeFieldBegin(LogEvent.LOG_SOURCE_FIELD_DESC);
      prot.writeString(logEvent.logSource);
      prot.writeFieldEnd();
    }
    
    if (logEvent.body != null) {
      prot.writeFieldBegin(LogEvent.BODY_FIELD_DESC);
      prot.writeBinary(logEvent.body);
      prot.writeFieldEnd();
    }
    
    // Written with no null check, unlike the fields around it, so every encoded event carries
    // field 6.
    prot.writeFieldBegin(LogEvent.SEND_TIME_FIELD_DESC);
    prot.writeI64(logEvent.sendTime);
    prot.writeFieldEnd();
    
    if (logEvent.host != null) {
    	prot.writeFieldBegin(LogEvent.HOST_FIELD_DESC);
    	prot.writeString(logEvent.host);
    	prot.writeFieldEnd();
    }
    
    if (logEvent.fields != null) {
      prot.writeFieldBegin(LogEvent.FIELDS_FIELD_DESC);
      // The header states both key and value as type 11 (in Thrift, binary shares the string wire
      // type) and the entry count, which tells the reader how many pairs follow.
      prot.writeMapBegin(
    		  new TMap((byte)11, (byte)11, logEvent.fields.size()));
      // Each entry goes out as key then value, the same order the reader uses.
      for (java.util.Map.Entry<String, ByteBuffer> entry : logEvent.fields.entrySet()) {
    	prot.writeString(entry.getKey());
        prot.writeBinary(entry.getValue());
      }
      prot.writeMapEnd();
      prot.writeFieldEnd();
    }

    prot.writeFieldStop();
    prot.writeStructEnd();
  }

  @Override
  public final void read(TProtocol prot, TBase struct)
  throws TException {
    LogEvent logEvent = (LogEvent)struct;
    prot.readStructBegin();
    TField field;
    while(true) {
      field = prot.readFieldBegin();
      // Type 0 is the STOP marker that ends the struct.
      if(field.type == 0x00) break;

      switch(field.id) {
      case 1:
          // Ids 1 to 5 and 7 expect type 11 (string or binary), 6 expects 10 (64-bit int) and 8
          // expects 13 (map); on a type mismatch the value is skipped and the field keeps what it
          // held before.
          if (field.type == (byte)11) {
            logEvent.projectName = prot.readString();
            LogEvent.afterProjectNameRead();
          } else {
            TProtocolUtil.skip(prot, field.type);
          }
          break;
      case 2:
          if (field.type == (byte)11) {
            logEvent.projectVersion = prot.readString();
            LogEvent.afterProjectVersionRead();
          } else {
            TProtocolUtil.skip(prot, field.type);
          }
          break;
      case 3:
          if (field.type == (byte)11) {
            logEvent.logType = prot.readString();
            LogEvent.afterLogTypeRead();
          } else {
            TProtocolUtil.skip(prot, field.type);
          }
          break;
      case 4:
          if (field.type == (byte)11) {
            logEvent.logSource = prot.readString();
            LogEvent.afterLogSourceRead();
          } else {
            TProtocolUtil.skip(prot, field.type);
          }
          break;
      case 5:
          if (field.type == (byte)11) {
            logEvent.body = prot.readBinary();
            LogEvent.afterBodyRead();
          } else {
            TProtocolUtil.skip(prot, field.type);
          }
          break;
      case 6:
          if (field.type == (byte)10) {
            logEvent.sendTime = prot.readI64();
            logEvent.afterSendTimeRead();
          } else {
            TProtocolUtil.skip(prot, field.type);
          }
          break;
      case 7:
          if (field.type == (byte)11) {
            logEvent.host = prot.readString();
            LogEvent.afterHostRead();
          } else {
            TProtocolUtil.skip(prot, field.type);
          }
          break;
      case 8:
          if (field.type == (byte)13) {
              {
                TMap mapInfo = prot.readMapBegin();
                // The capacity is twice the entry count, for example 6 entries give 12, so with
                // HashMap's default 0.75 load factor (threshold 9) the map does not resize while
                // it fills; a repeated key keeps the value read last, since put replaces it.
                logEvent.fields = new java.util.HashMap<String,ByteBuffer>(2*mapInfo.size);
                for (int i = 0; i < mapInfo.size; ++i)
                {
                  String key;
                  ByteBuffer value;
                  key = prot.readString();
                  value = prot.readBinary();
                  logEvent.fields.put(key, value);
                }
                prot.readMapEnd();
                LogEvent.afterFieldsRead();
              }
          } else {
            TProtocolUtil.skip(prot, field.type);
          }
          break;
        default:
          // Any unknown id, for example 9, is skipped whole, so a stream with extra fields still
          // decodes.
          TProtocolUtil.skip(prot, field.type);
      }
      prot.readFieldEnd();
    }
    prot.readStructEnd();

    LogEvent.validate();
  }

}
