/*
 * Runtime field annotation mapping an element name that is not a usable Java identifier onto the
 * annotated field.
 */
package com.nhn.android.ncamera.model.datamanager.serial;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAlias {
	String alias();
}
