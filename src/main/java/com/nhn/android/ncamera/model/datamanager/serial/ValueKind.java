/*
 * Kinds of field value, each selecting one branch of element parsing in the deserializer.
 */
package com.nhn.android.ncamera.model.datamanager.serial;

public enum ValueKind {
	NOTDEFINED, PSEUDOPRMIMITIVE, COMPOSITE, COLLECTION
}
