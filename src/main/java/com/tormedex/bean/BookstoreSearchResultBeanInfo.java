package com.tormedex.bean;

/**
 * A search result list: the same beans as BookstoreSearchBeanInfo, whose book entry it names
 * SearchBookBean.
 */
public class BookstoreSearchResultBeanInfo extends BookstoreSearchBeanInfo {

    private static final long serialVersionUID = 1L;

    public class SearchBookBean extends SearchBookBeanInfo {

        private static final long serialVersionUID = 1L;
    }
}
