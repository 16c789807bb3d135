/*
 * Runtime field annotation naming the item class the deserializer builds or converts for each
 * entry of a collection field.
 */
package com.nhn.android.ncamera.model.datamanager.serial;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CollectionItem {
	/**
	 * The adder is looked up with this exact parameter type.
	 */
	Class<?> itemType();
}
