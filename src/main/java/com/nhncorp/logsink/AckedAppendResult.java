/*
 * Holds the reply to the ackedAppend call, a single ResultCode in the success field with id 0, and
 * converts it to and from a Thrift protocol. read and write fetch an
 * AckedAppendResultStandardScheme through the static STANDARD_SCHEMES map; that scheme writes the
 * code as its int value and maps it back with ResultCode.findByValue. LogServiceClient creates an
 * empty instance, fills it by receiving, then checks isSetSuccess. metaDataMap records the field
 * as a ResultCode enum.
 */
package com.nhncorp.logsink;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TException;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;

public class AckedAppendResult implements TBase, Serializable, Cloneable {
	static final TStruct STRUCT_DESC = new TStruct("ackedAppend_result");
    /**
     * Id 0 matches the case 0 branch in the scheme's read and the id accepted by fieldForId; type
     * 8 is Thrift's 32-bit int, the wire form of the enum.
     */
    static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)8, (short)0);
    
    public ResultCode success;
	
	@Override
	public int compareTo(Object other) {
        // An unset success sorts before a set one; two set values are compared by TBaseHelper in
        // the enum's declaration order.
        AckedAppendResult other_tmp = (AckedAppendResult)other;
        int lastComparison = 0;
        
        if (!getClass().equals(other_tmp.getClass())) {
          return getClass().getName().compareTo(other_tmp.getClass().getName());
        } 
        
        lastComparison = Boolean.valueOf(isSetSuccess()).compareTo(other_tmp.isSetSuccess());
        if (lastComparison != 0) {
          return lastComparison;
        }
        if (isSetSuccess()) {
          lastComparison = TBaseHelper.compareTo(this.success, other_tmp.success);
          if (lastComparison != 0) {
            return lastComparison;
          }
        }
        return 0;
    }
	
	@Override
	public AckedAppendResultFields fieldForId(int fieldId) {
		// Only id 0 maps to a field, so any other id gives null.
		return fieldId == 0 ? AckedAppendResultFields.SUCCESS : null;
	}

	@Override
	public boolean isSet(TFieldIdEnum field) {
		return isSetSuccess();
	}

	@Override
	public Object getFieldValue(TFieldIdEnum field) {
		return this.success;
	}

	@Override
	public void setFieldValue(TFieldIdEnum field, Object value) {
		this.success = (ResultCode)value;
	}

	@Override
	public AckedAppendResult deepCopy() {
		// Copying the reference is enough here, because enum constants are single shared
		// instances.
		AckedAppendResult copy = new AckedAppendResult();
		copy.success = this.success;
		return copy;
	}

	@Override
	public void clear() {
		this.success = null;
	}

	/**
	 * Public because LogServiceClient uses it to tell whether a reply carried a code.
	 */
	public final boolean isSetSuccess() {
		return this.success != null;
	}
	
	public static void afterSuccessRead() {
		return;
	}
	
	@Override
	public boolean equals(Object that) {
        if (that == null)
        	return false;
        if (!(that instanceof AckedAppendResult))
        	return false;
        AckedAppendResult other = (AckedAppendResult)that;

		    boolean this_present_success = true && this.isSetSuccess();
		    boolean that_present_success = true && other.isSetSuccess();
		    // Same presence rule as in the args struct: both absent are equal, exactly one absent
		    // are unequal, otherwise the enum values decide.
		    if (this_present_success || that_present_success) {
		      if (!(this_present_success && that_present_success))
		        return false;
		      if (!this.success.equals(other.success))
		        return false;
		    }

		    return true;
		}

        @Override
        public int hashCode() {
	        return 0;
	    }
        
        @Override
        public final void read(TProtocol prot) throws TException {
        	// As in the args struct, the only registered scheme is fetched on each call.
        	STANDARD_SCHEMES.get(StandardScheme.class).getScheme().read(prot, this);
    	}

	    @Override
	    public final void write(TProtocol iprot) throws TException {
	    	STANDARD_SCHEMES.get(StandardScheme.class).getScheme().write(iprot, this);
	    }

	    @Override
	    public String toString() {
	    	// With no code set, the result is "ackedAppend_result(success:null)".
	    	StringBuffer sb = new StringBuffer("ackedAppend_result(");

	        sb.append("success:");
	        if (this.success == null) {
	          sb.append("null");
	        } else {
	          sb.append(this.success);
	        }
	        sb.append(")");
	        return sb.toString();
	    }

	    public static void validate() {
	    }
	    
	    private static final Map<Class<? extends IScheme>, SchemeFactory> STANDARD_SCHEMES = new HashMap<Class<? extends IScheme>, SchemeFactory>();

	    static {
	       STANDARD_SCHEMES.put(StandardScheme.class, new AckedAppendResultStandardSchemeFactory());
	    }

	    public static final Map<AckedAppendResultFields, FieldMetaData> metaDataMap;
	    static {
	        // The EnumMap is made unmodifiable before it is published and registered with
	        // FieldMetaData.
	        Map<AckedAppendResultFields, FieldMetaData> tmpMap = new EnumMap<AckedAppendResultFields, FieldMetaData>(AckedAppendResultFields.class);
	        tmpMap.put(AckedAppendResultFields.SUCCESS, new FieldMetaData("success", (byte)3, 
	                new EnumMetaData(TType.ENUM, ResultCode.class)));
	        
	        metaDataMap = Collections.unmodifiableMap(tmpMap);
	        FieldMetaData.addStructMetaDataMap(AckedAppendResult.class, metaDataMap);
	    }

        
}
