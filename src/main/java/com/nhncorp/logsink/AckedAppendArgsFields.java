/*
 * Names the one argument field, evt, with Thrift field id 1 so that fieldForId and the metadata
 * map can refer to it by enum constant.
 */
package com.nhncorp.logsink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum AckedAppendArgsFields implements TFieldIdEnum {
	EVT("evt");

    private final short thriftId;
    private final String fieldName;

    private static final Map<String, AckedAppendArgsFields> BY_NAME = new HashMap<String, AckedAppendArgsFields>();
    
    static {
      for (AckedAppendArgsFields e : EnumSet.allOf(AckedAppendArgsFields.class)) {
        BY_NAME.put(e.fieldName, e);
      }
    }

    private AckedAppendArgsFields(String fieldName) {
        // Every constant gets id 1 whatever its name, matching EVT_FIELD_DESC.
        this.thriftId = (short)1;
        this.fieldName = fieldName;
    }

    @Override
    public short getThriftFieldId() {
        return thriftId;
    }

    @Override
    public String getFieldName() {
        return fieldName;
    }
}
