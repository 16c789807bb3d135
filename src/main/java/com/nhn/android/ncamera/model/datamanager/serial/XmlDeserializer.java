/*
 * Builds an object graph from an XML stream by reflection. deserialize creates a pull parser,
 * parseRoot instantiates the requested class at the first start tag, and parseFields walks the
 * child elements, matching each tag to a declared field and its set or add method. A stack of
 * ElementFrame entries records the class and tag name of each nested level, so each call knows
 * which end tag finishes its object. Failures are printed and give null or a partly filled object.
 */
package com.nhn.android.ncamera.model.datamanager.serial;

import android.util.Xml;

import com.nhn.android.ncamera.common.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlDeserializer {

	/**
	 * Tags matching this pattern and not in reservedWords are used directly as field names; any
	 * other tag needs a FieldAlias.
	 */
	private static final Pattern namePattern = Pattern.compile("^[a-zA-Z_][_a-zA-Z0-9]*$");
	private static final Set<String> reservedWords = new HashSet<String>();

	private static final XmlDeserializer INSTANCE;
	private Map<String, String> defaultNames;
	private Map<String, String> setterNames; // Use method-names.
	private Map<String, String> adderNames; // Use method-names.

	static {
		INSTANCE = new XmlDeserializer();
		
		reservedWords.add("do");
		reservedWords.add("default");
	}

	private XmlDeserializer() {
		defaultNames = new HashMap<String, String>();
		setterNames = new HashMap<String, String>();
		adderNames = new HashMap<String, String>();
	}

	/**
	 * Passing a null encoding lets the parser detect it. Any failure is printed and null is
	 * returned.
	 */
	public final <T> T deserialize(InputStream in, Class<T> type3) {

		Logger.debug("XMLDeserializer", "deserialize !!!!");
		
		XmlPullParser parser = Xml.newPullParser();
		
		T t = null;
		try {
			parser.setInput(in, null);
			t = parseRoot(parser, type3);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
		return t;
	}

	private <T> T parseRoot(XmlPullParser parser, Class<T> type3) {

		T t = null;
		Logger.debug("XMLDeserializer", "deserialize 2 !!!!");

		Stack<ElementFrame> stack = new Stack<ElementFrame>();

		try {
			int evtType = parser.next();
			Logger.debug("XMLDeserializer", "evtType : "+evtType);
			
			// Events before the first start tag are skipped, and that tag becomes the root frame
			// whatever its name.
			while (evtType != XmlPullParser.END_DOCUMENT) {

				if (evtType == XmlPullParser.START_TAG) {
					String rootTagName = parser.getName();
					Logger.debug("XMLDeserializer", "name : "+rootTagName);

					if (type3 != null) {
						ElementFrame ef = new ElementFrame(type3, rootTagName);
						stack.push(ef);
						// Needs an accessible no-argument constructor; if creation fails, the
						// catch below makes the result null.
						t = type3.newInstance();
						// Parse fields recursively.
						parseFields(t, parser, stack);
						
						// Parsing has done.
						break;
					}
				}
				evtType = parser.next();
			}
		} catch (Throwable tr) {
			tr.printStackTrace();
			t = null;
		}
		
		return t;
	}

	/**
	 * Reads child elements of the object on top of the stack until an end tag named like that
	 * frame, then pops the frame. Each start tag is resolved against the frame's class: simple
	 * fields get converted text, composite fields get a new instance filled recursively,
	 * collection entries go to the adder, and unknown tags are skipped.
	 */
	private void parseFields(Object parent, XmlPullParser parser,
			Stack<ElementFrame> stack) throws IOException, XmlPullParserException {
		
		int eventType = parser.next();

		
		// Peeked, not popped: recursive calls push above it and pop their own frames.
		ElementFrame frame = stack.peek();
		Class type = frame.getType();

		// Skip text().
		if (eventType == XmlPullParser.TEXT) {
			eventType = parser.next();
		}

		// pseudo result
		if (parser.getName().equals("result")) {
			// A leading result wrapper is stepped into, so its children fill the root object; its
			// end tag later matches no frame and is passed over.
			eventType = parser.next();
		}

		// field parsing loop
		while (eventType != XmlPullParser.END_DOCUMENT) {

			// a value of collection could be existed
			if (eventType == XmlPullParser.TEXT) {
				parser.getText();

				eventType = parser.next();
			}

			// when END ONE ELEMENT
			if (eventType == XmlPullParser.END_TAG) {
				// Only an end tag named like this frame ends the loop, so end tags of wrappers
				// such as response fall through.
				if (frame.getName().equals(parser.getName())) {
					break;
				}
			}

			if (eventType == XmlPullParser.START_TAG) {

				String elementName = parser.getName();

				Logger.debug("XMLDeserializer", "START_TAG name : "+elementName);
				if (elementName.equals("response")) {

					// A response wrapper is entered rather than treated as a field, so its
					// children go to the same parent.
					eventType = parser.next();
					continue;
				}

				FieldInfo fieldInfo = this.createFieldInfo(type, elementName);

				if (fieldInfo == null) {
					return;
				}

				ValueKind kind = fieldInfo.getKind();

				if (kind.equals(ValueKind.PSEUDOPRMIMITIVE)) {
					// nextText also consumes the end tag, so the loop's next() lands after this
					// element.
					String elementValue = parser.nextText();
					Logger.debug("XMLDeserializer", "PSEUDOPRMIMITIVE value : "+elementValue);
					
					try {
						Object value = ValueConverter.convert(elementValue, fieldInfo.getFieldType());
						invokeSetter(parent, fieldInfo, value);
					} catch (Throwable tr) {
						Logger.error("For Test", "Throwable="+tr.getMessage());
						tr.printStackTrace();
					}
				} else if (kind.equals(ValueKind.COLLECTION)) {
					Logger.debug("XMLDeserializer", "COLLECTION value : "+kind.name());
					
					java.lang.reflect.Field field = fieldInfo.getField();
					if (field == null)
						return;
					
					CollectionItem ci = field.getAnnotation(CollectionItem.class);
					
					if (ci != null) {
						Class itemType = ci.itemType();
						Object value = null;
						
						// Simple item types come from the element text, so <n>5</n> with int items
						// passes Integer 5 to the adder. Other types get a frame under the same
						// tag and are filled recursively before being added.
						if (ValueConverter.isSimpleType(itemType)) {
							value = ValueConverter.convert(parser.nextText(), itemType);
						} else {
							ElementFrame ef = new ElementFrame(itemType, elementName);
							stack.push(ef);

							Object item;
							try {
								item = itemType.newInstance();
								parseFields(item, parser, stack);
								invokeAdder(parent, fieldInfo, item);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						if (value != null) {
							try {
								invokeAdder(parent, fieldInfo, value);
							} catch (Throwable tr) {
								tr.printStackTrace();
							}
						}
					}
				} else if (kind.equals(ValueKind.COMPOSITE)) {
					Logger.debug("XMLDeserializer", "COMPOSITE : ");
					Class valueType = fieldInfo.getFieldType();
					ElementFrame ef = new ElementFrame(valueType, elementName);
					stack.push(ef);

					if (valueType == null)
						return;

					try {
						Object value = valueType.newInstance();
						// Set on the parent before filling, so the parent keeps the object even if
						// its parsing throws.
						invokeSetter(parent, fieldInfo, value);
						parseFields(value, parser, stack);
					} catch (Throwable tr) {
						tr.printStackTrace();
					}

				} else if (kind.equals(ValueKind.NOTDEFINED)){
					Logger.debug("XMLDeserializer", "NOTDEFINED : ");
					
					// Unknown tags are consumed through their matching end tag, so their children
					// are not read as fields of the parent.
					skipElement(parser, elementName);
				}
			}
			eventType = parser.next();
		}
		
		// Removes the frame the caller pushed for this object, keeping the stack in step with the
		// recursion.
		stack.pop();
	}

	/**
	 * Advances to the end tag closing the element just started. nestedCount counts inner elements
	 * with the same name: for <a><a/></a>, the inner start raises it to 1 and the inner end lowers
	 * it to 0, so only the outer end stops the loop.
	 */
	private static void skipElement(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
		int eventType;
		boolean lastTagMet = false;
		boolean elementEnded;
		int nestedCount = 0;

		// Check immediate closing.
		if ((eventType = parser.next()) == XmlPullParser.END_TAG && parser.getName().equals(elementName)) {
			lastTagMet = true;
		}

		do {
			elementEnded = ((nestedCount == 0) && (eventType == XmlPullParser.END_TAG) && parser.getName().equals(elementName));
			if (elementEnded) break;
			elementEnded = lastTagMet;
			if (elementEnded) break;

			if (eventType == XmlPullParser.START_TAG && parser.getName().equals(elementName)) {
				++nestedCount;
			} else if (eventType == XmlPullParser.END_TAG && parser.getName().equals(elementName)) {
				--nestedCount;
			}

			eventType = parser.next();
		} while (!elementEnded);
	}

	private static void invokeAdder(Object parent, FieldInfo fieldInfo, Object value)
					throws IllegalAccessException, InvocationTargetException {
		Method adder = fieldInfo.getAdder();
		if (adder != null) {
			adder.invoke(parent, value);
		}
	}

	/**
	 * Null values and fields without a setter are ignored.
	 */
	private static void invokeSetter(Object parent, FieldInfo fieldInfo, Object value)
					throws IllegalAccessException, InvocationTargetException {
		if (value != null) {
			Method setter = fieldInfo.getSetter();
			if (setter != null) {
				setter.invoke(parent, value);
			}
		}
	}

	/**
	 * Resolves a tag to a field declared on type itself (not inherited) and its accessor, then
	 * sets the kind. A collection field needs addX taking the CollectionItem type, or Object; any
	 * other field needs setX taking the exact field type. If the field or method is missing, the
	 * reflective lookup throws and the kind stays NOTDEFINED, so the element is skipped.
	 */
	private FieldInfo createFieldInfo(Class<?> type, String elementName) {
		FieldInfo fieldInfo = new FieldInfo();
		
		fieldInfo.setElementName(elementName);
		fieldInfo.setKind(ValueKind.NOTDEFINED);

		String fieldName = null;

		// If element-name or possible field-name is invalid name.
		if (!namePattern.matcher(elementName).matches() || reservedWords.contains(elementName)) {
			java.lang.reflect.Field[] fields = type.getDeclaredFields();
			for (java.lang.reflect.Field field : fields) {
				// Find field-name by FieldAlias.
				FieldAlias anno = field.getAnnotation(FieldAlias.class);
				if (anno != null && elementName.equals(anno.alias())) {
					fieldName = field.getName();
					break;
				}
			}
		} else {
			fieldName = elementName;
		}

		if (fieldName != null) {
			fieldInfo.setFieldName(fieldName);
			
			try {
				java.lang.reflect.Field field = type.getDeclaredField(fieldName);
				if (field != null) {
					Method method = null;
					Class fieldType = field.getType();
					fieldInfo.setFieldType(fieldType);
					fieldInfo.setField(field);

					if (isCollectionType(fieldType)) {
						// Collection type.
						String methodName;
						if (adderNames.containsKey(fieldName)) {
							methodName = adderNames.get(fieldName);
						} else {
							// A field named photos yields addPhotos, cached under the field name.
							methodName = "add" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
							adderNames.put(fieldName, methodName);
						}

						// Get by annotation.
						CollectionItem anno = field.getAnnotation(CollectionItem.class);
						Class<?> tParam = (anno != null) ? (Class<?>) anno.itemType() : Object.class;
						method = type.getDeclaredMethod(methodName, tParam);
						fieldInfo.setAdder(method);
					} else {
						// Normal field.
						String methodName;
						if (setterNames.containsKey(fieldName)) {
							methodName = setterNames.get(fieldName);
						} else {
							methodName = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
							setterNames.put(fieldName, methodName);
						}
						method = type.getDeclaredMethod(methodName, fieldType);
						fieldInfo.setSetter(method);
					}

					if (method != null) {
						// Checked in this order: String and Date are simple, any Collection or Map
						// is a collection, and everything else is composite.
						if (ValueConverter.isSimpleType(fieldType)) {
							fieldInfo.setKind(ValueKind.PSEUDOPRMIMITIVE);
						} else if (isCollectionType(fieldType)) {
							fieldInfo.setKind(ValueKind.COLLECTION);
						} else {
							fieldInfo.setKind(ValueKind.COMPOSITE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fieldInfo;
	}

	/**
	 * Map types count as collections too.
	 */
	private static boolean isCollectionType(Class<?> type) {
		return Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type);
	}

	public static XmlDeserializer getInstance() {
		Logger.debug("XMLDeserializer", "getInstance()");
		return INSTANCE;
	}
}
