/*
 * Handles two separate jobs: loading a skin description from skin.xml in the skin's directory into
 * the shared static AppSkinBean, and applying text replacement rules from the asset
 * conf/replace.xml. The rules are loaded lazily: replaceText and lookupReplacement call
 * loadReplaceRules while their collection is still null. loadReplaceRules parses each replace
 * element into a ReplaceRule, indexed by its name attribute in replaceMap and kept in file order
 * in replaceList. Both collections are built locally and assigned to the static fields only after
 * the whole file parses, so a failed load leaves them as they were. isChannelEmpty is an unrelated
 * DeviceInfo check.
 */
package com.tormedex.util;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.AppContext;
import com.tormedex.bean.AppSkinBean;
import com.tormedex.bean.SkinItemBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 换皮肤管理器
 *
 */
public class SkinManager {
    static HashMap replaceMap = null;
    static List replaceList = null;
    public static AppSkinBean skin = new AppSkinBean();


    /**
     * A missing from or to attribute becomes an empty string, never null.
     */
    static class ReplaceRule {
        String from;
        String to;
    }


    /**
     * Returns the rule's replacement for key, or def when rules failed to load, no rule has that
     * name, or its to value is empty.
     */
    private static String lookupReplacement(Context ctx, String key, String def) {
        if (null == replaceMap) {
            loadReplaceRules(ctx);
        }

        String ret = null;
        if (null != replaceMap && null != replaceMap.get(key)) {
            ret = ((ReplaceRule) replaceMap.get(key)).to;
            if (TextUtils.isEmpty(ret)) {
                ret = def;
            }
        } else {
            ret = def;
        }
        return ret;
    }

    /**
     * Returning an empty string for a missing attribute lets callers use the value without null
     * checks.
     */
    private static String getAttributeValue(NamedNodeMap attributes, String attributeName) {
        Node node = attributes.getNamedItem(attributeName);
        if (node == null) {
            return "";
        } else {
            return node.getNodeValue();
        }
    }

    private static Element parseXml(InputStream ips) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(ips);
        return document.getDocumentElement();
    }

    /**
     * If the file is missing, the method returns and skin is left unchanged. The id and name are
     * set before the items are read, so an exception while reading items leaves the new id and
     * name with the old item map.
     */
    public static void loadSkin(Context mContext, String skinId) throws Exception {
        HashMap skins = new HashMap();
        InputStream skinConf = null;

        FileUtils fu = new FileUtils();
        File dir = fu.getDir(AppContext.skinRootDir + File.separator + skinId);
        File skinFile = new File(dir.getAbsolutePath() + File.separator + "skin.xml");
        if (skinFile.exists()) {
            skinConf = new FileInputStream(skinFile);
        }

        if (null == skinConf) {
            return;
        }

        Element root = parseXml(skinConf);
        // The file needs a header element; without one, item(0) is null and the method throws.
        NodeList headerList = root.getElementsByTagName("header");
        getAttributeValue(headerList.item(0).getAttributes(), "name");
        skin.setId(skinId);
        skin.setName(headerList.item(0).getTextContent());

        NodeList itemList = root.getElementsByTagName("sitem");
        for (int index = 0; index < itemList.getLength(); ++index) {
            SkinItemBean skinItem = new SkinItemBean();
            Node item = itemList.item(index);
            String name = getAttributeValue(item.getAttributes(), "name");
            NodeList valueList = item.getChildNodes();
            for (int i = 0; i < valueList.getLength(); ++i) {
                Node value = valueList.item(i);
                // Text and whitespace nodes have names such as #text, so they match no branch and
                // are ignored.
                String nodeName = value.getNodeName().trim();
                if ("TextColor".equals(nodeName)) {
                    skinItem.setTextColor(value.getTextContent());
                } else if ("BgColor".equals(nodeName)) {
                    skinItem.setBgColor(value.getTextContent());
                } else if ("BgPic".equals(nodeName)) {
                    skinItem.setBgPic(value.getTextContent());
                } else if ("BgShape".equals(nodeName)) {
                    skinItem.setBgShape(value.getTextContent());
                }
            }
            // A later sitem with the same name attribute replaces an earlier one in the map.
            skins.put(name, skinItem);
        }
        skin.setSkins(skins);
    }

    public static boolean isChannelEmpty(Context context) {
        boolean result = false;
        try {
            // The result is true only when getProvidersName2 returns 0; any exception gives false.
            result = 0 == DeviceInfo.getProvidersName2(context);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 按替换规则替换文本内容
     */
    public static String replaceText(Context ctx, String source) {
        // If loading fails, replaceList stays null, source is returned unchanged, and loading is
        // tried again on the next call.
        if (replaceList == null) {
            loadReplaceRules(ctx);
        }

        if (replaceList != null) {
            for (Iterator ite = replaceList.iterator(); ite.hasNext(); ) {
                ReplaceRule rule = (ReplaceRule) ite.next();
                try {
                    // Pattern.quote makes from a literal, but to is still a replacement string,
                    // where $ and backslash have special meaning. A rule that throws is skipped,
                    // and rules apply in file order, so each rule sees the output of the ones
                    // before it.
                    String t = Pattern.quote(rule.from);
                    source = source.replaceAll(t, rule.to);
                } catch (Exception e) {
                }
            }
        }
        return source;
    }


    public static void loadReplaceRules(Context ctx) {
        // The null checks in callers run outside this lock, so two threads may both load; they
        // parse the same file, and the last assignment stays.
        synchronized (SkinManager.class) {
            try {
                HashMap replaceMap = new HashMap();
                List replaceList = new ArrayList();

                InputStream ips = ctx.getAssets().open("conf/replace.xml");
                Element root = parseXml(ips);
                NodeList list = root.getElementsByTagName("replace");
                for (int i = 0; i < list.getLength(); ++i) {
                    NamedNodeMap map = list.item(i).getAttributes();
                    ReplaceRule rule = new ReplaceRule();
                    rule.from = getAttributeValue(map, "from");
                    rule.to = getAttributeValue(map, "to");
                    // Rules with the same name keep only the last one in the map, but all of them
                    // stay in the list.
                    replaceMap.put(getAttributeValue(map, "name"), rule);
                    replaceList.add(rule);
                }

                SkinManager.replaceMap = replaceMap;
                SkinManager.replaceList = replaceList;
            } catch (IOException e) {
                LogUtils.printStackTrace(e);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
    }

    /**
     * 获取公司名称
     */
    public static String getCompanyName(Context mContext) {
        String name = lookupReplacement(mContext, "company_l", "");
        return name;
    }
}
