/*
 * Turns XML, given as a String or an InputStream, into application objects by walking
 * XmlPullParser events and writing each element's text into the public field whose name matches
 * the tag, found by reflection; tag names are lowercased first in all methods but getQueryFour.
 * Most methods create a container at the start of the document, open a fresh item when a chosen
 * root tag starts, fill whichever object is open from the following child tags, and on that root's
 * closing tag append the item to a list the container holds. Every parsing method counts the
 * fields it filled and returns null when the count stays at zero. Parsers come either from
 * Xml.newPullParser or from one static XmlPullParserFactory shared by the class, and most failures
 * are printed and rethrown as SolviVoNetException.
 */
package com.solvivo.agentcloud.net;

import android.util.Log;
import android.util.Xml;

import com.solvivo.agentcloud.entity.ConfigEntity;
import com.solvivo.agentcloud.entity.ConfigList;
import com.solvivo.agentcloud.entity.ContractInformationRentEntity;
import com.solvivo.agentcloud.entity.CustomQueryResult;
import com.solvivo.agentcloud.entity.NewHouseBuildingInfoQueryResult;
import com.solvivo.agentcloud.entity.QueryFour;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.QueryResult3;
import com.solvivo.agentcloud.entity.QueryResult4;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * xml解析的辅助类
 */
public class XmlParserManager
{
    protected static final String ENCODING = "UTF-8";

    /**
     * Shared factory built once when the class loads; getBeanList(String) and createXmlPullParser
     * draw new parsers from it, while the other methods call Xml.newPullParser directly.
     */
    private static XmlPullParserFactory factory;

    static
    {
        try
        {
            factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e)
        {
            // Without a factory the class cannot parse, so a failure here surfaces as an error
            // during class initialisation rather than at the first parse.
            throw new IllegalStateException("Could not create a factory");
        }
    }

    /**
     * 封装单一的bean
     *
     * @param <T>
     * @return 未解析到任何字段时返回null
     * @throws Exception
     */
    public static <T> T getBean(String in, Class<T> clazz)
            throws Exception
    {
        // The object is created at START_DOCUMENT, before any tag, so every tag at any depth, the
        // outermost one included, is tried against its public fields; clazz needs a public
        // no-argument constructor, otherwise newInstance fails and the call ends in
        // SolviVoNetException.
        T t = null;
        // Raised as soon as a field lookup succeeds and before the value is written, so a public
        // field that cannot hold a String still counts toward a non-null result.
        int nodecount = 0;
        try
        {
            XmlPullParser pullParser = Xml.newPullParser();
            // Reads from the whole String in memory, so no character encoding is involved.
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        {
                            t = clazz.newInstance();
                            break;
                        }
                    case XmlPullParser.START_TAG:
                        {
                            // Names are lowercased before lookup; a field named as the tag is
                            // written (Tax's BigQiShui, YinHua, ...) is looked up next.
                            String tagName = pullParser.getName().toLowerCase();
                            // The parser reports START_DOCUMENT before any tag, so t is already
                            // set by the first START_TAG.
                            if (t != null)
                            {
                                try
                                {
                                    Field field;
                                    try
                                    {
                                        // getField only finds public fields, inherited ones
                                        // included, and throws NoSuchFieldException instead of
                                        // returning null; a miss on both lookups lands in the
                                        // empty catch below, so unknown tags are skipped without
                                        // error.
                                        field = t.getClass().getField(tagName);
                                    } catch (NoSuchFieldException e)
                                    {
                                        field = t.getClass().getField(pullParser.getName());
                                    }
                                    if (field != null)
                                    {
                                        nodecount++;
                                        try
                                        {
                                            // nextText returns the element's text, an empty string
                                            // for an empty element, and leaves the parser on the
                                            // element's END_TAG; for <price>120</price> the field
                                            // price becomes "120", and the next() at the loop end
                                            // moves past the closing tag.
                                            field.set(t, pullParser.nextText());
                                        } catch (Exception e)
                                        {
                                            // Reached when nextText or the assignment fails, for
                                            // example when the element holds child elements or the
                                            // field is not a String; the field then receives
                                            // getText() for the event the parser stopped on, and
                                            // if that also fails the tag is dropped.
                                            field.set(t, pullParser.getText());
                                        }
                                    }
                                } catch (Exception e)
                                {
                                }
                            }
                        }
                    default:
                        break;
                }
                eventType = pullParser.next();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            // Parser, IO and instantiation errors are printed and rethrown as SolviVoNetException
            // built from the original message and exception, so callers handle one exception type.
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * 封装单一的bean
     *
     * @param <T>
     *
     * @param root
     *            解析的根节点
     * @return 未解析到任何字段时返回null
     * @throws Exception
     */
    public static <T> T getBean(InputStream in, String root, Class<T> clazz)
            throws Exception
    {
        // Stays null until the first root tag opens, so tags before it, and the root tag itself,
        // are never written into any object.
        Object t = null;
        int nodecount = 0;
        try
        {
            // createXmlPullParser either streams the input directly or, in UtilsLog test mode,
            // reads it all into a String for logging first; in both cases the stream is closed in
            // the finally block below.
            XmlPullParser pullParser = createXmlPullParser(in);

            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        {
                            // Lowercased and then compared to root with equals, so root must be
                            // given in lowercase or no object is ever created and the result is
                            // null.
                            String tagName = pullParser.getName().toLowerCase();
                            if (t != null)
                            {
                                try
                                {
                                    // Unlike the String overload there is no second lookup under
                                    // the tag's original spelling, so field names must be
                                    // lowercase to match.
                                    Field field = t.getClass().getField(tagName);
                                    if (field != null)
                                    {
                                        nodecount++;
                                        try
                                        {
                                            field.set(t, pullParser.nextText());
                                        } catch (Exception e)
                                        {
                                            field.set(t, pullParser.getText());
                                        }
                                    }
                                } catch (Exception e)
                                {

                                }
                            }
                            // Checked after the field step so the root tag starts a new object
                            // rather than being written into an older one; a second root element
                            // replaces the object, so only fields from the last root element reach
                            // the caller.
                            if (tagName.equals(root))
                            {
                                t = clazz.newInstance();
                            }
                            break;
                        }
                    default:
                        break;
                }

                // Moves past the current event; after nextText that is the field element's
                // END_TAG.
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        } finally
        {
            // Runs whether or not parsing failed; a close error is printed only, so it never
            // replaces the result or the SolviVoNetException already on its way out.
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return (T) t;
        }
    }

