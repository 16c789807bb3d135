package com.nhn.android.ncamera.view.common.widget.gridview.xml;

import android.content.res.Resources;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GBoarder;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GButton;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GPolygon;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GPosition;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GRootView;
import com.nhn.android.ncamera.view.common.widget.gridview.xml.xmlbean.GView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * .xml을 deserialize하는 클래스
 */
public class XmlDeserializer {

    private static final String TAG = XmlDeserializer.class.getSimpleName();
    /**
     * XML -> XmlNode(Pojo)로 Deserialize 수행
     * 
     * @param resources Context.getResources() 여러군데에서 쓰임(색 만들 때 등등)
     * @param resID 원본 리소스 ID값
     * @return XmlNode
     */
    public static XmlNode deserialize(Resources resources, int resID) {

        // The stream is read fully into a string before parsing; convertStreamToString already
        // closes it, so this second close is on a closed stream.
        InputStream in = resources.openRawResource(resID);
        String xml = convertStreamToString(in);

        try {
            in.close();
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
            // An IOException on close discards the already read XML and returns null.
            return null;
        }

        return deserialize(resources, xml);
    }

    /**
     * XML -> XmlNode(Pojo)로 Deserialize 수행
     * 
     * @param resources Context.getResources() 여러군데에서 쓰임(색 만들 때 등등)
     * @param xml xml 텍스트
     * @return XmlNode
     */
    public static XmlNode deserialize(Resources resources, String xml) {

        XmlNode result = null;

        try {
            XmlPullParserFactory factory = null;
            factory = XmlPullParserFactory.newInstance();
            // Namespace awareness makes getName return the local name, which is matched against
            // bean class simple names.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            result = xmlDecode(resources, parser);
        } catch (XmlPullParserException e) {
            Logger.error(TAG, "deserialize err : " + e.getMessage());
        }

        // Returns null when parsing fails or when no recognised element is found.
        return result;

    }

