package com.dalreren.constant;

/**
 * 页面各项在配置中的名称
 */
public class PageNodes {
    public static final String nodeMonthDesc = "month_desc";
    public static final String nodeMonthConfirmUrl = "month_confirm_url";
    public static final String nodeMonthCancelUrl = "month_cancel_url";
    public static final String nodeChapterContent = "chapter_content";
    public static final String nodeNextChapterUrl = "nextChapterUrl";
    public static final String nodePreChapterUrl = "preChapterUrl";
    public static final String nodeOrderConfirmUrl = "order_confirm_url";
}
