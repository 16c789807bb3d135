/*
 * Lists the eight LogEvent fields with Thrift ids 1 through 8, the same order in which
 * LogEventStandardScheme writes them and the ids its read switch matches.
 */
package com.nhncorp.logsink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldIdEnum;

public enum LogEventFields implements TFieldIdEnum {
	/**
	 * The scheme's case labels are literal numbers, not these constants, so changing an id here
	 * does not change how events are decoded.
	 */
	PROJECT_NAME((short)1, "projectName"),
	PROJECT_VERSION((short)2, "projectVersion"),
	LOG_TYPE((short)3, "logType"),

	LOG_SOURCE((short)4, "logSource"),

	BODY((short)5, "body"),

	SEND_TIME((short)6, "sendTime"),

	HOST((short)7, "host"), 
	
	FIELDS((short)8, "fields");

	private final short thriftId;
	private final String fieldName;

	private static final Map<String, LogEventFields> BY_NAME = new HashMap<String, LogEventFields>();

	static {
		for (LogEventFields e : EnumSet.allOf(LogEventFields.class)) {
			BY_NAME.put(e.fieldName, e);
		}
	}
	
	LogEventFields(short thriftId, String fieldName) {
		this.thriftId = thriftId;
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