    /**
     * 문서 끝까지 파싱하며 최상위 XmlNode를 만든다.
     * 
     * @param resources Context.getResources() 여러군데에서 쓰임(색 만들 때 등등)
     * @param parser XmlPullParser
     * @return XmlNode
     * @throws XmlPullParserException
     */
    private static XmlNode xmlDecode(Resources resources, XmlPullParser parser) throws XmlPullParserException {

        int eventType;
        eventType = parser.getEventType();

        XmlNode result = null;
        
        // Only these bean classes can be created; an element with any other tag name is skipped
        // but its children are still walked.
        Class<?>[] clases = {
                GBoarder.class,
                GButton.class,
                GPolygon.class,
                GPosition.class,
                GRootView.class,
                GView.class
        };

        while (eventType != XmlPullParser.END_DOCUMENT) {

            try {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // Each top-level START_TAG overwrites result, so the returned root is the
                        // last top-level element decoded.
                        result = xmlElementDecode(resources, parser, result, clases);
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        parser.next();
                        break;
                    }
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.END_DOCUMENT:
                    default: {
                        parser.next();
                        break;
                    }
                }
                eventType = parser.getEventType();
            } catch (IOException e) {
                Logger.error(TAG, "err : " + e.toString());
                // An I/O error stops the loop and returns whatever was built so far.
                break;
            }
        }

        return result;
    }

    /**
     * Element가 계속 쌓이면서 decode됨
     * 
     * @param resources Context.getResources() 여러군데에서 쓰임(색 만들 때 등등)
     * @param parser XmlPullParser
     * @param parent 쌓여가는 원형이 되는 Element의 parent가 될 부모Element
     * @param classes XML에 들어갈 수 있는 깂들 즉, 그 깂들의 Class가 들어있는 배열
     * @return XmlNode
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static XmlNode xmlElementDecode(Resources resources, XmlPullParser parser, XmlNode parent, Class<?>[] classes) throws IOException,
            XmlPullParserException {

        int eventType;
        eventType = parser.getEventType();

        System.currentTimeMillis();

        XmlNode result = null;

        while (true) {

            if (eventType == XmlPullParser.START_TAG) {
                // Each element starts unrecognised, so an unknown tag never re-adds the previous
                // sibling or adopts its children.
                result = null;
                for (Class<?> cls : classes) {
                    // Tag names must equal the Java simple class name exactly, including case.
                    if (cls.getSimpleName().equals(parser.getName())) {
                        result = (XmlNode) xmlAttributeDecode(resources, cls, parser);
                    }
                }
                
                // A child is attached only when both it and its parent were recognised; children
                // of unknown tags are never attached to any tree.
                if (parent != null && result != null) {
                    parent.addElement(result);
                }
                parser.next();
                // Recursion descends into the element's content with the new node as parent; its
                // return value is unused because attachment already happened.
                xmlElementDecode(resources, parser, result, classes);
            } else if (eventType == XmlPullParser.TEXT) {
                eventType = parser.next();
                continue;
            } else {
                // Any event other than START_TAG or TEXT, such as END_TAG, ends this nesting
                // level.
                break;
            }

            eventType = parser.next();
        }

        return result;
    }

    /**
     * Decode된 Element중 Attribute을 가진 Element의 값을 Bean에 할당하는 역활
     * 
     * @param resources Context.getResources()
     * @param clas Class<T> - 이전에 parser의 name으로서 알아낸 Class의 이름으로 최종적으로 나올 T
     * @param parser XmlPullParser
     * @return 어떠한 nodeBean
     */
    @SuppressWarnings("unchecked")
    private static  Object xmlAttributeDecode(Resources resources, Class clas, XmlPullParser parser) {

        int attrSize = parser.getAttributeCount();
        Object list = null;

        try {
            list = clas.newInstance();

            Method method;
            try {
                // Beans without setResources are still filled; only a warning is logged.
                method = list.getClass().getMethod("setResources", Resources.class);
                method.invoke(list, resources);
            } catch (NoSuchMethodException ex) {
                Logger.warn(TAG, ex.toString());
            } catch (IllegalArgumentException ex) {
                Logger.warn(TAG, ex.toString());
            } catch (InvocationTargetException ex) {
                Logger.warn(TAG, ex.toString());
            }

            for (int i = 0; i < attrSize; i++) {

                // x_pos
                String att_name = parser.getAttributeName(i);
                
                // 1.23
                String att_value = parser.getAttributeValue(i);

                // Attributes missing a name or value are skipped.
                if (att_name == null || att_value == null) {
                    continue;
                }

                // setXPos
                att_name = getMethodName(att_name);

                try {
                    // Every setter must take a single String; attributes with no matching setter
                    // are logged and ignored.
                    method = list.getClass().getMethod(att_name, String.class);
                    method.invoke(list, att_value);
                } catch (NoSuchMethodException ex) {
                    Logger.warn(TAG, ex.toString());
                } catch (IllegalArgumentException ex) {
                    Logger.warn(TAG, ex.toString());
                } catch (IllegalAccessException ex) {
                    Logger.warn(TAG, ex.toString());
                } catch (InvocationTargetException ex) {
                    Logger.warn(TAG, ex.toString());
                }

            }
        } catch (InstantiationException ex) {
            // If instantiation fails, null is returned and the caller's cast yields a null node.
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }

        return list;
    }

    /**
     * XML에서의 attr이름을 java에서의 setMethod로 바꿔주는 작업<br>
     * ex) a_big_bird -> setABigBird
     * 
     * @param str
     * @return String
     */
    private static String getMethodName(String str) {

        String[] arr = str.split("_");
        String method = "set";
        for (String token : arr) {
            // An empty token, for example from a double underscore or a leading "_", makes
            // substring throw StringIndexOutOfBoundsException.
            method += token.substring(0, 1).toUpperCase() + token.substring(1);
        }

        return method;
    }

    /**
     * Resource -> String
     * 
     * @param in
     * @return String
     */
    private static String convertStreamToString(InputStream in) {
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Line breaks are normalised to "\n", and a trailing newline is always added.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Logger.error(TAG, e.getMessage());
            }
        }
        return sb.toString();
    }
}
