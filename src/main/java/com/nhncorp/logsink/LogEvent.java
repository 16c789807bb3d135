package com.nhncorp.logsink;

import b.a.a.c_2;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Event with project, body, time, host and a string-to-bytes field map; only logSource is
 * optional.
 */
public class LogEvent
  implements b.a.a.b_2, Serializable, Cloneable
{
  /**
   * Each descriptor pairs a name, a type byte and a field id. Ids run 1 to 8 in declaration order,
   * and names and type bytes must stay in step with the metadata entries below.
   */
  static final b.a.a.b.j STRUCT_DESC = new b.a.a.b.j("ThriftNeloEvent");
  static final b.a.a.b.b_2 PROJECT_NAME_DESC = new b.a.a.b.b_2("projectName", (byte) 11, (short) 1);

  static final b.a.a.b.b_2 PROJECT_VERSION_DESC = new b.a.a.b.b_2("projectVersion", (byte) 11, (short) 2);

  static final b.a.a.b.b_2 LOG_TYPE_DESC = new b.a.a.b.b_2("logType", (byte) 11, (short) 3);

  static final b.a.a.b.b_2 LOG_SOURCE_DESC = new b.a.a.b.b_2("logSource", (byte) 11, (short) 4);

  static final b.a.a.b.b_2 BODY_DESC = new b.a.a.b.b_2("body", (byte) 11, (short) 5);

  static final b.a.a.b.b_2 SEND_TIME_DESC = new b.a.a.b.b_2("sendTime", (byte) 10, (short) 6);

  static final b.a.a.b.b_2 HOST_DESC = new b.a.a.b.b_2("host", (byte) 11, (short) 7);

  static final b.a.a.b.b_2 FIELDS_DESC = new b.a.a.b.b_2("fields", (byte) 13, (short) 8);
  public String projectName;
  public String projectVersion;
  public String logType;
  public String logSource;
  public ByteBuffer body;
  public long sendTime;
  public String host;
  public Map<String,ByteBuffer> fields;
  private static final Map<Class<? extends b.a.a.c.a_2>, b.a.a.c.b_2> schemeFactories = new HashMap();

  /**
   * Tracks only sendTime, since a long cannot be null; bit 0x1 marks it set. Other fields count as
   * set when non-null.
   */
  private byte setBits = 0;

  /**
   * Matches the metadata, where LOG_SOURCE alone carries 2 instead of 3.
   */
  private LogEventFields[] optionalFields = { LogEventFields.LOG_SOURCE };

  public static final Map<LogEventFields, b.a.a.a.b_2> metaDataMap;

  public final LogEvent setProjectName(String projectName)
  {
    this.projectName = projectName;
    return this;
  }

  private boolean isSetProjectName()
  {
    return this.projectName != null;
  }

  /**
   * This and the other noop methods have empty bodies and change nothing.
   */
  public static void noopProjectName()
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

  public static void noopProjectVersion()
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

  public static void noopLogType()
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

  public static void noopLogSource()
  {
  }

  /**
   * ByteBuffer.wrap does not copy, so later writes to the array show in body.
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

  public static void noopBody()
  {
  }

  /**
   * Also sets the bit, so an explicit 0 still counts as set in compareTo.
   */
  public final LogEvent setSendTime(long sendTime)
  {
    this.sendTime = sendTime;
    markSendTimeSet();
    return this;
  }

  private boolean isSetSendTime()
  {
    return (this.setBits & 0x1) != 0;
  }

  /**
   * Marks sendTime present without changing its value; nothing ever clears the bit.
   */
  public final void markSendTimeSet()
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

  public static void noopHost()
  {
  }

  /**
   * The map is created on first use. A repeated key replaces the earlier value, and a null value
   * is stored as is.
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

  public static void noopFields()
  {
  }

  public static void noopStructDesc()
  {
  }

  @Override
  public boolean equals(Object that)
  {
    if (that == null) return false; if ((that instanceof LogEvent)) return isEqualTo((LogEvent)that); return false;
  }

  /**
   * A field set on only one side makes the events unequal. sendTime is always compared by value,
   * ignoring the set bit, unlike in compareTo. Body equality uses ByteBuffer.equals, which
   * compares only the remaining bytes.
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
   * A constant hash stays consistent with equals, but every event falls into the same bucket of a
   * hash table.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Events of different classes order by class name. Otherwise fields are compared in declaration
   * order, and an unset field sorts before a set one. A non-LogEvent argument throws
   * ClassCastException.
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
      lastComparison = c_2.a(this.projectName, typedOther.projectName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetProjectVersion()).compareTo(Boolean.valueOf(typedOther.isSetProjectVersion()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetProjectVersion()) {
      lastComparison = c_2.a(this.projectVersion, typedOther.projectVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLogType()).compareTo(Boolean.valueOf(typedOther.isSetLogType()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLogType()) {
      lastComparison = c_2.a(this.logType, typedOther.logType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLogSource()).compareTo(Boolean.valueOf(typedOther.isSetLogSource()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLogSource()) {
      lastComparison = c_2.a(this.logSource, typedOther.logSource);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBody()).compareTo(Boolean.valueOf(typedOther.isSetBody()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBody()) {
      lastComparison = c_2.a(this.body, typedOther.body);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSendTime()).compareTo(Boolean.valueOf(typedOther.isSetSendTime()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSendTime()) {
      lastComparison = c_2.a(this.sendTime, typedOther.sendTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetHost()).compareTo(Boolean.valueOf(typedOther.isSetHost()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHost()) {
      lastComparison = c_2.a(this.host, typedOther.host);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFields()).compareTo(Boolean.valueOf(typedOther.isSetFields()));
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFields()) {
      lastComparison = c_2.a(this.fields, typedOther.fields);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // reads this event through the standard scheme
  @Override
  public final void a(b.a.a.b.f iprot) throws b.a.a.f {
    schemeFactories.get(b.a.a.c.c.class).a().b(iprot, this);
  }

  // writes this event through the standard scheme
  @Override
  public final void b(b.a.a.b.f oprot) throws b.a.a.f {
    schemeFactories.get(b.a.a.c.c.class).a().a(oprot, this);
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer("ThriftNeloEvent(");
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
    // logSource is printed only when set; every other field is always printed, with "null" when
    // absent.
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
      c_2.a(this.body, sb);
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
   * Registers the standard scheme factory that a() and b() look up. The metadata map is made
   * unmodifiable before it is published and registered for the class.
   */
  static
  {
    schemeFactories.put(b.a.a.c.c.class, new LogEventStandardSchemeFactory((byte) 0));

    Map tmpMap = new EnumMap(LogEventFields.class);
    tmpMap.put(LogEventFields.PROJECT_NAME, new b.a.a.a.b_2("projectName", (byte) 3, new b.a.a.a.c((byte) 11)));

    tmpMap.put(LogEventFields.PROJECT_VERSION, new b.a.a.a.b_2("projectVersion", (byte) 3, new b.a.a.a.c((byte) 11)));

    tmpMap.put(LogEventFields.LOG_TYPE, new b.a.a.a.b_2("logType", (byte) 3, new b.a.a.a.c((byte) 11)));

    tmpMap.put(LogEventFields.LOG_SOURCE, new b.a.a.a.b_2("logSource", (byte) 2, new b.a.a.a.c((byte) 11)));

    // The extra true flag appears only on body and the field-map values, the two ByteBuffer
    // members.
    tmpMap.put(LogEventFields.BODY, new b.a.a.a.b_2("body", (byte) 3, new b.a.a.a.c((byte) 11, true)));

    tmpMap.put(LogEventFields.SEND_TIME, new b.a.a.a.b_2("sendTime", (byte) 3, new b.a.a.a.c((byte) 10)));

    tmpMap.put(LogEventFields.HOST, new b.a.a.a.b_2("host", (byte) 3, new b.a.a.a.c((byte) 11)));

    tmpMap.put(LogEventFields.FIELDS, new b.a.a.a.b_2("fields", (byte) 3, new b.a.a.a.d(new b.a.a.a.c((byte) 11), new b.a.a.a.c((byte) 11, true))));

    metaDataMap = Collections.unmodifiableMap(tmpMap);
    b.a.a.a.b_2.a(LogEvent.class, (Map) metaDataMap);
  }
}
