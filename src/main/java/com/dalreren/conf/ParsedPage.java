package com.dalreren.conf;

import java.util.HashMap;

/**
 * 按配置从页面取出的各项（名称 -> 原始片段）
 */
public class ParsedPage extends HashMap<String, String> {
    private final PageParser parser;

    ParsedPage(PageParser parser) {
        this.parser = parser;
    }

    public String getValue(String name) {
        return parser.getText(get(name));
    }

    public String getUrl(String name) {
        return parser.resolveUrl(get(name));
    }
}
