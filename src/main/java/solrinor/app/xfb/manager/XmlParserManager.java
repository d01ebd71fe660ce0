/*
 * Turns XML text into objects by reflection. The parsing methods walk XmlPullParser events, and
 * when a start tag's name matches a public field of the current target, they store the element's
 * text there as a String. Targets vary: one bean from the document or from a root element, a list
 * with one bean per root element, a wrapper whose own fields take matching tags while a list
 * linked by setList gathers beans, a two-level nested list driven by tag maps, a map of grouped
 * lists, and a list read from attributes. Most methods rethrow failures as SolviVoNetException and
 * return null when no tag matched a field.
 */
package solrinor.app.xfb.manager;

import android.util.Xml;

import com.solvivo.agent.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryLaoKeResult;
import solrinor.app.xfb.entity.QueryNoMsgResult;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RegisterContents;
import solrinor.app.xfb.net.SolviVoNetException;

/**
 * 处理XML响应封装JavaBean
 */
public class XmlParserManager {


    /**
     * Fills one clazz instance from every start tag in the stream, read as UTF-8. Nesting is
     * ignored, so an element at any depth, the root included, can set a field; if a name repeats,
     * the last value wins. clazz needs an accessible no-argument constructor for newInstance.
     */
    public static <T> T getBean(InputStream is, Class<T> clazz) throws Exception {
        T bean = null;
        // Counts tag names that matched a field. It is raised before the value is stored, so a
        // match whose store fails still counts; zero makes the method return null.
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (bean != null) {
                            try {
                                // getField sees only public fields, inherited ones included, and
                                // matches case-sensitively. An unmatched name throws
                                // NoSuchFieldException, which the empty catch below swallows, so
                                // unknown tags are skipped.
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        // nextText returns the element's text and leaves the
                                        // parser on its end tag. If reading or storing fails, the
                                        // parser's current getText() is stored instead; if that
                                        // fails too, as for a field type that cannot take a
                                        // String, the outer catch skips the tag.
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        // The bean exists from the first event, before any tag, so the null check
                        // above never blocks a tag in this method.
                        bean = clazz.newInstance();
                        break;
                }
                // After a successful nextText the current event is the element's end tag, so this
                // call moves past it and the switch never sees that end tag.
                type = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parser errors, I/O errors and instantiation failures are printed and rethrown as
            // SolviVoNetException with the original message and cause; per-field failures never
            // get here.
            throw new SolviVoNetException(e.getMessage(), e);
        } finally {
            try {
                if (is != null) {
                    // Runs on success and on failure alike; a failing close is only printed, so it
                    // never replaces the result or the rethrown exception.
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Example: <user><id>7</id></user> with a bean exposing a public id field returns the bean
        // with id "7" (nodecount 1). With no matching field it returns null, not an empty bean.
        return nodecount == 0 ? null : bean;
    }

    /**
     * Like the method above, but a bean exists only once a start tag named root appears, so tags
     * before it are ignored. Matching then runs to the end of the document, including tags after
     * root closes, because the bean is never cleared.
     */
    public static <T> T getBean(InputStream is, String root, Class<T> clazz) throws Exception {
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Tested after field matching, so the root tag is never written into the
                        // bean it creates. A second root tag replaces the bean and drops the
                        // values gathered so far, while nodecount keeps counting them.
                        if (name.equals(root)) {
                            bean = clazz.newInstance();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // null only when no tag after a root tag matched a field; the returned bean is the one
        // made by the last root tag.
        return nodecount == 0 ? null : bean;
    }

    /**
     * Collects one clazz instance per root element: a root start tag creates a bean, following
     * tags fill it, and the root end tag appends it and clears it. Example: root "item" over
     * <list><item><id>1</id></item><item><id>2</id></item></list> gives two beans with id "1" and
     * "2", nodecount 2. Tags outside a root element match nothing because bean is null there.
     */
    public static <T> ArrayList<T> getBeanList(InputStream is, String root, Class<T> clazz)
            throws Exception {
        ArrayList<T> list = null;
        int nodecount = 0;
        T bean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<T>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } 
                        // Start tags match root case-sensitively, while the end-tag check below
                        // ignores case. A root element nested inside another one replaces the open
                        // bean without appending it.
                        if (name.equals(root)){
                            bean = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // End tags of elements read with nextText are consumed there and never
                        // reach this case. The root's start tag is read that way only if it also
                        // names a field of a bean already open, so otherwise its end tag arrives
                        // here. A root end tag with no open bean adds nothing.
                        if (root.equalsIgnoreCase(parser.getName())) {
                            if (bean != null) {
                                list.add(bean);
                                bean = null;
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Root elements whose children match no field give null rather than an empty list, as does
        // a document with no root element.
        return nodecount == 0 ? null : list;
    }

    /**
     * Like getBeanList, but returns a QueryResult wrapper. Tags matching the wrapper's public
     * fields fill the wrapper, at any depth, and the beans gathered per root element go into the
     * list handed to the wrapper.
     */
    public static <T> QueryResult<T> getQueryResult(InputStream is, String root, Class<T> clazz)
            throws Exception {
        QueryResult<T> qr = null;
        ArrayList<T> list = null;
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        // The wrapper and its list exist before any tag. The list goes to the
                        // wrapper through setList once, before any bean exists, and afterwards it
                        // is only appended to.
                        qr = new QueryResult<T>();
                        list = new ArrayList<T>();
                        qr.setList(list);
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        try {
                            // Checked before the bean and with no getText fallback, so a failed
                            // store is just skipped. Since this runs for every tag, a field
                            // element inside a root element whose name also exists on the wrapper
                            // is written to the wrapper. Reading its text moves the parser to the
                            // end tag before the bean check runs.
                            Field field = qr.getClass().getField(name);
                            if (field != null) {
                                nodecount++;
                                field.set(qr, parser.nextText());
                            }
                        } catch (Exception e) {
                        }
                        // Bean fields use the same nextText and getText fallback as getBean; a
                        // bean exists only between a root start tag and its end tag.
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (name.equals(root)) {
                            bean = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(parser.getName())) {
                            if (bean != null) {
                                list.add(bean);
                                bean = null;
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Matches on the wrapper and on beans both count, so a response with only wrapper fields
        // still returns the wrapper, with no beans appended.
        return nodecount == 0 ? null : qr;
    }


    /**
     * Reads the whole stream as text, line by line, and closes it afterwards; no XML parsing
     * happens here.
     */
    public static String getString(InputStream is) throws Exception {
        // InputStreamReader without a charset uses the platform default, unlike the parsing
        // methods, which pass UTF-8 to the parser.
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer s = new StringBuffer("");

        String str = "";
        // readLine drops line terminators and nothing adds them back, so "<a>\n</a>" becomes
        // "<a></a>". An IOException here propagates and skips the close below.
        while ((str = in.readLine()) != null) {
            s.append(str);
        }
        try {
            // A failing close is ignored, so the text already read is still returned.
            is.close();
        } catch (Exception e) {

        }
        return s.toString();
    }

    /**
     * Same mapping as getBean(InputStream, Class), over an in-memory string. There is no stream to
     * close. A null s is handled only through the parser's own failure, which is rethrown as
     * SolviVoNetException.
     */
    public static <T> T getBean(String s, Class<T> clazz) throws Exception {
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A StringReader carries characters, so unlike the stream methods no encoding is
            // passed.
            parser.setInput(new StringReader(s));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        bean = clazz.newInstance();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        return nodecount == 0 ? null : bean;
    }

    /**
     * String counterpart of getBean(InputStream, String, Class). It handles root the same way: a
     * later root tag replaces the bean and tags after the root keep filling it. There is no stream
     * to close.
     */
    public static <T> T getBean(String s, String root, Class<T> clazz) throws Exception {
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(s));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // The bean opens only after the lookup above, so the root tag's own name
                        // is never stored into the bean it starts.
                        if (name.equals(root)) {
                            bean = clazz.newInstance();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        return nodecount == 0 ? null : bean;
    }

    /**
     * String counterpart of the stream getBeanList. It uses the same case-sensitive start match
     * and case-insensitive end match on root, and returns null when no field matched.
     */
    public static <T> ArrayList<T> getBeanList(String s, String root, Class<T> clazz)
            throws Exception {
        ArrayList<T> list = null;
        int nodecount = 0;
        T bean = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(s));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<T>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (name.equals(root)) {
                            bean = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Example with root "item": <ITEM> opens no bean because the start match
                        // is case-sensitive, so its </ITEM> finds bean null and appends nothing.
                        if (root.equalsIgnoreCase(parser.getName())) {
                            if (bean != null) {
                                list.add(bean);
                                bean = null;
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        return nodecount == 0 ? null : list;
    }

    /**
     * String counterpart of the stream getQueryResult; for every tag the wrapper fields are tried
     * before the bean.
     */
    public static <T> QueryResult<T> getQueryResult(String s, String root, Class<T> clazz) throws Exception {
        QueryResult<T> qr = null;
        ArrayList<T> list = null;
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(s));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {

                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        qr = new QueryResult<T>();
                        list = new ArrayList<T>();
                        qr.setList(list);
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        try {
                            Field field = qr.getClass().getField(name);
                            if (field != null) {
                                nodecount++;
                                field.set(qr, parser.nextText());
                            }
                        } catch (Exception e) {
                        }
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (name.equals(root)) {
                            bean = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(parser.getName())) {
                            if (bean != null) {
                                list.add(bean);
                                bean = null;
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        return nodecount == 0 ? null : qr;
    }

    /**
     * Same event handling as getQueryResult(String, String, Class), but with a QueryLaoKeResult
     * wrapper, so which tags fill the wrapper depends on that class's public fields.
     */
    public static <T> QueryLaoKeResult<T> getQueryLaoKeResult(String s, String root, Class<T> clazz)
            throws Exception {
        QueryLaoKeResult<T> qr = null;
        ArrayList<T> list = null;
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(s));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        qr = new QueryLaoKeResult<T>();
                        list = new ArrayList<T>();
                        qr.setList(list);
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        try {
                            Field field = qr.getClass().getField(name);
                            if (field != null) {
                                nodecount++;
                                field.set(qr, parser.nextText());
                            }
                        } catch (Exception e) {
                        }
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean,parser.nextText() );
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (name.equals(root)) {
                            bean = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(parser.getName())) {
                            if (bean != null) {
                                list.add(bean);
                                bean = null;
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        return nodecount == 0 ? null : qr;
    }

    /**
     * Same handling as getQueryResult(String, String, Class) with a MyCustomerInfo wrapper. Its
     * list is set at the first event, and beans are appended at each root end tag.
     */
    public static <T> MyCustomerInfo<T> getMyCustomerInfoResult(String s, String root, Class<T> clazz)
            throws Exception {
        MyCustomerInfo<T> qr = null;
        ArrayList<T> list = null;
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(s));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        qr = new MyCustomerInfo<T>();
                        list = new ArrayList<T>();
                        qr.setList(list);
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        try {
                            Field field = qr.getClass().getField(name);
                            if (field != null) {
                                nodecount++;
                                field.set(qr, parser.nextText());
                            }
                        } catch (Exception e) {

                        }
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean,parser.nextText() );
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (name.equals(root)) {
                            bean = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(parser.getName())) {
                            if (bean != null) {
                                list.add(bean);
                                bean = null;
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        // As in the other wrapper parsers, null means neither the wrapper nor any bean matched a
        // tag.
        return nodecount == 0 ? null : qr;
    }

    /**
     * Same handling with a QueryScoreResult wrapper: wrapper fields first, then the bean open for
     * the current root element.
     */
    public static <T> QueryScoreResult<T> getQueryScoreResult(String s, String root, Class<T> clazz)
            throws Exception {
        QueryScoreResult<T> qr = null;
        ArrayList<T> list = null;
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(s));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        qr = new QueryScoreResult<T>();
                        list = new ArrayList<T>();
                        qr.setList(list);
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        try {
                            Field field = qr.getClass().getField(name);
                            if (field != null) {
                                nodecount++;
                                field.set(qr, parser.nextText());
                            }
                        } catch (Exception e) {
                        }
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (name.equals(root)) {
                            bean = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(parser.getName())) {
                            if (bean != null) {
                                list.add(bean);
                                bean = null;
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        return nodecount == 0 ? null : qr;
    }

    /**
     * Same handling with a QueryNoMsgResult wrapper; matches on either object count toward a
     * non-null result.
     */
    public static <T> QueryNoMsgResult<T> getQueryNoMsgResult(String s, String root, Class<T> clazz)
            throws Exception {
        QueryNoMsgResult<T> qr = null;
        ArrayList<T> list = null;
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(s));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        qr = new QueryNoMsgResult<T>();
                        list = new ArrayList<T>();
                        qr.setList(list);
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        try {
                            Field field = qr.getClass().getField(name);
                            if (field != null) {
                                nodecount++;
                                field.set(qr, parser.nextText());
                            }
                        } catch (Exception e) {
                        }
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (name.equals(root)) {
                            bean = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(parser.getName())) {
                            if (bean != null) {
                                list.add(bean);
                                bean = null;
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        return nodecount == 0 ? null : qr;
    }

    /**
     * 解析嵌套列表xml功能 param classname，生成包装类实例 info待解析的xml字符串 nodeMap
     * xml字符串中list的标签和实体类中定义的list名称静态定义，如：城市列表实体li,那么城市列表应该是 <cityList>
     * <list>这中格式,那么nodeSttring是<city,list>,classMap中存放list的类型对象
     */
    public static <T> T getComplexListXml(Class<T> classname, String info,
                                          Map<String, String> nodeMap, Map<String, Class> classMap) {
        // Builds a classname instance from info with up to two levels of lists. nodeMap maps an
        // item tag to the list field holding such items: on the outer object for first-level
        // items, on the enclosing item for second-level ones. classMap maps the same tag to the
        // class created per item. Other top-level tags fill same-named outer fields, and if either
        // map is null every tag counts as plain. A tag in nodeMap but not in classMap leaves the
        // item class null; the NullPointerException from newInstance is not a caught type, so it
        // reaches the caller.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        T reT = null;
        Class<?> innerClasname = null;
        Class<?> innerChildClasname = null;
        String nodeName = null;
        // Tag of the current first-level item type. It stays set after the list ends, until a
        // plain top-level start tag clears it, and while it is set end tags drive the list
        // handling below.
        String lastNodeName = null;
        String childLastNodeName = null;// 子节点
        Object object = null;
        Object childObject = null;// 子节点
        List<Object> list = null;
        List<Object> childList = null;// 子节点
        // nodeFlag is true between a first-level item's start and end tags, childNodeFlag between
        // a second-level item's; together they choose which branch of the start-tag handling runs.
        boolean nodeFlag = false;
        boolean childNodeFlag = false;// 子节点
        // Target of the current start tag: 0 for an outer field, 1 for the current first-level
        // item (or creating it), 2 for the current second-level item (or creating it). It is not
        // reset per tag, so inside a second-level item it stays 2.
        int flag = -1;
        // nodecount and childNodeCount count the items already in list and childList; zero means
        // the next item starts a new list.
        int nodecount = 0;
        int childNodeCount = 0;// 子节点
        // Counts outer fields stored and list fields assigned; zero makes the method return null.
        int dataNum = 0;
        try {
            xmlPullParser.setInput(new StringReader(info));
            for (int type = xmlPullParser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xmlPullParser.next()) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        reT = classname.newInstance();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        // Outside any item, each tag is looked up as a possible first-level item
                        // tag.
                        if (!nodeFlag) {// 检查标签是否为列表
                            if (nodeMap != null && classMap != null) {
                                nodeName = nodeMap.get(name);
                                innerClasname = classMap.get(name);
                            }
                            // A plain top-level tag ends list tracking, so the next item, even one
                            // with the same tag, starts a new list.
                            if (nodeName == null) {// 非列表标签
                                nodecount = 0;
                                lastNodeName = null;
                                flag = 0;
                            } else {
                                // Consecutive items with the same tag share one list; a different
                                // item tag resets the count and starts a new list.
                                if (lastNodeName != null
                                        && !lastNodeName.equals(name)) {
                                    nodecount = 0;
                                }
                                lastNodeName = name;
                                if (nodecount == 0) {// 重新初始化list列表
                                    list = new ArrayList<Object>();
                                }
                                flag = 1;// 列表标签
                            }
                        } else if (nodeFlag && !childNodeFlag) {// 子列表
                            String childNodeName = nodeMap.get(name);
                            innerChildClasname = classMap.get(name);
                            // A plain child of the item gets flag 1 and is written into the item.
                            // Clearing childLastNodeName and childNodeCount makes the next
                            // second-level item start a new childList.
                            if (childNodeName == null) {
                                childNodeCount = 0;
                                flag = 1;
                                childLastNodeName = null;
                            } else {
                                // Consecutive second-level items with the same tag share one
                                // childList; a new childList starts when childNodeCount is zero.
                                if (childLastNodeName != null
                                        && !childLastNodeName.equals(name)) {
                                    childNodeCount = 0;
                                }
                                childLastNodeName = name;
                                if (childNodeCount == 0) {// 重新初始化list列表
                                    childList = new ArrayList<Object>();
                                }
                                flag = 2;// 子列表标签
                            }

                        }
                        switch (flag) {
                            case 0:// 普通标签赋值
                                try {
                                    // Only a missing field is skipped here. A field that cannot
                                    // take a String, or a matching element with child elements
                                    // (nextText fails), throws into the outer catches and ends the
                                    // parse with what was filled so far. A container element is
                                    // skipped only while the outer class has no field of its name.
                                    Field field = reT.getClass().getField(name);
                                    if (field != null) {
                                        field.set(reT, xmlPullParser.nextText());
                                        dataNum++;
                                    }
                                } catch (NoSuchFieldException e) {
                                }
                                break;
                            case 1:// 列表标签
                                try {
                                    // The first flag-1 tag is the item tag itself: it creates the
                                    // item and sets nodeFlag without reading text. Later flag-1
                                    // tags, the item's plain children, store their text in it.
                                    if (nodeFlag) {// 内部列表存在
                                        Field field = object.getClass().getField(
                                                name);
                                        if (field != null) {
                                            field.set(object, xmlPullParser.nextText());
                                        }
                                    } else {// 新建列表项实例
                                        object = innerClasname.newInstance();
                                        nodeFlag = true;
                                    }
                                } catch (NoSuchFieldException e) {
                                }
                                break;
                            case 2:// 子列表标签
                                try {
                                    // Same pattern one level down: the second-level item tag
                                    // creates childObject, and while childNodeFlag is set every
                                    // tag, being flag 2, is written into childObject.
                                    if (childNodeFlag) {
                                        Field field = childObject.getClass()
                                                .getField(name);
                                        if (field != null) {
                                            field.set(childObject,
                                                    xmlPullParser.nextText());
                                        }
                                    } else {
                                        childObject = innerChildClasname
                                                .newInstance();
                                        childNodeFlag = true;
                                    }
                                } catch (NoSuchFieldException e) {
                                }
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = xmlPullParser.getName();
                        // End tags matter only once a first-level item tag has been seen. End tags
                        // of elements read by nextText were consumed there and never arrive.
                        if (lastNodeName != null) {
                            if (childLastNodeName != null) {
                                // The second-level item's own end tag: the finished childObject
                                // joins childList, and later start tags go back to the first-level
                                // item.
                                if (childLastNodeName.equals(endName)) {// 2级列表结束
                                    childList.add(childObject);
                                    childNodeCount++;
                                    childNodeFlag = false;
                                }
                                else {
                                    // Any other end tag while a second-level tag is tracked
                                    // assigns childList to the item field that nodeMap names. This
                                    // includes the container of the second-level items and the
                                    // first-level item's own end tag, and each repeat raises
                                    // dataNum. Because this runs before the check below, the child
                                    // list is in place before the item is added.
                                    try {

                                        Field field = object.getClass().getField(
                                                nodeMap.get(childLastNodeName));
                                        field.set(object, childList);
                                        dataNum++;
                                    } catch (NoSuchFieldException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Example: with nodeMap {city=list} and classMap {city=City},
                            // <cities><city><name>A</name></city><city><name>B</name></city></cities>
                            // adds an item at each </city> (nodecount 1, then 2). </name> never
                            // gets here, since nextText consumed it.
                            if (lastNodeName.equals(endName)) {// 内部列表结束
                                list.add(object);
                                nodecount++;
                                nodeFlag = false;
                            } else {
                                // Any other end tag assigns list to the outer field named by
                                // nodeMap. In the example, </cities> stores both cities in field
                                // list and raises dataNum to 1; every later end tag repeats this
                                // while lastNodeName stays set.
                                try {
                                    Field field = reT.getClass().getField(
                                            nodeMap.get(lastNodeName));
                                    field.set(reT, list);
                                    dataNum++;
                                } catch (NoSuchFieldException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            // These caught types are printed and end the loop, but the partial object is still
            // returned if dataNum is above zero. A NoSuchFieldException from a list assignment is
            // printed, and parsing continues.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // null when no outer field and no list field was assigned, even though reT was created at
        // the first event.
        return dataNum == 0 ? null : reT;

    }

    /**
     * Groups beans by two element names: each root01 element starts a list, each root02 element
     * inside it starts a bean, and other tags fill the open bean's public fields. At each root01
     * end tag the list is stored under the next index, 0, 1, 2 in document order. Example:
     * <g><i><a>x</a></i></g><g/> with root01 g and root02 i gives {0=[bean with a=x], 1=[]}. The
     * stream is not closed here.
     */
    public static <T> HashMap<Integer, List<T>> getMap(InputStream is, String root01, String root02, Class<T> clazz)
            throws Exception {
        HashMap<Integer, List<T>> map = null;
        List<T> list = null;
        int index = 0;
        T bean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        map = new HashMap<Integer, List<T>>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (!StringUtils.isNullOrEmpty(name)) {
                            // A break inside these ifs exits the switch, not the loop, so group
                            // and item tags are never looked up as fields.
                            if (root01.equals(name)) {
                                list = new ArrayList<T>();
                                break;
                            }
                            if (root02.equals(name)) {
                                bean = clazz.newInstance();
                                break;
                            }
                            // 列表不为空，并且bean不为空
                            if (list != null && bean != null) {
                                try {
                                    Field field = clazz.getField(name);
                                    if (field != null) {
                                        try {
                                            field.set(bean, parser.nextText());
                                        } catch (Exception e) {
                                            field.set(bean, parser.getText());
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Unlike getBeanList, both end-tag checks here are case-sensitive.
                        if (root02.equals(parser.getName())) {
                            if (bean != null) {
                                list.add(bean);
                                bean = null;
                            }
                        }
                        if (root01.equals(parser.getName())) {
                            // The list object itself is stored. The next root01 start tag makes a
                            // new list, so earlier groups keep their own contents.
                            map.put(index, list);
                            index++;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and the map built so far is returned; it is null only if
            // parsing failed before the first event created it.
            e.printStackTrace();
        }
        return map;
    }


    /**
     * 获取制定节点属性列表对象
     */
    public static <T> List<T> getListAttribute(InputStream is, Class<T> clazz, String root, String... attributes) {
        // Builds one clazz instance per root element, taking the root tag's named attributes into
        // same-named public fields and further fields from child elements' text. Example: root
        // item with attributes id and name over <item id="3" name="a"><price>9</price></item>
        // gives one bean with id "3", name "a", price "9". Errors are printed, the list built so
        // far is returned, and the stream is not closed here.
        List<T> list = null;
        T t = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<T>();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (root.equals(name)) {//读取标记元素
                            t = clazz.newInstance();
                            //属性不为空，开始解析
                            for (int i = 0; i < attributes.length; i++) {
                                try {
                                    Field field = clazz.getField(attributes[i]);
                                    if (field != null) {
                                        // With a null namespace the attribute is matched by name
                                        // alone; an absent attribute yields null, which is stored.
                                        // A failure for one attribute is printed, and the
                                        // remaining attributes are still read.
                                        field.set(t, parser.getAttributeValue(null, attributes[i]));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {//下标记元素
                            // Tags outside a root element still try to store into t. Before the
                            // first root, t is null and the store fails silently; after a root
                            // element ends, t still points at the bean already in the list, so
                            // later values land there.
                            try {
                                Field field = clazz.getField(name);
                                if (field != null) {
                                    field.set(t, parser.nextText());//解析出值
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equals(parser.getName())) {
                            // Each root end tag appends the current t, matched case-sensitively; t
                            // is not cleared, only replaced at the next root start tag.
                            list.add(t);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same handling as getQueryResult(String, String, Class) with a RegisterContents wrapper.
     * Matching tags fill the wrapper, beans are gathered per root element into the list set at the
     * first event, and failures are rethrown as SolviVoNetException.
     */
    public static <T> RegisterContents<T> getRegisterContents(
            String s, String root, Class<T> clazz) throws Exception {
        RegisterContents<T> qr = null;
        ArrayList<T> list = null;
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(s));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
                    .next()) {
                String name = null;
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        qr = new RegisterContents<T>();
                        list = new ArrayList<T>();
                        qr.setList(list);
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        try {
                            Field field = qr.getClass().getField(name);
                            if (field != null) {
                                nodecount++;
                                field.set(qr, parser.nextText());
                            }
                        } catch (Exception e) {
                        }
                        if (bean != null) {
                            try {
                                Field field = bean.getClass().getField(name);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Root is checked after both field lookups, so the root tag is tried
                        // against the wrapper and any open bean before it starts a new bean.
                        if (name.equals(root)) {
                            bean = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(parser.getName())) {
                            if (bean != null) {
                                list.add(bean);
                                bean = null;
                            }
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        // Counts wrapper and bean matches together; null means neither matched any tag.
        return nodecount == 0 ? null : qr;
    }
}
