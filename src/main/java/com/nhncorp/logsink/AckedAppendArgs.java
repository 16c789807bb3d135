/*
 * Wraps a single LogEvent as the argument struct of the "ackedAppend" call so it can be written to
 * and read from a Thrift protocol. read and write hand off to a scheme taken from the static
 * STANDARD_SCHEMES map, whose factory builds a fresh AckedAppendArgsStandardScheme on each call;
 * that scheme writes evt under field id 1 and reads it back into the evt field. Lookups by field
 * id go through AckedAppendArgsFields, and the static metaDataMap registers evt as a LogEvent
 * struct with Thrift's FieldMetaData.
 */
package com.nhncorp.logsink;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;

public class AckedAppendArgs implements TBase, Serializable, Cloneable {
	/**
	 * The scheme writes these descriptors as the struct header and the evt field header; field id
	 * 1 must match the case label in AckedAppendArgsStandardScheme.read and the id accepted by
	 * fieldForId.
	 */
	static final TStruct STRUCT_DESC = new TStruct("ackedAppend_args");
    static final TField EVT_FIELD_DESC = new TField("evt", (byte)12, (short)1);
	
	public LogEvent evt;
	
	@Override
	public int compareTo(Object other) {
	    // The cast throws ClassCastException for anything that is not an AckedAppendArgs. A null
	    // evt sorts before a set one, because Boolean false compares below true; when both are
	    // set, TBaseHelper compares the two events.
	    AckedAppendArgs other_tmp = (AckedAppendArgs)other;
	    int lastComparison = 0;
	    
	    if (!getClass().equals(other_tmp.getClass())) {
	      return getClass().getName().compareTo(other_tmp.getClass().getName());
	    }

	    lastComparison = Boolean.valueOf(isSetEvt()).compareTo(other_tmp.isSetEvt());
	    if (lastComparison != 0) {
	      return lastComparison;
	    }
	    if (isSetEvt()) {
	      lastComparison = TBaseHelper.compareTo(this.evt, other_tmp.evt);
	      if (lastComparison != 0) {
	        return lastComparison;
	      }
	    }
	    
	    return 0;
	}
	
	
	@Override
	public AckedAppendArgsFields fieldForId(int fieldId) {
		// Only id 1 maps to a field, so an id such as 0 or 2 gives null.
		return fieldId == 1 ? AckedAppendArgsFields.EVT : null;
	}

	@Override
	public boolean isSet(TFieldIdEnum field) {
		return isSetEvt();
	}

	@Override
	public Object getFieldValue(TFieldIdEnum field) {
		return this.evt;
	}

	@Override
	public void setFieldValue(TFieldIdEnum field, Object value) {
		this.evt = (LogEvent)value;
	}

	@Override
	public AckedAppendArgs deepCopy() {
		// The event is copied through LogEvent.deepCopy, so the new args do not share it; a null
		// evt stays null.
		return new AckedAppendArgs().setEvt(this.evt == null ? null : this.evt.deepCopy());
	}

	@Override
	public void clear() {
		this.evt = null;
	}

    /**
     * Returns this so that calls can chain, as deepCopy does.
     */
    public final AckedAppendArgs setEvt(LogEvent evt) {
	    this.evt = evt;
	    return this;
    }
    
    /**
     * Returns true if field evt is set (has been assigned a value) and false otherwise
     */
    private boolean isSetEvt() {
      return this.evt != null;
    }
    
    public static void afterEvtRead() {
	    return;
	}

	@Override
	public boolean equals(Object that) {
	    if (that == null)
	      return false;
	    if (!(that instanceof AckedAppendArgs))
	      return false;
	    AckedAppendArgs other = (AckedAppendArgs)that;
		    
		boolean this_present_evt = isSetEvt();
		boolean that_present_evt = other.isSetEvt();
		// Two absent events count as equal and a single absent one as unequal; only when both are
		// present is LogEvent.equals consulted.
		if (this_present_evt || that_present_evt) {
		    if (!(this_present_evt && that_present_evt)) 
		      return false;
		    if (!this.evt.equals(other.evt)) 
		    	return false;
		    }
		    
		    return true;
	}
	
	@Override
	public int hashCode() {
		int result = 0;
		return result; 
	}

	@Override
	public final void read(TProtocol prot) throws TException {
		// The scheme is looked up on every call, and StandardScheme is the only key the map holds.
		STANDARD_SCHEMES.get(StandardScheme.class).getScheme().read(prot, this);
	}

	@Override
	public final void write(TProtocol iprot) throws TException {
   	   STANDARD_SCHEMES.get(StandardScheme.class).getScheme().write(iprot, this);
    }

	@Override
	public String toString() {
		// With no event set, the result is "ackedAppend_args(evt:null)".
		StringBuffer sb = new StringBuffer("ackedAppend_args(");

	    sb.append("evt:");
	    if (this.evt == null) {
	      sb.append("null");
	    } else {
	      sb.append(this.evt);
	    }
	    sb.append(")");
	    return sb.toString();
	}

	public final void validate() {
	    if (evt != null) {
	        LogEvent.validate();
	    }
    }
    
    /**
     * Filled once by the static block below, before any read or write can run.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> STANDARD_SCHEMES = new HashMap<Class<? extends IScheme>, SchemeFactory>();

    static {
       STANDARD_SCHEMES.put(StandardScheme.class, new AckedAppendArgsStandardSchemeFactory());
    }

    public static final Map<AckedAppendArgsFields, FieldMetaData> metaDataMap;
    static {
        // The EnumMap is wrapped as unmodifiable before it is published in metaDataMap and
        // registered for this class.
        Map<AckedAppendArgsFields, FieldMetaData> tmpMap = new EnumMap<AckedAppendArgsFields, FieldMetaData>(AckedAppendArgsFields.class);
        tmpMap.put(AckedAppendArgsFields.EVT, new FieldMetaData("evt", (byte)3, 
                new StructMetaData(TType.STRUCT, LogEvent.class)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(AckedAppendArgs.class, metaDataMap);
    }

}
