/*
 * Parses an XML string with dom4j into a tree of XmlBean nodes, each of which is a text leaf, a
 * map of child tags, or a list of same-named siblings. The parsing constructor reads the document
 * and passes the root to initXmlInfo, which stores each child of the root by tag name and recurses
 * into elements that have children. Tags named in listTagNames always become lists, and any other
 * tag becomes a list on its second occurrence. Callers then walk the tree with getMap, getList and
 * getText, which check the node kind and return null when it does not match.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 功能详述：基本数据类型集合对应的实体类，所有的数据存放在其中 <BR>
 * 范例：正常标签：tag - XmlBean bean = new XmlBean();
 *                        bean.getText(); bean.setText(tag);
 *                        <BR>
 *                        集合：tag1 - XmlBean bean = new XmlBean();
 *                        bean.getMap("tag1"); bean.getList("tag1"); <BR>
 *                        <BR>
 *                        <BR>
 *                        集合中基本标签：tag2 - XmlBean bean = new XmlBean();
 *                        bean.getMap(tag1).getText("tag2");
 *                        bean.getMap(tag1).setTagValue(tag2);
 */
public class XmlBean implements Serializable
{
    /** String tagValue, XmlBean tagMap, List<XmlBean> listMap, Map<String,String> */
    private Map<String, XmlBean> map = new HashMap<String, XmlBean>();
    public Map<String, String> mapAttribute = new HashMap<String, String>();
    /**
     * A node's kind follows from its fields: non-null text means a leaf, non-null listBean means a
     * list, and neither means a map of children; getText, getList and getMap test exactly these.
     */
    private String text;
    private List<XmlBean> listBean;
    /**
     * Shared by reference with every child bean, so the same names force lists at every depth,
     * matched by tag name only, not by path.
     */
    private List<String> listTagNames; // 需要存入list集合的标签列表，其余标签存为map, tagValue自动被存为text

    public String wholeXMLStr;

    public XmlBean()
    {
    }

