/*
 * Holds a store page's HTML, CSS and JS strings from a JSON response and merges them into one
 * page. parseJSON fills the strings from the "pri" object, reads "pub" into a PublicResBean and
 * builds a list of ImgInfo entries. insertJsAndCssMethod must run after parseJSON, because it
 * rewrites those same fields in place. It swaps CSS placeholders for fixed pixel sizes and points
 * asset paths at the bundled store_html folder. It then puts the CSS inside the head and the JS at
 * the end of the body.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.tormedex.util.LogUtils;
import com.iss.bean.BaseBean;
import com.iss.db.IssDBFactory;
import com.iss.db.TableColumn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面的html，css，js内容
 */
public class BSPageHtmlResBeanInfo extends BaseBean {
	private static final long serialVersionUID = -5988173884811054217L;
	private PublicResBean publicBean;
	private String bsHtml, bsCss,bsJs, cssTime, jsTime, htmlTime;
	private static final String TAG = "BSPageHtmlResBeanInfo: ";
	/**
	 * 页面可用的图片列表
	 */
	private List imgInfoList;
	@Override
	public ContentValues beanToValues() {
		return null;
	}
	/**
	 * 插入js和css
	 */
	public void insertJsAndCssMethod(Context context) {
		// Any exception is caught and logged, such as the NullPointerException raised when
		// parseJSON saw no "pri" and the strings are still null, so the fields can be left partly
		// rewritten.
		try {
			// Turns every "&lt;" in the JS back into "<" before it is inlined.
			bsJs=bsJs.replaceAll("&lt;", "<");
			
			//替换当前css文本大小
			bsCss = bsCss.replaceAll("bs_css_title_font_px", "16px");
			bsCss = bsCss.replaceAll("bs_css_bookname_font_px", "16px");

			// 书籍封面尺寸
			bsCss = bsCss.replaceAll("bs_css_ book_icon_height", "86px");
			bsCss = bsCss.replaceAll("bs_css_ book_icon_width", "60px");
			
			//书籍介绍字号
			bsCss=bsCss.replaceAll("bs_css_book_introduce_font_px", "13px");
			//书籍作者字号
			bsCss=bsCss.replaceAll("bs_css_book_antuor_font_px", "13px");
			//限免专区文字字号
			bsCss=bsCss.replaceAll("bs_css_prefecture_font_px", "17px");
			 
			bsCss=bsCss.replaceAll("android_asset", "android_asset/dz_data/store_html");
		
			// The bundled global.js loads at the very start of the body, before any page markup.
			bsHtml = bsHtml.replaceAll("<body>","<body><script language=\"javascript\" type=\"text/javascript\" src=\"file:///android_asset/dz_data/store_html/global.js\"></script>");
			bsHtml = bsHtml.replaceAll("img_banner", "file:///android_asset/dz_data/store_html/img_banner.png");
			bsHtml = bsHtml.replaceAll("img_bookPreview", "file:///android_asset/dz_data/store_html/img_bookPreview.png");
			// replace matches literally, unlike replaceAll's regular expression, and sets the
			// empty mode variable to "1".
			bsHtml = bsHtml.replace("var mode = \"\"", "var mode = \"1\"");
			// The CSS is inlined only after all its placeholders were rewritten above; each
			// "</head>" gets the style block.
			bsHtml = bsHtml.replace("</head>", "<style>" + bsCss + "</style></head>");
			// Placed just before "</body>", so the script runs after the body markup has been
			// parsed.
			bsHtml = bsHtml.replace("</body>", "<script language=\"javascript\" type=\"text/javascript\"> " + bsJs + "</script>" + "</body>");

		} catch (Exception e) {
			LogUtils.printStackTrace(e);
			LogUtils.logError(TAG + "insertJsAndCssMethod + string: js插入失败或者bs插入失败！");
		}
	}

