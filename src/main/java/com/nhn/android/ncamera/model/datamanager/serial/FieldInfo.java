/*
 * Mutable record of what the deserializer resolved for one element name on one class: the matching
 * field and its type, the setter or adder to call, and the value kind that chooses the parsing
 * branch. createFieldInfo fills it through the setters, and parseFields then only reads it.
 */
package com.nhn.android.ncamera.model.datamanager.serial;

import java.lang.reflect.Method;

public final class FieldInfo {
	private String elementName;
	private String fieldName;
	private Class<?> fieldType;
	/**
	 * Stays NOTDEFINED unless both the field and its setter or adder were found.
	 */
	private ValueKind kind;
	private java.lang.reflect.Field field;
	private Method setter;
	private Method adder;

	public final void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public final Class<?> getFieldType() {
		return fieldType;
	}

	public final void setFieldType(Class<?> fieldType) {
		this.fieldType = fieldType;
	}

	public final ValueKind getKind() {
		return kind;
	}

	public final void setKind(ValueKind kind) {
		this.kind = kind;
	}

	public final java.lang.reflect.Field getField() {
		return field;
	}

	public final void setField(java.lang.reflect.Field field) {
		this.field = field;
	}

	public final Method getSetter() {
		return setter;
	}

	public final void setSetter(Method setter) {
		this.setter = setter;
	}

	public final Method getAdder() {
		return adder;
	}

	public final void setAdder(Method adder) {
		this.adder = adder;
	}

	public final void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