    public XmlBean(String data)
    {
        text = data;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it affect this bean and every
     * child built from it; initXmlInfo uses this overload for children.
     */
    public XmlBean(List<String> listTagNames)
    {
        this.listTagNames = listTagNames;
    }

    /**
     * Copies the names into a new list with duplicates dropped, so item, item, row becomes item,
     * row. A null array leaves listTagNames null, so no tag is forced into a list.
     */
    public XmlBean(String[] listTagNames)
    {
        if (null != listTagNames)
        {
            this.listTagNames = new ArrayList<String>();
            for (String tagName : listTagNames)
            {
                if (!this.listTagNames.contains(tagName))
                    this.listTagNames.add(tagName);
            }
        }
    }

    public XmlBean(String xmlInfo, String[] listTagNames)
    {
        this(listTagNames);
        Document doc;
        try
        {
            // Stored before parsing, so the raw string stays available even if parsing fails.
            wholeXMLStr = xmlInfo;
            SAXReader reader = new SAXReader();
            try
            {
                // These calls turn off external general entities, external parameter entities and
                // loading of external DTDs. A rejected feature throws and skips the ones after it,
                // and parsing then continues with the parser's defaults.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (SAXException e)
            {
                // 解析器不支持这些特性时按默认设置解析
            }
            // A null xmlInfo makes the StringReader constructor throw NullPointerException, which
            // the catch below does not handle.
            doc = reader.read(new StringReader(xmlInfo));
            // Only the root's children are stored; the root's own name, attributes and text are
            // not kept.
            Element rootElt = doc.getRootElement(); // 获取根节点
            initXmlInfo(rootElt);
        }
        catch (DocumentException e)
        {
            // On malformed XML the error is only printed, and the map stays empty, so later
            // lookups print stack traces and return null.
            System.err.println("★★★xml解析失败★★★");
        }
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Returns a direct child's text only when that child is a text leaf. A missing tag, or a map
     * or list child, throws inside the try, which prints a stack trace and yields null; after
     * parsing <r><a>1</a><a>2</a></r>, entry a is a list, so getText("a") returns null. A null
     * tagName fails at trim() before the try and is not caught.
     */
    public String getText(String tagName)
    {
        String s = null;
        tagName = tagName.trim();
        try
        {
            if (null != map.get(tagName) && map.get(tagName).text != null)
                s = map.get(tagName).text;
            else
                throw new IllegalStateException("the value of tag name <" + tagName + "> is not text");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the child only when it has neither text nor listBean, that is, a nested element seen
     * once and not listed; otherwise it prints a stack trace and returns null.
     */
    public XmlBean getMap(String tagName)
    {
        XmlBean b = null;
        tagName = tagName.trim();
        try
        {
            if (null != map.get(tagName) && null == map.get(tagName).listBean && map.get(tagName).text == null)
                b = map.get(tagName);
            else
                throw new IllegalStateException("the value of tag name <" + tagName + "> is not map");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * A tag seen only once and not listed has no listBean, so for it this prints a stack trace and
     * returns null.
     */
    public List<XmlBean> getList(String tagName)
    {
        List<XmlBean> l = null;
        tagName = tagName.trim();
        try
        {
            if (null != map.get(tagName) && null != map.get(tagName).listBean)
                l = map.get(tagName).listBean;
            else
                throw new IllegalStateException("the value of tag name <" + tagName + "> is not list");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Replaces the text of an existing text child only; for a missing, map or list child it prints
     * a stack trace and changes nothing. Setting null clears the child's text, after which getText
     * on that tag fails and getMap returns the child.
     */
    public void setTagValue(String tagName, String value)
    {
        tagName = tagName.trim();
        try
        {
            if (null == map.get(tagName) || map.get(tagName).text == null)
            {
                throw new IllegalStateException("can not set value, the value of tag name <" + tagName
                        + "> is not text");
            }
            map.get(tagName).text = value;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getWholeXmlString()
    {
        return wholeXMLStr;
    }

    /**
     * Adds the direct children of elementIn to this bean's map in document order, keeping what the
     * map already holds, so calling it twice on one bean turns every unlisted tag into a list.
     */
    @SuppressWarnings("unchecked")
    public void initXmlInfo(Element elementIn)
    {
        List<Element> eleList = elementIn.elements(); // 获取子节点的集合
        for (Element element : eleList)
        {

            XmlBean bean;
            String key = element.getName();
            // For an empty element this is the empty string, so that element becomes a text leaf
            // rather than a map.
            String value = element.getStringValue();
            bean = new XmlBean(listTagNames);
            bean.wholeXMLStr = wholeXMLStr;

            // 遍历xml节点的属性
            List attributes = element.attributes(); // 获取该节点所有属性节点
            for (int i = 0; i < attributes.size(); i++)
            {

                // Attributes go on the item bean for this element; when items are wrapped in a
                // separate holder, the holder itself gets none.
                Attribute attr = (Attribute) attributes.get(i);
                bean.mapAttribute.put(attr.getName(), attr.getStringValue());
            }

            if (element.isTextOnly())
            {
                if (null != listTagNames && listTagNames.contains(key))
                {
                    if (map.containsKey(key))
                    {
                        bean.text = value;
                        // Appending without a null check relies on every map entry for a listed
                        // tag having been created with a listBean by one of the listed branches.
                        map.get(key).listBean.add(bean);
                    }
                    else
                    {
                        List<XmlBean> listBean = new ArrayList<XmlBean>();
                        bean.text = value;
                        listBean.add(bean);
                        // The holder is a fresh no-argument bean with no listTagNames, no
                        // attributes and null text, so only getList matches it.
                        bean = new XmlBean();
                        bean.listBean = listBean;
                        map.put(key, bean);
                    }
                }
                else
                {
                    if (map.containsKey(key))
                    {
                        // An unlisted tag seen before becomes a list: the new leaf is appended to
                        // an existing list, or else the old bean and the new one are wrapped in a
                        // fresh holder. For example, <a>1</a><a>2</a><a>3</a> yields one holder
                        // listing the leaves 1, 2 and 3.
                        if (map.get(key).listBean != null)
                        {
                            bean.text = value;
                            map.get(key).listBean.add(bean);
                        }
                        else
                        {
                            List<XmlBean> listBean = new ArrayList<XmlBean>();
                            listBean.add(map.get(key));
                            bean.text = value;
                            listBean.add(bean);
                            bean = new XmlBean();
                            bean.listBean = listBean;
                            map.put(key, bean);
                        }
                    }
                    else
                    {
                        bean.text = value;
                        map.put(key, bean);
                    }
                }
            }
            else
            {
                // Recurses first, so the child's own map is complete before it is stored or
                // appended.
                bean.initXmlInfo(element);
                if (null != listTagNames && listTagNames.contains(key))
                {
                    if (map.containsKey(key))
                    {
                        map.get(key).listBean.add(bean);
                    }
                    else
                    {
                        List<XmlBean> listBean = new ArrayList<XmlBean>();
                        listBean.add(bean);
                        // Here the first element doubles as the holder: its listBean contains
                        // itself, so the map entry also keeps that element's own children and
                        // attributes, and getMap on the tag returns null because listBean is set.
                        bean.listBean = listBean;
                        map.put(key, bean);
                    }
                }
                else
                {
                    if (map.containsKey(key))
                    {
                        if (map.get(key).listBean != null)
                        {
                            map.get(key).listBean.add(bean);
                        }
                        else
                        {
                            // Second occurrence of an unlisted nested tag: the newest bean becomes
                            // the holder, listing the old bean and then itself, so the list order
                            // matches document order.
                            List<XmlBean> listBean = new ArrayList<XmlBean>();
                            XmlBean oldBean = map.get(key);
                            listBean.add(oldBean);
                            listBean.add(bean);
                            bean.listBean = listBean;
                            map.put(key, bean);
                        }
                    }
                    else
                    {
                        // Stored as a map node; a later sibling with the same name turns it into a
                        // list.
                        map.put(key, bean);
                    }
                }
            }
        }
    }
}