	@Override
	public BSPageHtmlResBeanInfo parseJSON(JSONObject jb) {
		if (jb == null) {
			return null;
		}
		JSONObject jbPublic = jb.optJSONObject("pub");
		JSONArray imgIdList;
		// publicBean is replaced on every non-null parse, even when "pub" is absent and null is
		// passed on.
		publicBean = new PublicResBean();
		publicBean.parseJSON(jbPublic);

		JSONObject jsonObj = jb.optJSONObject("pri");
		if (jsonObj != null) {
			// optString gives an empty string for a missing key, so these six fields are non-null
			// once "pri" exists.
			bsHtml = jsonObj.optString("bsHtml");
			bsCss = jsonObj.optString("bsCss");
			bsJs = jsonObj.optString("bsJs");
			cssTime = jsonObj.optString("cssTime");
			jsTime = jsonObj.optString("jsTime");
			htmlTime = jsonObj.optString("htmlTime");
			imgIdList = jsonObj.optJSONArray("imgInfoList");
			if (imgIdList != null && imgIdList.length() > 0) {
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				imgInfoList = new ArrayList();
				int len = imgIdList.length();
				for (int i = 0; i < len; i++) {
					JSONObject jbimgInfoList = imgIdList.optJSONObject(i);
					if (jbimgInfoList != null) {
						ImgInfo ii = new ImgInfo();
						imgInfoList.add(ii.parseJSON(jbimgInfoList));
					}
				}
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public BSPageHtmlResBeanInfo cursorToBean(Cursor cursor) {
		return null;
	}

	public String getBsCss() {
		return bsCss;
	}

	public void setBsCss(String bsCss) {
		this.bsCss = bsCss;
	}

	public String getBsHtml() {
		return bsHtml;
	}

	public void setBsHtml(String bsHtml) {
		this.bsHtml = bsHtml;
	}

	

	public String getBsJs() {
		return bsJs;
	}

	public void setBsJs(String bsJs) {
		this.bsJs = bsJs;
	}

	public String getCssTime() {
		return cssTime;
	}

	public String getHtmlTime() {
		return htmlTime;
	}

	public List getImgInfoList() {
		return imgInfoList;
	}

	public String getJsTime() {
		return jsTime;
	}

	public PublicResBean getPublicBean() {
		return publicBean;
	}
	public void setImgInfoList(List imgInfoList) {
		this.imgInfoList = imgInfoList;
	}
	public class ImgInfo extends BaseBean {
		private static final long serialVersionUID = 7295265754969177697L;
		@TableColumn(type = TableColumn.Types.TEXT)
		public String imgId;
		@TableColumn(type = TableColumn.Types.TEXT)
		public String imgSrc;
		/**
		 * parseJSON never sets this indexed column; only setBsChannelTypeId or cursorToBean fill
		 * it.
		 */
		@TableColumn(isIndex = true, type = TableColumn.Types.TEXT)	
		public String bsChannelTypeId;//频道id
	

		@Override
		public ContentValues beanToValues() {
			ContentValues values = new ContentValues();
			if (!TextUtils.isEmpty(imgId))
				values.put("imgId", imgId);
			if (!TextUtils.isEmpty(imgSrc))
				values.put("imgSrc", imgSrc);
			if (!TextUtils.isEmpty(bsChannelTypeId))
				values.put("bsChannelTypeId", bsChannelTypeId);
			return values;
		}

		@Override
		public ImgInfo cursorToBean(Cursor cursor) {
			// On IllegalStateException the table for this class is updated through IssDBFactory,
			// any failure there is ignored, and the bean is returned with whatever fields were
			// read before.
			try {
				imgId = cursor.getString(cursor.getColumnIndex("imgId"));
				imgSrc = cursor.getString(cursor.getColumnIndex("imgSrc"));
				bsChannelTypeId = cursor.getString(cursor.getColumnIndex("bsChannelTypeId"));
			} catch (IllegalStateException e) {
				try {
					IssDBFactory.getInstance().updateTable(getClass());
				} catch (Exception e1) {
				}
			}
			return this;
		}

		@Override
		public ImgInfo parseJSON(JSONObject jb) {
			// bsChannelTypeId is not read here and keeps its previous value.
			imgId = jb.optString("imgId");
			imgSrc = jb.optString("imgSrc");
			return this;
		}

		@Override
		public JSONObject toJSON() {
			return null;
		}

		/**
		 * 获取图片id
		 */
		public String getImgId() {
			return imgId;
		}
		/**
		 * 获取图片地址
		 */
		public String getImgSrc() {
			return imgSrc;
		}
		
		/**
		 * 获取图片频道id
		 */
		public String getBsChannelTypeId() {
			return bsChannelTypeId;
		}
		/**
		 * 设置图片频道id
		 */
		public void setBsChannelTypeId(String bsChannelTypeId) {
			this.bsChannelTypeId = bsChannelTypeId;
		}
	}
}
