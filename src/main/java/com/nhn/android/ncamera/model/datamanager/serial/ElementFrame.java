/*
 * Immutable pair of a target class and the tag name that opened it; the deserializer keeps one per
 * open element on its stack.
 */
package com.nhn.android.ncamera.model.datamanager.serial;

public final class ElementFrame {
	private Class<?> type;
	private String name;
	
	public ElementFrame() {}
	
	public ElementFrame(Class<?> type, String name) {
		this.type = type;
		this.name = name;
	}
	
	public final Class<?> getType() {
		return type;
	}
	public final String getName() {
		return name;
	}
}
