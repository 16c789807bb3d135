/*
 * Identifies the single reply field, success, with Thrift field id 0 so that fieldForId and the
 * metadata map can refer to it.
 */
package com.nhncorp.logsink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum AckedAppendResultFields implements TFieldIdEnum {

	SUCCESS("success");

	private final short thriftId;
	private final String fieldName;

	private static final Map<String, AckedAppendResultFields> BY_NAME = new HashMap<String, AckedAppendResultFields>();
    
	static {
		for (AckedAppendResultFields e : EnumSet.allOf(AckedAppendResultFields.class)) {
			BY_NAME.put(e.fieldName, e);
		}
	}
    
	private AckedAppendResultFields(String fieldName) {
		// Every constant gets id 0, matching SUCCESS_FIELD_DESC and the case 0 branch of the
		// scheme.
		this.thriftId = (short)0;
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
