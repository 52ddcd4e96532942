/*
 * Builds lists of book summary beans for a special block from a server JSON response. Each bean
 * holds a book id, name, cover, type id, author and introduction. The static parseJSONList is the
 * only way the shown code fills them from JSON: it walks the "pri" array and copies each item's
 * keys through the setters. The instance parseJSON, toJSON, beanToValues and cursorToBean each
 * return null, so instances carry data only through that list parser, the setters or the
 * six-argument constructor.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 专题块信息列表
 * 
 *
 */

public class BookInfoBySpecialBlock extends BaseBean {
	private static final long serialVersionUID = 5380579648299931715L;
	
	private String bookId;
	private String bookName;
	private String coverWap;
	private String bookTypeId;
	private String author;
	private String introduction;
	
	public BookInfoBySpecialBlock(){
		super();
	}
	
	public BookInfoBySpecialBlock(String bookId, String bookName, String coverWap,
			String bookTypeId, String author, String introduction) {
		super();
		this.bookId = bookId;
		this.bookName = bookName;
		this.coverWap = coverWap;
		this.bookTypeId = bookTypeId;
		this.author = author;
		this.introduction = introduction;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public BookInfoBySpecialBlock parseJSON(JSONObject json) {
		return null;
		
	}
	
	/**
	 * The list is raw and holds only BookInfoBySpecialBlock beans. Returns null when json is null
	 * or has no "pri" array, and an empty list when "pri" is an empty array.
	 */
	public static List parseJSONList(JSONObject json) {
		if (json != null) {
			JSONArray priArray = json.optJSONArray("pri");
			if (priArray != null) {
				List list = new ArrayList();
				for (int i = 0; i < priArray.length(); i++) {
					JSONObject jsonItem = priArray.optJSONObject(i);
					// Array elements that are not JSON objects are skipped, so the list can be
					// shorter than the array: three elements with one number among them give two
					// beans.
					if (jsonItem == null) {
						continue;
					}
					BookInfoBySpecialBlock bean = new BookInfoBySpecialBlock();
					// optString returns an empty string for a missing key, so absent fields come
					// back as "" rather than null.
					bean.setBookId(jsonItem.optString("bookId"));
					bean.setBookName(jsonItem.optString("bookName"));
					bean.setCoverWap(jsonItem.optString("coverWap"));
					bean.setBookTypeId(jsonItem.optString("bookTypeId"));
					bean.setAuthor(jsonItem.optString("author"));
					bean.setIntroduction(jsonItem.optString("introduction"));
					list.add(bean);
				}
				return list;
			}
		}
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public BookInfoBySpecialBlock cursorToBean(Cursor c) {
		return null;
	}


	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getCoverWap() {
		return coverWap;
	}

	public void setCoverWap(String coverWap) {
		this.coverWap = coverWap;
	}

	public String getBookTypeId() {
		return bookTypeId;
	}

	public void setBookTypeId(String bookTypeId) {
		this.bookTypeId = bookTypeId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

}
