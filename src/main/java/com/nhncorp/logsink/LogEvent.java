/*
 * Holds one log event as a Thrift struct named ThriftNeloEvent with eight numbered fields, and
 * gives the generic TBase access that Thrift serialization uses. fieldForId maps a wire id to a
 * field constant, and isSet, getFieldValue and setFieldValue switch on that constant. Each object
 * field counts as present when it is non-null, while the primitive sendTime is tracked by bit 0 of
 * setBits. read and write pass the whole struct to the scheme registered for StandardScheme in the
 * static block, which also publishes the field metadata. equals, compareTo and toString walk the
 * fields in id order.
 */
package com.nhncorp.logsink;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;

public class LogEvent
  implements TBase, Serializable, Cloneable
{
  /**
   * Each descriptor carries the Thrift wire name, type and id. Type 11 is STRING (also used for
   * binary), 10 is I64 and 13 is MAP, and the ids run 1 to 8 in declaration order.
   */
  static final TStruct STRUCT_DESC = new TStruct("ThriftNeloEvent");
  static final TField PROJECT_NAME_FIELD_DESC = new TField("projectName", (byte) 11, (short) 1);

  static final TField PROJECT_VERSION_FIELD_DESC = new TField("projectVersion", (byte) 11, (short) 2);

  static final TField LOG_TYPE_FIELD_DESC = new TField("logType", (byte) 11, (short) 3);

  static final TField LOG_SOURCE_FIELD_DESC = new TField("logSource", (byte) 11, (short) 4);

  static final TField BODY_FIELD_DESC = new TField("body", (byte) 11, (short) 5);

  static final TField SEND_TIME_FIELD_DESC = new TField("sendTime", (byte) 10, (short) 6);

  static final TField HOST_FIELD_DESC = new TField("host", (byte) 11, (short) 7);

  static final TField FIELDS_FIELD_DESC = new TField("fields", (byte) 13, (short) 8);
  /**
   * These public fields may be assigned directly, but only setSendTime or afterSendTimeRead marks
   * sendTime as set.
   */
  public String projectName;
  public String projectVersion;
  public String logType;
  public String logSource;
  /**
   * Holds the raw body bytes. isEqualTo compares it with ByteBuffer.equals, which looks only at
   * the remaining bytes.
   */
  public ByteBuffer body;
  public long sendTime;
  public String host;
  /**
   * putField creates this map on first use. While it is null, the field counts as absent in isSet,
   * isEqualTo and compareTo.
   */
  public Map<String,ByteBuffer> fields;
  /**
   * Keyed by scheme class. The static block fills it, and that block runs after this initializer
   * because it appears later in the class.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap();

  /**
   * Bit 0 records whether sendTime was set. deepCopy copies it and clear zeroes it.
   */
  private byte setBits = 0;

  private LogEventFields[] optionalFields = { LogEventFields.LOG_SOURCE };

  /**
   * Assigned in the static block as an unmodifiable EnumMap and registered with FieldMetaData
   * under this class.
   */
  public static final Map<LogEventFields, FieldMetaData> metaDataMap;

  /**
   * Returns this so setters can be chained, e.g. new LogEvent().setProjectName(n).setLogType(t).
   */
  public final LogEvent setProjectName(String projectName)
  {
    this.projectName = projectName;
    return this;
  }

  /**
   * A field counts as present whenever it is non-null, so an empty string counts as set.
   */
  private boolean isSetProjectName()
  {
    return this.projectName != null;
  }

  /**
   * This and the other after*Read methods have empty bodies and change nothing.
   */
  public static void afterProjectNameRead()
  {
  }

  public final LogEvent setProjectVersion(String projectVersion)
  {
    this.projectVersion = projectVersion;
    return this;
  }

  private boolean isSetProjectVersion()
  {
    return this.projectVersion != null;
  }

  public static void afterProjectVersionRead()
  {
  }

  public final LogEvent setLogType(String logType)
  {
    this.logType = logType;
    return this;
  }

  private boolean isSetLogType()
  {
    return this.logType != null;
  }

  public static void afterLogTypeRead()
  {
  }

  public final LogEvent setLogSource(String logSource)
  {
    this.logSource = logSource;
    return this;
  }

  public final boolean isSetLogSource()
  {
    return this.logSource != null;
  }

  public static void afterLogSourceRead()
  {
  }

  /**
   * Wraps the array without copying it, so later writes to the array show in the event. A null
   * argument clears the body.
   */
  public final LogEvent setBody(byte[] body)
  {
    this.body = (body == null ? (ByteBuffer)null : ByteBuffer.wrap(body));
    return this;
  }

  private boolean isSetBody()
  {
    return this.body != null;
  }

  public static void afterBodyRead()
  {
  }

  /**
   * Unlike the other setters, this also marks the field through afterSendTimeRead, so
   * isSetSendTime turns true even for a value of 0.
   */
  public final LogEvent setSendTime(long sendTime)
  {
    this.sendTime = sendTime;
    afterSendTimeRead();
    return this;
  }

  private boolean isSetSendTime()
  {
    return (this.setBits & 0x1) != 0;
  }

  /**
   * Unlike the static hooks, this instance method ORs bit 0 into setBits, and setSendTime calls it
   * to record presence.
   */
  public final void afterSendTimeRead()
  {
    this.setBits = ((byte) (this.setBits | 0x1));
  }

  public final LogEvent setHost(String host)
  {
    this.host = host;
    return this;
  }

  private boolean isSetHost()
  {
    return this.host != null;
  }

  public static void afterHostRead()
  {
  }

  /**
   * Creates the map on first use. A repeated key replaces the earlier value, and a null value is
   * stored as given.
   */
  public final void putField(String key, ByteBuffer val)
  {
    if (this.fields == null) {
      this.fields = new HashMap();
    }
    this.fields.put(key, val);
  }

  private boolean isSetFields()
  {
    return this.fields != null;
  }

  public static void afterFieldsRead()
  {
  }

  public static void validate()
  {
  }

  /**
   * Searches the field constants one by one and returns null for an id that no constant carries,
   * e.g. 9.
   */
  @Override
  public LogEventFields fieldForId(int fieldId)
  {
    for (LogEventFields field : LogEventFields.values()) {
      if (field.getThriftFieldId() == fieldId) return field;
    }
    return null;
  }

  /**
   * Any constant other than the seven named ones falls to the default branch and reports whether
   * fields is set. A null argument throws NullPointerException from the switch.
   */
  @Override
  public boolean isSet(TFieldIdEnum field)
  {
    switch ((LogEventFields) field) {
      case PROJECT_NAME: return isSetProjectName();
      case PROJECT_VERSION: return isSetProjectVersion();
      case LOG_TYPE: return isSetLogType();
      case LOG_SOURCE: return isSetLogSource();
      case BODY: return isSetBody();
      case SEND_TIME: return isSetSendTime();
      case HOST: return isSetHost();
      default: return isSetFields();
    }
  }

  @Override
  public Object getFieldValue(TFieldIdEnum field)
  {
    switch ((LogEventFields) field) {
      case PROJECT_NAME: return this.projectName;
      case PROJECT_VERSION: return this.projectVersion;
      case LOG_TYPE: return this.logType;
      case LOG_SOURCE: return this.logSource;
      case BODY: return this.body;
      case SEND_TIME: return Long.valueOf(this.sendTime);
      case HOST: return this.host;
      default: return this.fields;
    }
  }

  /**
   * Casts value to the field's type, so a value of the wrong type throws ClassCastException. For
   * SEND_TIME, a null value throws NullPointerException on unboxing; otherwise the value goes
   * through setSendTime, so it is also marked set.
   */
  @Override
  public void setFieldValue(TFieldIdEnum field, Object value)
  {
    switch ((LogEventFields) field) {
      case PROJECT_NAME: this.projectName = (String) value; break;
      case PROJECT_VERSION: this.projectVersion = (String) value; break;
      case LOG_TYPE: this.logType = (String) value; break;
      case LOG_SOURCE: this.logSource = (String) value; break;
      case BODY: this.body = (ByteBuffer) value; break;
      case SEND_TIME: setSendTime(((Long) value).longValue()); break;
      case HOST: this.host = (String) value; break;
      default: this.fields = (Map<String,ByteBuffer>) value;
    }
  }

  /**
   * Strings are immutable and are shared with the copy. body and every map value get fresh buffers
   * from TBaseHelper.copyBinary, so the copy's bytes are independent, and an empty fields map is
   * copied as an empty map rather than null.
   */
  @Override
  public LogEvent deepCopy()
  {
    LogEvent copy = new LogEvent();
    copy.setBits = this.setBits;
    copy.projectName = this.projectName;
    copy.projectVersion = this.projectVersion;
    copy.logType = this.logType;
    copy.logSource = this.logSource;
    copy.body = this.body == null ? null : TBaseHelper.copyBinary(this.body);
    copy.sendTime = this.sendTime;
    copy.host = this.host;
    if (this.fields != null) {
      copy.fields = new HashMap();
      for (Map.Entry<String,ByteBuffer> entry : this.fields.entrySet()) {
        copy.putField(entry.getKey(), entry.getValue() == null ? null : TBaseHelper.copyBinary(entry.getValue()));
      }
    }
    return copy;
  }

  /**
   * Also zeroes setBits, so sendTime reads as unset afterwards.
   */
  @Override
  public void clear()
  {
    this.projectName = null;
    this.projectVersion = null;
    this.logType = null;
    this.logSource = null;
    this.body = null;
    this.sendTime = 0;
    this.setBits = 0;
    this.host = null;
    this.fields = null;
  }

  @Override
  public boolean equals(Object that)
  {
    if (that == null) return false; if ((that instanceof LogEvent)) return isEqualTo((LogEvent)that); return false;
  }

  /**
   * For each object field, two events match when both lack it or both hold equal values; one
   * present and one absent makes them unequal. fields is compared with Map.equals.
   */
  public final boolean isEqualTo(LogEvent that) {
    if (that == null) return false;
    boolean this_present_projectName = isSetProjectName();
    boolean that_present_projectName = that.isSetProjectName();
    if ((this_present_projectName) || (that_present_projectName)) {
      if (!this_present_projectName) return false; if (!that_present_projectName) return false; if (!this.projectName.equals(that.projectName)) return false;
    }
    boolean this_present_projectVersion = isSetProjectVersion();
    boolean that_present_projectVersion = that.isSetProjectVersion();
    if ((this_present_projectVersion) || (that_present_projectVersion)) {
      if (!this_present_projectVersion) return false; if (!that_present_projectVersion) return false; if (!this.projectVersion.equals(that.projectVersion)) return false;
    }
    boolean this_present_logType = isSetLogType();
    boolean that_present_logType = that.isSetLogType();
    if ((this_present_logType) || (that_present_logType)) {
      if (!this_present_logType) return false; if (!that_present_logType) return false; if (!this.logType.equals(that.logType)) return false;
    }
    boolean this_present_logSource = isSetLogSource();
    boolean that_present_logSource = that.isSetLogSource();
    if ((this_present_logSource) || (that_present_logSource)) {
      if (!this_present_logSource) return false; if (!that_present_logSource) return false; if (!this.logSource.equals(that.logSource)) return false;
    }
    boolean this_present_body = isSetBody();
    boolean that_present_body = that.isSetBody();
    if ((this_present_body) || (that_present_body)) {
      if (!this_present_body) return false; if (!that_present_body) return false; if (!this.body.equals(that.body)) return false;
    }
    // sendTime is treated as present on both sides, so only the values are compared and setBits
    // plays no part here.
    boolean this_present_sendTime = true;
    boolean that_present_sendTime = true;
    if ((this_present_sendTime) || (that_present_sendTime)) {
      if ((!this_present_sendTime) || (!that_present_sendTime)) return false; if (this.sendTime != that.sendTime) {
        return false;
      }
    }
    boolean this_present_host = isSetHost();
    boolean that_present_host = that.isSetHost();
    if ((this_present_host) || (that_present_host)) {
      if (!this_present_host) return false; if (!that_present_host) return false; if (!this.host.equals(that.host)) return false;
    }
    boolean this_present_fields = isSetFields();
    boolean that_present_fields = that.isSetFields();
    if ((this_present_fields) || (that_present_fields)) {
      if (!this_present_fields) return false; if (!that_present_fields) return false; if (!this.fields.equals(that.fields)) return false;
    }

    return true;
  }

  /**
   * Returns 0 for every event, which stays consistent with equals because equal events then share
   * a hash.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders first by class name, then field by field in id order. An unset field sorts before a set
   * one, since false compares below true, and two set fields compare by value. For example, an
   * event with projectName sorts after one without, whatever the later fields hold. Throws
   * ClassCastException if other is not a LogEvent.
   */
  @Override
  public int compareTo(Object other)
  {
    LogEvent typedOther = (LogEvent)other;

    int lastComparison = 0;

    if (!getClass().equals(typedOther.getClass())) {
      return getClass().getName().compareTo(typedOther.getClass().getName());
    }
    lastComparison = Boolean.valueOf(isSetProjectName()).compareTo(Boolean.valueOf(typedOther.isSetProjectName()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetProjectName()) {
      lastComparison = TBaseHelper.compareTo(this.projectName, typedOther.projectName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetProjectVersion()).compareTo(Boolean.valueOf(typedOther.isSetProjectVersion()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetProjectVersion()) {
      lastComparison = TBaseHelper.compareTo(this.projectVersion, typedOther.projectVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLogType()).compareTo(Boolean.valueOf(typedOther.isSetLogType()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLogType()) {
      lastComparison = TBaseHelper.compareTo(this.logType, typedOther.logType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLogSource()).compareTo(Boolean.valueOf(typedOther.isSetLogSource()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLogSource()) {
      lastComparison = TBaseHelper.compareTo(this.logSource, typedOther.logSource);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBody()).compareTo(Boolean.valueOf(typedOther.isSetBody()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBody()) {
      lastComparison = TBaseHelper.compareTo(this.body, typedOther.body);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Unlike isEqualTo, this compares sendTime values only when setBits says the field was set.
    lastComparison = Boolean.valueOf(isSetSendTime()).compareTo(Boolean.valueOf(typedOther.isSetSendTime()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSendTime()) {
      lastComparison = TBaseHelper.compareTo(this.sendTime, typedOther.sendTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetHost()).compareTo(Boolean.valueOf(typedOther.isSetHost()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHost()) {
      lastComparison = TBaseHelper.compareTo(this.host, typedOther.host);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFields()).compareTo(Boolean.valueOf(typedOther.isSetFields()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFields()) {
      lastComparison = TBaseHelper.compareTo(this.fields, typedOther.fields);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // reads this event through the standard scheme
  @Override
  public final void read(TProtocol iprot) throws TException {
    // The lookup by StandardScheme.class succeeds because the static block registers that factory
    // when the class is initialized.
    schemeFactories.get(StandardScheme.class).getScheme().read(iprot, this);
  }

  // writes this event through the standard scheme
  @Override
  public final void write(TProtocol oprot) throws TException {
    schemeFactories.get(StandardScheme.class).getScheme().write(oprot, this);
  }

  /**
   * Prints each field in id order, writing null for absent object fields. logSource appears only
   * when set, and TBaseHelper.toString renders the body bytes.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ThriftNeloEvent(");
    sb.append("projectName:");
    if (this.projectName == null) sb.append("null"); else {
      sb.append(this.projectName);
    }

    sb.append(", ");
    sb.append("projectVersion:");
    if (this.projectVersion == null) sb.append("null"); else {
      sb.append(this.projectVersion);
    }

    sb.append(", ");
    sb.append("logType:");
    if (this.logType == null) sb.append("null"); else {
      sb.append(this.logType);
    }
    if (isSetLogSource()) {
      sb.append(", ");
      sb.append("logSource:");
      if (this.logSource == null) sb.append("null"); else {
        sb.append(this.logSource);
      }
    }

    sb.append(", ");
    sb.append("body:");
    if (this.body == null) sb.append("null"); else {
      TBaseHelper.toString(this.body, sb);
    }

    sb.append(", ");
    sb.append("sendTime:");
    sb.append(this.sendTime);

    sb.append(", ");
    sb.append("host:");
    if (this.host == null) sb.append("null"); else {
      sb.append(this.host);
    }

    sb.append(", ");
    sb.append("fields:");
    if (this.fields == null) sb.append("null"); else {
      sb.append(this.fields);
    }

    sb.append(")");
    return sb.toString();
  }

  /**
   * Registers the standard scheme factory and builds the per-field metadata. Requirement 3 marks a
   * default field and 2 marks the optional logSource, and the true flag marks body and the map
   * values as binary rather than text.
   */
  static
  {
    schemeFactories.put(StandardScheme.class, new LogEventStandardSchemeFactory());

    Map tmpMap = new EnumMap(LogEventFields.class);
    tmpMap.put(LogEventFields.PROJECT_NAME, new FieldMetaData("projectName", (byte) 3, new FieldValueMetaData((byte) 11)));

    tmpMap.put(LogEventFields.PROJECT_VERSION, new FieldMetaData("projectVersion", (byte) 3, new FieldValueMetaData((byte) 11)));

    tmpMap.put(LogEventFields.LOG_TYPE, new FieldMetaData("logType", (byte) 3, new FieldValueMetaData((byte) 11)));

    tmpMap.put(LogEventFields.LOG_SOURCE, new FieldMetaData("logSource", (byte) 2, new FieldValueMetaData((byte) 11)));

    tmpMap.put(LogEventFields.BODY, new FieldMetaData("body", (byte) 3, new FieldValueMetaData((byte) 11, true)));

    tmpMap.put(LogEventFields.SEND_TIME, new FieldMetaData("sendTime", (byte) 3, new FieldValueMetaData((byte) 10)));

    tmpMap.put(LogEventFields.HOST, new FieldMetaData("host", (byte) 3, new FieldValueMetaData((byte) 11)));

    tmpMap.put(LogEventFields.FIELDS, new FieldMetaData("fields", (byte) 3, new MapMetaData(TType.MAP, new FieldValueMetaData((byte) 11), new FieldValueMetaData((byte) 11, true))));

    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(LogEvent.class, (Map) metaDataMap);
  }
}