    /**
     * 封装list，未解析到任何字段时返回null
     *
     * @param in
     * @param root
     * @param clazz
     * @return
     * @throws Exception
     */
    public static <T> ArrayList<T> getBeanList(InputStream in, String root, Class<T> clazz)
            throws Exception
    {
        // The open list item: created when a root tag starts, added to the list and reset to null
        // when that root closes, so tags between items fill nothing.
        T t = null;
        ArrayList<T> arraylist = null;
        int nodecount = 0;
        try
        {
            // Parser from Xml.newPullParser reading the stream as UTF-8, so unlike
            // getBean(InputStream, ...) this path never buffers or logs the response.
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(in, "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        // Created at the first event, yet the return is decided by nodecount, so a
                        // document whose root elements have no matching children gives null rather
                        // than an empty list.
                        arraylist = new ArrayList<T>();
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName().toLowerCase();
                        if (t != null)
                        {
                            try
                            {
                                Field field = t.getClass().getField(tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    try
                                    {
                                        field.set(t, pullParser.nextText());
                                    } catch (Exception e)
                                    {
                                        field.set(t, pullParser.getText());
                                    }
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                        // Worked example with root "house": for
                        // <list><house><id>1</id></house><house><id>2</id></house></list> each
                        // <house> opens an item, <id> fills its id field, and each </house>
                        // appends it, giving two items and nodecount 2.
                        if (tagName.equals(root))
                        {
                            t = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Compared ignoring case, while the opening check is case-sensitive on the
                        // lowercased name; closing tags of field elements were consumed by
                        // nextText, so this branch sees the closing tags of roots and of elements
                        // that matched no field.
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (t != null)
                            {
                                // The item is added by reference and t is cleared at once, so
                                // later tags cannot change an item already in the list.
                                arraylist.add(t);
                                t = null;
                            }
                        }
                        break;

                    default:
                        break;
                }
                eventType = pullParser.next();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        } finally
        {
            try
            {
                // Closed with no null check, so callers must pass a non-null stream.
                in.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return arraylist;
        }
    }

    /**
     * 封装list
     *
     * @param <T>
     * @param root
     *            判断的根节点
     * @return List<T>
     * @throws Exception
     *             异常
     */
    public static <T> ArrayList<T> getBeanList(String xml, String root, Class<T> clazz)
            throws Exception
    {
        // Same item lifecycle as the stream overload, read from a String through a parser from the
        // shared factory, with nothing to close afterwards.
        T t = null;
        ArrayList<T> arraylist = null;
        int nodecount = 0;
        try
        {
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(xml));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:

                        arraylist = new ArrayList<T>();
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName().toLowerCase();
                        if (t != null)
                        {
                            try
                            {
                                Field field = t.getClass().getField(tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    try
                                    {
                                        field.set(t, pullParser.nextText());
                                    } catch (Exception e)
                                    {
                                        field.set(t, pullParser.getText());
                                    }
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                        if (tagName.equals(root))
                        {
                            t = clazz.newInstance();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (t != null)
                            {
                                arraylist.add(t);
                                t = null;
                            }
                        }
                        break;

                    default:
                        break;
                }
                eventType = pullParser.next();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }

        if (nodecount == 0)
        {
            return null;
        } else
        {
            return arraylist;
        }
    }

    /**
     * Builds a QueryResult whose own public fields take the text of any matching tag at any depth,
     * and whose list gets one clazz item per root element. For each start tag the result is
     * offered the text first and the open item second. Returns null only when neither the result
     * nor any item received a field.
     */
    public static <T> QueryResult<T> getQueryResult(String in,
                                                    String root, Class<T> clazz)
            throws Exception
    {
        QueryResult<T> t = null;
        T bean = null;
        ArrayList<T> list = null;
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        // Created at START_DOCUMENT and linked to its list at once, so each later
                        // list.add is visible through t without another setList call.
                        t = new QueryResult<T>();
                        list = new ArrayList<T>();
                        t.setList(list);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();

                        try
                        {
                            // Tried for every tag, inside an item or not; there is no getText
                            // fallback here, so a failed read or assignment is swallowed and the
                            // tag moves on to the item check.
                            Field field = t.getClass().getField(tagName);
                            if (field != null)
                            {
                                nodecount++;
                                field.set(t, pullParser.nextText());
                            }
                        } catch (Exception e)
                        {

                        }

                        // bean is non-null only between a root tag's start and its end; its fields
                        // are looked up on its runtime class.
                        if (bean != null)
                        {
                            try
                            {
                                Field field = bean.getClass().getField(
                                        tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    try
                                    {
                                        field.set(bean, pullParser.nextText());
                                    } catch (Exception e)
                                    {
                                        field.set(bean, pullParser.getText());
                                    }
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                        // Checked last so the root tag starts a fresh item instead of being
                        // written into the previous one; a root nested inside an open root
                        // replaces the open item without adding it.
                        if (tagName.equals(root))
                            bean = clazz.newInstance();
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (bean != null)
                            {
                                // Added on the root's END_TAG even when none of its children
                                // matched a field; such an item is in the list but does not raise
                                // nodecount.
                                list.add(bean);
                                bean = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * Same event handling as getQueryResult, building a QueryResult2; the open item is kept as
     * Object and cast to T only when it is added to the list.
     */
    public static <T> QueryResult2<T> getQueryResult2(String in, String root,
                                                      Class<T> clazz) throws Exception
    {
        QueryResult2<T> t = null;
        ArrayList<T> list = null;
        Object obj = null;
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        t = new QueryResult2<T>();
                        list = new ArrayList<T>();
                        t.setList(list);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();
                        try
                        {
                            // Container fields are still tried first for every tag, including tags
                            // inside an item, so the container's copy is written before the item
                            // is considered.
                            Field field = t.getClass().getField(tagName);
                            if (field != null)
                            {
                                nodecount++;
                                field.set(t, pullParser.nextText());
                            }
                        } catch (Exception e)
                        {

                        }
                        if (obj != null)
                        {
                            try
                            {
                                Field field = obj.getClass().getField(tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    try
                                    {
                                        field.set(obj, pullParser.nextText());
                                    } catch (Exception e)
                                    {
                                        field.set(obj, pullParser.getText());
                                    }
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                        if (tagName.equals(root))
                            obj = clazz.newInstance();
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj != null)
                            {
                                // Unchecked cast; obj only ever comes from clazz.newInstance, so
                                // it is a T.
                                list.add((T) obj);
                                obj = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * Same flow as getQueryResult2 with a QueryResult4 container, plus one log line when the
     * document starts.
     */
    public static <T> QueryResult4<T> getQueryResult4(String in, String root,
                                                      Class<T> clazz) throws Exception
    {
        QueryResult4<T> t = null;
        ArrayList<T> list = null;
        Object obj = null;
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        // Written once per call, at the START_DOCUMENT event, under this method's
                        // log tag.
                        UtilsLog.i("XmlParserManager---getQueryResult4", "开始节点");
                        t = new QueryResult4<T>();
                        list = new ArrayList<T>();
                        t.setList(list);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();
                        try
                        {
                            Field field = t.getClass().getField(tagName);
                            if (field != null)
                            {
                                nodecount++;
                                field.set(t, pullParser.nextText());
                            }
                        } catch (Exception e)
                        {

                        }
                        if (obj != null)
                        {
                            try
                            {
                                Field field = obj.getClass().getField(tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    try
                                    {
                                        field.set(obj, pullParser.nextText());
                                    } catch (Exception e)
                                    {
                                        field.set(obj, pullParser.getText());
                                    }
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                        if (tagName.equals(root))
                            obj = clazz.newInstance();
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj != null)
                            {
                                list.add((T) obj);
                                obj = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * Reads a ConfigEntity whose own fields come from matching tags and whose list gets one
     * ConfigList per root element; each entry is filled from the root element's first two
     * attributes rather than from child text, and no item class is passed in.
     */
    public static ConfigEntity getQueryResultConfig(String in, String root)
            throws Exception
    {
        ConfigEntity t = null;
        ArrayList<ConfigList> list = null;
        // Pre-created at START_DOCUMENT and replaced after each root element closes, so an entry
        // is always ready for the next root's attributes; the fresh entry made after the last root
        // is never added.
        ConfigList config = null;
        // Counts only fields written on the ConfigEntity itself, so a document whose only content
        // is root entries returns null even though the list is filled.
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        t = new ConfigEntity();
                        list = new ArrayList<ConfigList>();
                        config = new ConfigList();
                        t.setList(list);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();
                        try
                        {
                            Field field = t.getClass().getField(tagName);
                            if (field != null)
                            {
                                nodecount++;
                                field.set(t, pullParser.nextText());
                            }
                        } catch (Exception e)
                        {

                        }
                        // Compared case-sensitively with the lowercased tag, so root must be
                        // lowercase here, while the closing check below ignores case.
                        if (root.equals(tagName))
                        {
                            // Logs under the tag cj whether the entry is missing, just before its
                            // fields are written.
                            UtilsLog.i("cj", (config == null) + "");
                            // Attribute order decides the mapping: index 0 becomes name and index
                            // 1 value, so <item k="a" v="b"/> yields name "a" and value "b"; a
                            // root element with fewer than two attributes makes getAttributeValue
                            // throw, and the call ends in SolviVoNetException.
                            config.name = pullParser.getAttributeValue(0);
                            config.value = pullParser.getAttributeValue(1);
                        }
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (config != null)
                            {
                                // Added even if the root element gave no usable values, since an
                                // entry always exists at this point.
                                list.add(config);
                                config = new ConfigList();
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * Same flow as getQueryResult2, building a CustomQueryResult: container fields from any
     * matching tag and one clazz item per root element.
     */
    public static <T> CustomQueryResult<T> getCustomQueryResult(String in,
                                                                String root, Class<T> clazz) throws Exception
    {
        CustomQueryResult<T> t = null;
        ArrayList<T> list = null;
        Object obj = null;
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        t = new CustomQueryResult<T>();
                        list = new ArrayList<T>();
                        t.setList(list);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();
                        try
                        {
                            Field field = t.getClass().getField(tagName);
                            if (field != null)
                            {
                                nodecount++;
                                field.set(t, pullParser.nextText());
                            }
                        } catch (Exception e)
                        {

                        }
                        if (obj != null)
                        {
                            try
                            {
                                Field field = obj.getClass().getField(tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    try
                                    {
                                        field.set(obj, pullParser.nextText());
                                    } catch (Exception e)
                                    {
                                        field.set(obj, pullParser.getText());
                                    }
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                        if (tagName.equals(root))
                        {
                            obj = clazz.newInstance();
                        }
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj != null)
                            {
                                list.add((T) obj);
                                obj = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * Variant of getQueryResult with a QueryResult3 container and a map that limits which tags may
     * fill the container. Unlike most methods here it does not rethrow: a failure is printed, the
     * loop stops at the failing event, and the count gathered so far decides between null and the
     * partly built result.
     */
    public static <T> QueryResult3<T> getQueryResultByYxd1(String in,
                                                           String root, Class<T> clazz,Map<String,Boolean>map)
            throws Exception
    {
        QueryResult3<T> t = null;
        T bean = null;
        ArrayList<T> list = null;
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        t = new QueryResult3<T>();
                        list = new ArrayList<T>();
                        t.setList(list);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();
                        // 只有map中标记为true的标签，且不在列表项内时，才写入外层结果
                        try
                        {
                            Field field = t.getClass().getField(tagName);
                            // Worked example: with map {"total": true}, <total>5</total> outside
                            // any item sets the container's total to "5"; the same tag inside an
                            // item, or a tag mapped to false or missing from the map, leaves the
                            // container untouched and goes on to the item check.
                            if (field != null && map.get(tagName) != null&&map.get(tagName)&&bean==null)
                            {
                                nodecount++;
                                field.set(t, pullParser.nextText());
                            }
                        } catch (Exception e)
                        {
                        }
                        if (bean != null)
                        {
                            try
                            {
                                Field field = bean.getClass().getField(
                                        tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    try
                                    {
                                        String nm = pullParser.nextText();
                                        field.set(bean, nm);
                                    } catch (Exception e)
                                    {
                                        field.set(bean, pullParser.getText());
                                    }
                                }
                            } catch (Exception e)
                            {
                            }
                        }
                        if (tagName.equals(root)) {
                        	// Logs under a fixed tag each time a root element opens a new item.
                        	Log.i("lylyly", "newInstance");
                            bean = clazz.newInstance();
                        }
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (bean != null)
                            {
                                list.add(bean);
                                bean = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();

        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * Variant of getQueryResult in which map acts as a deny list for the container: any tag
     * present as a key never fills a container field, whatever its value, but can still fill the
     * open item.
     */
    public static <T> QueryResult<T> getQueryResultByYxd(String in,
                                                         String root, Class<T> clazz,Map<String,Boolean> map)
            throws Exception
    {
        QueryResult<T> t = null;
        T bean = null;
        ArrayList<T> list = null;
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        t = new QueryResult<T>();
                        list = new ArrayList<T>();
                        t.setList(list);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();

                        // map中出现的标签不写入外层结果
                        try
                        {
                            Field field = t.getClass().getField(tagName);
                            // Only key presence is tested, so map {"count": false} still keeps
                            // <count> off the container; a tag absent from the map is treated
                            // exactly as in getQueryResult.
                            if (field != null&&map.get(tagName)==null)
                            {
                                nodecount++;
                                field.set(t, pullParser.nextText());
                            }
                        } catch (Exception e)
                        {

                        }

                        if (bean != null)
                        {
                            try
                            {
                                Field field = bean.getClass().getField(
                                        tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    try
                                    {
                                        field.set(bean, pullParser.nextText());
                                    } catch (Exception e)
                                    {
                                        field.set(bean, pullParser.getText());
                                    }
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                        if (tagName.equals(root)) {
                            bean = clazz.newInstance();
                        }
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (bean != null)
                            {
                                list.add(bean);
                                bean = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * Same flow as getQueryResult2, building a NewHouseBuildingInfoQueryResult with one clazz item
     * per root element.
     */
    public static <T> NewHouseBuildingInfoQueryResult<T> getNewHouseBuildingInfoResult(String in,
                                                                                       String root, Class<T> clazz) throws Exception
    {
        NewHouseBuildingInfoQueryResult<T> t = null;
        ArrayList<T> list = null;
        Object obj = null;
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        t = new NewHouseBuildingInfoQueryResult<T>();
                        list = new ArrayList<T>();
                        t.setList(list);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();
                        try
                        {
                            Field field = t.getClass().getField(tagName);
                            if (field != null)
                            {
                                nodecount++;
                                field.set(t, pullParser.nextText());
                            }
                        } catch (Exception e)
                        {

                        }
                        if (obj != null)
                        {
                            try
                            {
                                Field field = obj.getClass().getField(tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    try
                                    {
                                        field.set(obj, pullParser.nextText());
                                    } catch (Exception e)
                                    {
                                        field.set(obj, pullParser.getText());
                                    }
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                        if (tagName.equals(root))
                        {
                            obj = clazz.newInstance();
                        }
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj != null)
                            {
                                list.add((T) obj);
                                obj = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * Same flow as getQueryResult2 once more, with a ContractInformationRentEntity as the
     * container of the clazz items.
     */
    public static <T> ContractInformationRentEntity<T> getContractInformationRentEntity(String in, String root,
                                                                                        Class<T> clazz) throws Exception
    {
        ContractInformationRentEntity<T> t = null;
        ArrayList<T> list = null;
        Object obj = null;
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        t = new ContractInformationRentEntity<T>();
                        list = new ArrayList<T>();
                        t.setList(list);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();
                        try
                        {
                            Field field = t.getClass().getField(tagName);
                            if (field != null)
                            {
                                nodecount++;
                                field.set(t, pullParser.nextText());
                            }
                        } catch (Exception e)
                        {

                        }
                        if (obj != null)
                        {
                            try
                            {
                                Field field = obj.getClass().getField(tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    try
                                    {
                                        field.set(obj, pullParser.nextText());
                                    } catch (Exception e)
                                    {
                                        field.set(obj, pullParser.getText());
                                    }
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                        if (tagName.equals(root))
                        {
                            obj = clazz.newInstance();
                        }
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj != null)
                            {
                                list.add((T) obj);
                                obj = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * 将输入流按行读取并拼接为字符串
     *
     * @param is
     * @return
     * @throws Exception
     */
    public static String getString(InputStream is) throws Exception
    {
        // Decodes as UTF-8; readLine drops line terminators, so the lines "<a>" and "</a>" come
        // back joined as "<a></a>", and text spanning lines loses its breaks.
        BufferedReader in = new BufferedReader(new InputStreamReader(is,
                "UTF-8"));
        StringBuffer s = new StringBuffer("");
        String str = "";
        while ((str = in.readLine()) != null)
        {
            s.append(str);
        }
        try
        {
            // Only the underlying stream is closed, and an error while closing is ignored so the
            // text already read is still returned; a read error, by contrast, propagates to the
            // caller.
            is.close();
        } catch (Exception e)
        {

        }
        return s.toString();
    }

    /**
     * 设置源
     */
    public static final XmlPullParser createXmlPullParser(InputStream is)
    {
        // Test mode, as reported by UtilsLog.isTest, reads the whole response into memory, logs it
        // under the tag parser and parses the String; otherwise the parser reads the stream
        // directly as UTF-8.
        try
        {
            XmlPullParser pullParser = factory.newPullParser();
            if (UtilsLog.isTest)
            {
                StringBuffer sb = new StringBuffer();
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                if (UtilsLog.isTest)
                {
                    String str = "";
                    while ((str = in.readLine()) != null)
                    {
                        sb.append(str);
                    }
                    // Closed here because it has been read to the end; the parser only sees the
                    // buffered String.
                    is.close();
                }
                UtilsLog.i("parser", sb.toString());
                pullParser.setInput(new StringReader(sb.toString()));
            } else
            {
                // Streaming mode buffers and logs nothing, and leaves the stream open for the
                // caller to close.
                pullParser.setInput(is, "UTF-8");
            }

            return pullParser;
        } catch (XmlPullParserException e)
        {
        } catch (IOException e)
        {
        }

        // Reached only after a parser or IO failure; it becomes an IllegalArgumentException with
        // no message, and the original exception is not attached.
        throw new IllegalArgumentException();
    }

    /**
     * Builds one classname object from XML holding up to two levels of nested lists. A tag that is
     * a key of nodeMap marks a list item: classMap gives the item class and nodeMap the name of
     * the parent field that receives the list. Tags that are not keys are plain, and their text
     * goes into the same-named public field of the object being filled. Map keys must be
     * lowercase, since lookups use the lowercased tag.
     */
    public static <T> T parserXml(Class<T> classname, String info, Map<String, String> nodeMap, Map<String, Class> classMap)
    {
        XmlPullParser pullParser = Xml.newPullParser();
        // Created at START_DOCUMENT; parser, IO, instantiation, access and argument errors are
        // only printed, so a parse that fails midway still returns this object when allFields is
        // above zero.
        T obj = null;
        Class entityClass = null;
        Class secordClazz = null;
        String compareTag = null;
        // lastTag holds the item tag of the first-level list being built, or null when none is;
        // secondLastTag does the same for the second-level list inside the open item.
        String lastTag = null;
        String secondLastTag = null;
        Object one = null;
        Object two = null;
        ArrayList<Object> entityList = null;
        ArrayList<Object> secondList = null;
        // isAccept is true while a first-level item is open and isAcceptTwo while a second-level
        // item is open within it; together they decide which map lookup a start tag gets.
        boolean isAccept = false;
        boolean isAcceptTwo = false;
        // flag picks the target of the current start tag: 0 writes the top object, 1 opens or
        // fills a first-level item, 2 opens or fills a second-level item; with both levels open no
        // lookup runs and the flag stays at 2 from the tag that opened the inner item.
        int flag = -1;
        int num = 0;
        int num2 = 0;
        // Counts plain fields on the top object and every list stored on an object; fields written
        // inside items are not counted, and a zero count returns null.
        int allFields = 0;
        try
        {
            pullParser.setInput(new StringReader(info));
            // Worked example with nodeMap {item: items} and classMap {item: Item}: for
            // <r><name>A</name><list><item><id>1</id></item><item><id>2</id></item></list></r>,
            // name becomes "A", each <item> opens an Item whose id is filled, each </item> appends
            // it, and </list> then </r> both store the two-item list in field items, leaving
            // allFields at 3.
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {

                    case XmlPullParser.START_DOCUMENT:

                        // classname needs a public no-argument constructor; without one the
                        // failure is printed and null is returned, since allFields is still zero.
                        obj = classname.newInstance();
                        break;
                    case XmlPullParser.START_TAG:
                        String tagname = pullParser.getName().toLowerCase();
                        if (!isAccept)
                        {
                            //进入此分支，要是为双层list做准备
                            if (nodeMap != null && classMap != null)
                            {
                                // Skipped when either map is null; compareTag then stays null and
                                // every tag is handled as plain.
                                compareTag = nodeMap.get(tagname);
                                //获取标签对应的对象，表示一层list
                                entityClass = classMap.get(tagname);
                            }
                            // A plain tag arriving while a list is tracked first stores that list
                            // in the top object's field named by nodeMap, then clears the
                            // tracking.
                            if (compareTag == null)
                            {
                                //进入此分支，表示此文件的标签没有对应的list
                                if (lastTag != null)
                                {
                                    try
                                    {
                                        // A missing field is printed and parsing goes on without
                                        // storing the list.
                                        Field field = obj.getClass().getField(nodeMap.get(lastTag));
                                        field.set(obj, entityList);
                                        allFields++;
                                    } catch (NoSuchFieldException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                flag = 0;
                                lastTag = null;
                                num = 0;
                            } else
                            {
                                if (lastTag != null)
                                {
                                    // Consecutive items with the same tag keep appending to one
                                    // list; an item with a different tag starts a fresh list.
                                    if (!lastTag.equals(tagname))
                                    {
                                        entityList = new ArrayList<Object>();
                                        num = 0;
                                    }
                                } else
                                {

                                    entityList = new ArrayList<Object>();
                                }
                                lastTag = tagname;

                                flag = 1;
                            }
                        } else if (!isAcceptTwo)
                        {
                            // Both maps are non-null here, because a first-level item can only
                            // open after they returned an item tag.
                            String compareTag2 = nodeMap.get(tagname);
                            secordClazz = classMap.get(tagname);
                            if (compareTag2 == null)
                            {
                                // A plain child of the open item: flag 1 writes its text into the
                                // item, and second-level tracking is reset.
                                flag = 1;
                                num2 = 0;
                                secondLastTag = null;
                            } else
                            {
                                if (secondLastTag != null)
                                {
                                    if (!secondLastTag.equals(tagname))
                                    {
                                        secondList = new ArrayList<Object>();
                                        num2 = 0;
                                    }
                                } else
                                {

                                    secondList = new ArrayList<Object>();
                                }

                                secondLastTag = tagname;

                                // flag 2 sends the tag to the second-level branch, which opens an
                                // instance of the class classMap gives for it.
                                flag = 2;
                            }
                        }
                        switch (flag)
                        {
                            case 0:
                                try
                                {
                                    Field field = obj.getClass().getField(tagname);
                                    if (field != null)
                                    {
                                        // nextText consumes the closing tag, so plain fields never
                                        // reach the END_TAG branch; a matching tag with child
                                        // elements, or a field that cannot hold a String, throws
                                        // past the NoSuchFieldException catch and ends the whole
                                        // parse.
                                        field.set(obj, pullParser.nextText());
                                        allFields++;
                                    }
                                } catch (NoSuchFieldException e)
                                {
                                }
                                break;
                            case 1:
                                try
                                {
                                    if (isAccept)
                                    {
                                        Field field = one.getClass().getField(tagname);
                                        if (field != null)
                                        {
                                            // Fields written on an item do not raise allFields.
                                            field.set(one, pullParser.nextText());
                                        }
                                    } else
                                    {
                                        // The item tag itself only creates the instance;
                                        // secondLastTag is cleared so the first second-level item
                                        // inside this item starts a new list.
                                        one = entityClass.newInstance();
                                        secondLastTag = null;

                                        isAccept = true;
                                    }
                                } catch (NoSuchFieldException e)
                                {
                                }
                                break;
                            case 2:
                                try
                                {
                                    if (isAcceptTwo)
                                    {
                                        Field field = two.getClass().getField(tagname);
                                        if (field != null)
                                        {
                                            field.set(two, pullParser.nextText());
                                        }
                                    } else
                                    {
                                        // Opening tag of a second-level item; its children then
                                        // fill it through the isAcceptTwo branch above.
                                        two = secordClazz.newInstance();
                                        isAcceptTwo = true;
                                    }
                                } catch (NoSuchFieldException e)
                                {
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = pullParser.getName().toLowerCase();

                        // Closing tags are ignored until a first-level list is being tracked.
                        if (lastTag == null)
                        {
                            break;
                        }
                        if (secondLastTag != null)
                        {
                            if (secondLastTag.equals(endTag))
                            {
                                // A second-level item closes: it joins the current second-level
                                // list and isAcceptTwo is cleared so the next start tag is looked
                                // up again.
                                secondList.add(two);
                                num2++;
                                isAcceptTwo = false;
                            } else
                            {

                                try
                                {
                                    String endTagFieldName = nodeMap.get(secondLastTag);
                                    // Any other closing tag while a second-level list is tracked
                                    // stores that list on the open item under the field nodeMap
                                    // names for the second-level tag; this can repeat for the same
                                    // list and counts each time.
                                    Field field = one.getClass().getField(endTagFieldName);
                                    field.set(one, secondList);
                                    allFields++;
                                } catch (NoSuchFieldException e)
                                {
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Runs after the second-level step, so for the item's own closing tag any
                        // second-level list is stored on the item before the item joins the
                        // first-level list.
                        if (lastTag.equals(endTag))
                        {
                            entityList.add(one);
                            num++;
                            isAccept = false;
                            break;
                        } else
                        {
                            try
                            {
                                // Any other closing tag, such as a wrapping container or the
                                // document root, stores the first-level list on the top object;
                                // storing the same list again leaves the field unchanged but
                                // raises allFields.
                                String endTagFieldName = nodeMap.get(lastTag);
                                Field field = obj.getClass().getField(endTagFieldName);
                                field.set(obj, entityList);
                                allFields++;
                            } catch (NoSuchFieldException e)
                            {
                                e.printStackTrace();

                            }

                        }

                        break;

                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e)
        {
            e.printStackTrace();
        } catch (InstantiationException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        if (allFields == 0)
        {
            return null;
        } else
        {
            return obj;
        }
    }

    /**
     * Like getQueryResult4, but a second root, root3, marks one element whose children fill a
     * single instance of bean, handed to the result through setBean when it closes. The item class
     * comes before its root name in the parameter list here, unlike the methods above.
     */
    public static <T, T3> QueryResult4<T> getQueryResult4WithBean(String in,
                                                                  Class<T> clazz, String root, Class<T3> bean, String root3)
    {
        QueryResult4<T> t = null;
        ArrayList<T> list = null;
        Object obj = null;
        T3 t3 = null;
        // Counts container, item and bean fields alike; any one of them is enough for a non-null
        // result.
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        t = new QueryResult4<T>();
                        list = new ArrayList<T>();
                        t.setList(list);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();
                        try
                        {
                            // Container fields are tried first for every tag, even inside an item
                            // or the bean.
                            Field field = t.getClass().getField(tagName);
                            if (field != null)
                            {
                                nodecount++;
                                field.set(t, pullParser.nextText());
                            }
                        } catch (Exception e)
                        {

                        }
                        // Tags outside both an item and the bean reach only the container; when an
                        // item is open it takes every tag, even if a bean is open too.
                        if (obj == null && t3 == null)
                        {

                        } else
                        {
                            if (obj != null)
                            {
                                try
                                {
                                    // Looked up on clazz rather than on the instance's class; a
                                    // failed read or assignment is printed and the tag skipped,
                                    // with no getText fallback.
                                    Field field = clazz.getField(tagName);
                                    if (field != null)
                                    {
                                        nodecount++;
                                        field.setAccessible(true);
                                        field.set(obj, pullParser.nextText());
                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            } else
                            {
                                if (t3 != null)
                                {
                                    try
                                    {
                                        Field field = bean.getField(tagName);
                                        if (field != null)
                                        {
                                            nodecount++;
                                            field.set(t3, pullParser.nextText());
                                        }
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Both root checks run, so a tag whose lowercased name equals both root
                        // and root3 opens an item and a bean at once.
                        if (tagName.equals(root))
                        {
                            obj = clazz.newInstance();
                        }
                        if (tagName.equals(root3))
                        {
                            t3 = bean.newInstance();
                        }
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        // The root check comes first, so a closing tag matching both root and
                        // root3 only finishes the item.
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj != null)
                            {
                                list.add((T) obj);
                                obj = null;
                            }
                        } else if (root3.equalsIgnoreCase(pullParser.getName()))
                        {
                            // A later root3 element replaces the bean set by an earlier one.
                            t.setBean(t3);
                            t3 = null;
                        }

                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * Collects three lists and one bean from one document: root, root1 and root2 elements become
     * clazz, clazz1 and clazz2 items in the first, second and third lists, and a root3 element
     * fills a clazz3 instance passed to setBean. No tag is written into the container's own
     * fields, so nodecount counts item and bean fields only.
     */
    public static <T, T1, T2, T3> QueryThree<T, T1, T2> getQueryThree(String in,
                                                                      Class<T> clazz, String root, Class<T1> clazz1, String root1, Class<T2> clazz2, String root2, Class<T3> clazz3, String root3)
    {
        QueryThree<T, T1, T2> t = null;
        ArrayList<T> list = null;
        ArrayList<T1> t1List = null;
        ArrayList<T2> t2List = null;
        Object obj = null;
        Object obj2 = null;
        Object obj3 = null;
        T3 t3 = null;
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        t = new QueryThree<T, T1, T2>();
                        // All three lists are linked to the container at the start, so items added
                        // later are visible through it without further setter calls.
                        list = new ArrayList<T>();
                        t1List = new ArrayList<T1>();
                        t2List = new ArrayList<T2>();
                        t.setFirstList(list);
                        t.setSecondList(t1List);
                        t.setThirdList(t2List);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        String tagName = pullParser.getName().toLowerCase();
                        // At most one open object receives a tag, in the order obj, obj2, obj3,
                        // then the bean; a root1 element nested in an open root element therefore
                        // has its children written into the outer item and is added to the second
                        // list without fields.
                        if (obj != null)
                        {
                            try
                            {
                                Field field = clazz.getField(tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    field.setAccessible(true);
                                    field.set(obj, pullParser.nextText());
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        } else
                        {
                            if (obj2 != null)
                            {
                                try
                                {
                                    Field field = clazz1.getField(tagName);
                                    if (field != null)
                                    {
                                        nodecount++;
                                        field.set(obj2, pullParser.nextText());
                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            } else
                            {
                                if (obj3 != null)
                                {
                                    try
                                    {
                                        Field field = clazz2.getField(tagName);
                                        if (field != null)
                                        {
                                            nodecount++;
                                            field.set(obj3, pullParser.nextText());
                                        }
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                } else
                                {
                                    if (t3 != null)
                                    {
                                        try
                                        {
                                            Field field = clazz3.getField(tagName);
                                            if (field != null)
                                            {
                                                nodecount++;
                                                field.set(t3, pullParser.nextText());
                                            }
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        // The four root checks are independent and all compare against the
                        // lowercased name, so the root names must be lowercase to open anything.
                        if (tagName.equals(root))
                        {
                            obj = clazz.newInstance();
                        }
                        if (tagName.equals(root1))
                        {
                            obj2 = clazz1.newInstance();
                        }
                        if (tagName.equals(root2))
                        {
                            obj3 = clazz2.newInstance();
                        }
                        if (tagName.equals(root3))
                        {
                            t3 = clazz3.newInstance();
                        }
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        // Closing checks try root, root1, root2 and root3 in that order and stop
                        // at the first case-insensitive match.
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj != null)
                            {
                                list.add((T) obj);
                                obj = null;
                            }
                        } else if (root1.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj2 != null)
                            {
                                t1List.add((T1) obj2);
                                obj2 = null;
                            }
                        } else if (root2.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj3 != null)
                            {
                                t2List.add((T2) obj3);
                                obj3 = null;
                            }
                        } else if (root3.equalsIgnoreCase(pullParser.getName()))
                        {
                            t.setBean(t3);
                            t3 = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }

    /**
     * Extends getQueryThree to four lists and a bean: clazz3 items at root3 fill the fourth list,
     * and a root4 element fills the clazz4 instance passed to setBean.
     */
    public static <T, T1, T2, T3, T4> QueryFour<T, T1, T2, T3> getQueryFour(String in,
                                                                            Class<T> clazz, String root, Class<T1> clazz1, String root1, Class<T2> clazz2, String root2, Class<T3> clazz3, String root3, Class<T4> clazz4,
                                                                            String root4)
    {
        QueryFour<T, T1, T2, T3> t = null;
        ArrayList<T> list = null;
        ArrayList<T1> t1List = null;
        ArrayList<T2> t2List = null;
        ArrayList<T3> t3List = null;
        Object obj = null;
        Object obj2 = null;
        Object obj3 = null;
        Object obj4 = null;
        T4 t4 = null;
        int nodecount = 0;
        try
        {

            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(in));
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        t = new QueryFour<T, T1, T2, T3>();
                        list = new ArrayList<T>();
                        t1List = new ArrayList<T1>();
                        t2List = new ArrayList<T2>();
                        t3List = new ArrayList<T3>();
                        t.setFirstList(list);
                        t.setSecondList(t1List);
                        t.setThirdList(t2List);
                        t.setFourthList(t3List);
                        break;
                    case XmlPullParser.START_TAG:

                    {
                        // Not lowercased, unlike every other method here: roots and field names
                        // must match the tag's case exactly when it opens, so <Item> matches root
                        // "Item" but not "item", while closing tags still compare ignoring case.
                        String tagName = pullParser.getName();
                        if (obj != null)
                        {
                            try
                            {
                                Field field = clazz.getField(tagName);
                                if (field != null)
                                {
                                    nodecount++;
                                    field.setAccessible(true);
                                    field.set(obj, pullParser.nextText());
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        } else
                        {
                            if (obj2 != null)
                            {
                                try
                                {
                                    Field field = clazz1.getField(tagName);
                                    if (field != null)
                                    {
                                        nodecount++;
                                        field.set(obj2, pullParser.nextText());
                                    }
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            } else
                            {
                                if (obj3 != null)
                                {
                                    try
                                    {
                                        Field field = clazz2.getField(tagName);
                                        if (field != null)
                                        {
                                            nodecount++;
                                            field.set(obj3, pullParser.nextText());
                                        }
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                } else
                                {
                                    if (obj4 != null)
                                    {
                                        try
                                        {
                                            Field field = clazz3.getField(tagName);
                                            if (field != null)
                                            {
                                                nodecount++;
                                                field.set(obj4, pullParser.nextText());
                                            }
                                        } catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    } else
                                    {
                                        if (t4 != null)
                                        {
                                            try
                                            {
                                                Field field = clazz4.getField(tagName);
                                                if (field != null)
                                                {
                                                    nodecount++;
                                                    field.set(t4, pullParser.nextText());
                                                }
                                            } catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Exact, case-sensitive comparisons against the tag as written; several
                        // may match one tag and open several objects.
                        if (tagName.equals(root))
                        {
                            obj = clazz.newInstance();
                        }
                        if (tagName.equals(root1))
                        {
                            obj2 = clazz1.newInstance();
                        }
                        if (tagName.equals(root2))
                        {
                            obj3 = clazz2.newInstance();
                        }
                        if (tagName.equals(root3))
                        {
                            obj4 = clazz3.newInstance();
                        }
                        if (tagName.equals(root4))
                        {
                            t4 = clazz4.newInstance();
                        }
                    }

                    break;
                    case XmlPullParser.END_TAG:
                        // Tried in the order root through root4 and stopping at the first match,
                        // so a closing tag that matches two roots only finishes the first.
                        if (root.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj != null)
                            {
                                list.add((T) obj);
                                obj = null;
                            }
                        } else if (root1.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj2 != null)
                            {
                                t1List.add((T1) obj2);
                                obj2 = null;
                            }
                        } else if (root2.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj3 != null)
                            {
                                t2List.add((T2) obj3);
                                obj3 = null;
                            }
                        } else if (root3.equalsIgnoreCase(pullParser.getName()))
                        {
                            if (obj4 != null)
                            {
                                t3List.add((T3) obj4);
                                obj4 = null;
                            }
                        } else if (root4.equalsIgnoreCase(pullParser.getName())){
                            // As in getQueryThree, a later root4 element replaces the bean set by
                            // an earlier one.
                            t.setBean(t4);
                            t4 = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();

            }

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SolviVoNetException(e.getMessage(), e);
        }
        if (nodecount == 0)
        {
            return null;
        } else
        {
            return t;
        }
    }
}
