package com.dalreren.recharge.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class TemplateParser {

    /**
     * Applies start0/end0, then start1/end1 and so on, each step narrowing the last result. It
     * stops at the first index missing either marker; with no steps the content comes back
     * unchanged. Returns null when a marker isn't found or an offset puts a cut out of range.
     * "VISENEOF" keeps the text from its beginning or to its end.
     */
    private static String extractText(String content, ConfigSection section) {
        String subStr = content;
        for (int i = 0;; i++) {
            String start = section.getPropertyValue("start" + i);
            String end = section.getPropertyValue("end" + i);
            if (start == null || end == null) {
                return subStr;
            }
            try {
                int startPos = 0;
                if (!"VISENEOF".equals(start)) {
                    // FLAGLAST takes the last occurrence. Without FLAGRIGHT the start marker stays
                    // in the result.
                    String startNag = section.getPropertyValue("start_flag" + i);
                    if (startNag != null && startNag.length() > 0) {
                        // lastIndexOf
                        if (startNag.contains("FLAGLAST")) {
                            startPos = subStr.lastIndexOf(start);
                            // indexOf
                        } else {
                            startPos = subStr.indexOf(start);
                        }
                        if (startPos == -1)
                            return null;
                        if (startNag.contains("FLAGRIGHT"))
                            startPos += start.length();
                    } else {
                        startPos = subStr.indexOf(start);
                        if (startPos == -1)
                            return null;
                    }
                    String startMov = section.getPropertyValue("start_mov" + i);
                    if (startMov != null) {
                        startPos += Integer.parseInt(startMov);
                    }
                }
                if (startPos != 0) {
                    subStr = subStr.substring(startPos);
                }

                int endPos = subStr.length();
                if (!"VISENEOF".equals(end)) {
                    // An end marker defaults to its last occurrence, and FLAGNEXT picks the first.
                    // With "a<b>x</b>", start "<b>" with FLAGRIGHT leaves "x</b>", and end "</b>"
                    // then leaves "x".
                    String endNag = section.getPropertyValue("end_flag" + i);
                    if (endNag != null && endNag.length() > 0) {
                        if (endNag.contains("FLAGNEXT")) {
                            endPos = subStr.indexOf(end);
                        } else {
                            endPos = subStr.lastIndexOf(end);
                        }
                        if (endPos == -1) {
                            return null;
                        }
                        if (endNag.contains("FLAGRIGHT")) {
                            endPos += end.length();
                        }
                    } else {
                        endPos = subStr.lastIndexOf(end);
                        if (endPos == -1) {
                            return null;
                        }
                    }
                    String endMov = section
                            .getPropertyValue("end_mov" + i);
                    if (endMov != null) {
                        endPos -= Integer.parseInt(endMov);
                    }
                }
                subStr = subStr.substring(0, endPos);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Each propertyN child is cut from the outer result. A child whose markers fail maps to null,
     * and a repeated name keeps the last value.
     */
    public static Map extractProperties(ConfigSection section,
            String htmlContent) {
        if (htmlContent == null || section == null) {
            return null;
        }

        Map props = new LinkedHashMap();
        String text = extractText(htmlContent, section);
        if (text == null || text.trim().length() == 0)
            return null;

        for (int i = 0;; i++) {
            ConfigSection propertys = section.getChild("property" + i);
            if (propertys == null) {
                break;
            }

            props.put(propertys.getPropertyValue("name"),
                    extractText(text, propertys));
        }
        return props;
    }
}
