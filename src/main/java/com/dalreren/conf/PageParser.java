package com.dalreren.conf;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.constant.PageType;
import com.dalreren.recharge.config.ConfigSection;
import com.dalreren.recharge.config.TemplateParser;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 按配置识别wap页面：[root\page_flags]中每个标记是一个正则，[root\type_xxx]节给出页面各项的截取规则
 */
public class PageParser {
    private static PageParser instance;
    private final Context context;

    private PageParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PageParser getInstance(Context context) {
        if (instance == null) {
            instance = new PageParser(context);
        }
        return instance;
    }

    private String flag(String key) {
        return ConfManager.getValue(context, "page_flags", key);
    }

    /**
     * 页面类型的标记名：E_PAGE_TYPE_LOGIN -> type_login，E_PAGE_MONTH_DETAIL -> type_month_detail
     */
    public static String flagName(PageType type) {
        return "type_" + type.name().replaceFirst("^E_PAGE_(TYPE_)?", "").toLowerCase();
    }

    public PageType getPageType(String content) {
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            return PageType.E_PAGE_TYPE_EMPTY;
        }
        if (ConfManager.getRoot(context) == null) {
            return PageType.E_PAGE_TYPE_CONFERR;
        }
        for (PageType type : PageType.values()) {
            String key = flagName(type);
            if (flag(key) != null && matches(content, key)) {
                return type;
            }
        }
        return PageType.E_PAGE_TYPE_UNKNOWN;
    }

    /**
     * 内容中能找到标记的正则
     */
    public boolean matches(String content, String flagKey) {
        String regex = flag(flagKey);
        if (content == null || regex == null) {
            return false;
        }
        return Pattern.compile(regex, Pattern.DOTALL).matcher(content).find();
    }

    public boolean hasFlag(String content, String flagKey) {
        return matches(content, flagKey);
    }

    public Boolean matchValue(String value, String key) {
        return matches(value, key);
    }

    /**
     * 标记值为表达式：a|b 任一项为真，a&b 各项都为真；每项交给provider判断
     */
    public Boolean evaluate(String key, ValueProvider provider) {
        String expr = flag(key);
        if (expr == null) {
            return null;
        }
        for (String any : expr.split("\\|")) {
            boolean all = true;
            for (String term : any.split("&")) {
                Boolean value = provider.resolve(term.trim());
                if (value == null || !value) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    public ParsedPage parse(String content, PageType type) {
        ConfigSection root = ConfManager.getRoot(context);
        ConfigSection section = root != null ? root.getChild(flagName(type)) : null;
        Map props = TemplateParser.extractProperties(section, content);
        if (props == null) {
            return null;
        }
        ParsedPage page = new ParsedPage(this);
        for (Object e : props.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            if (entry.getValue() != null) {
                page.put(String.valueOf(entry.getKey()), entry.getValue().toString().trim());
            }
        }
        return page;
    }

    public String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim().replace("&amp;", "&");
        return url.length() == 0 ? null : url;
    }

    public String getText(String html) {
        if (html == null) {
            return null;
        }
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&amp;", "&").trim();
    }
}
