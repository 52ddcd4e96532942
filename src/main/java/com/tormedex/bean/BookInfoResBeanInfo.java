/*
 * Turns book-detail style server responses into trees of beans. BookInfoResBeanInfo.parseJSON
 * reads "pub" into a PublicResBean and "pri" into a BookInfoResBean, which in turn fills a detail
 * bean, a latest-chapter bean, a related-book bean and lists of related books, chapters and
 * comments from nested objects and arrays. ChapterInfoResBeanInfo and CommentResBeanInfo handle
 * two other responses with the same pub/pri layout: a chapter catalogue sent as parallel arrays
 * and a bare comment array. The nested classes are inner, not static, so code outside needs an
 * enclosing BookInfoResBeanInfo to create one. Each parseJSON writes into the receiver and, for
 * non-null input, returns it; each toJSON, beanToValues and cursorToBean returns null.
 */
package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormedex.util.LogUtils;
import com.iss.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 书详情
 * 
 */

public class BookInfoResBeanInfo extends BaseBean {

	private static final long serialVersionUID = 5281276748700590774L;

	private PublicResBean publicBean;
	private BookInfoResBean bookInfoBean;

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public BookInfoResBeanInfo parseJSON(JSONObject json) {
		// A null json yields null here, while ChapterInfoResBeanInfo and CommentResBeanInfo return
		// this for the same input.
		if (json == null) {
			return null;
		}
		// When "pub" or "pri" is absent or not an object, the matching field is left as it was,
		// which is null on a fresh instance.
		JSONObject pubObj = json.optJSONObject("pub");
		if (pubObj != null) {
			publicBean = new PublicResBean();
			publicBean.parseJSON(pubObj);
		}
		JSONObject priObj = json.optJSONObject("pri");
		if (priObj != null) {
			bookInfoBean = new BookInfoResBean();
			bookInfoBean.parseJSON(priObj);
		}
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public BookInfoResBeanInfo cursorToBean(Cursor c) {
		return null;
	}

	/**
	 * @return the publicBean
	 */
	public PublicResBean getPublicBean() {
		return publicBean;
	}

	/**
	 * @return the bookInfoBean
	 */
	public BookInfoResBean getBookInfoBean() {
		return bookInfoBean;
	}

	/**
	 * The "pri" part of a book-detail response. Each member is set only when its key is present,
	 * so callers must null-check every getter except getCommentSize after a parse.
	 */
	public class BookInfoResBean extends BaseBean {
		private static final long serialVersionUID = 2636365107496359832L;

		/**
		 * Boxed, so it is null before parseJSON runs; after a parse it is never null.
		 */
		private Integer commentSize;
		private BookDetailInfoResBean bookDetailInfoResBean;
		private BookChapterBean bookLatestChapterBean;
		private OtherBook userBookOther;
		/**
		 * The three lists are raw; their element types are given in the trailing comments. Each is
		 * null when its key is missing and empty when the array is empty.
		 */
		private List bookOtherList;// List<OtherBook>
		private List commentList;// List<CommentInfoBean>
		private List bookChapterBeanList;// List<BookChapterBean>

		@Override
		public JSONObject toJSON() {
			return null;
		}

		@Override
		public BookInfoResBean parseJSON(JSONObject json) {
			if (json == null) {
				return null;
			}
			// Missing or non-numeric values become 0; a numeric string such as "12" is coerced to
			// 12 by optInt.
			commentSize = json.optInt("commentSize", 0);
			JSONObject bookObj = json.optJSONObject("book");
			if (bookObj != null) {
				bookDetailInfoResBean = new BookDetailInfoResBean();
				bookDetailInfoResBean.parseJSON(bookObj);
			}
			// The "lastChapterInfo" object fills the single latest-chapter bean, which only keeps
			// chapterId and chapterName.
			JSONObject chapterObj = json.optJSONObject("lastChapterInfo");
			if (chapterObj != null) {
				bookLatestChapterBean = new BookChapterBean();
				bookLatestChapterBean.parseJSON(chapterObj);
			}
			JSONObject userOtherObj = json.optJSONObject("userBookOther");
			if (userOtherObj != null) {
				userBookOther = new OtherBook();
				userBookOther.parseJSON(userOtherObj);
			}
			// Each of the three loops skips elements that are not objects, so list positions need
			// not match array positions. Element parseJSON returns this for non-null input, so the
			// added item is the new bean itself.
			JSONArray otherArray = json.optJSONArray("bookOtherList");
			if (otherArray != null) {
				bookOtherList = new ArrayList();
				for (int k = 0; k < otherArray.length(); k++) {
					JSONObject jsonItem = otherArray.optJSONObject(k);
					if (jsonItem != null) {
						OtherBook be = new OtherBook();
						bookOtherList.add(be.parseJSON(jsonItem));
					}
				}
			}
			// The JSON key "chapterList" fills bookChapterBeanList with BookChapterBean items, not
			// ChapterInfo.
			JSONArray chapterArray = json.optJSONArray("chapterList");
			if (chapterArray != null) {
				bookChapterBeanList = new ArrayList();
				for (int m = 0; m < chapterArray.length(); m++) {
					JSONObject jsonItem = chapterArray.optJSONObject(m);
					if (jsonItem != null) {
						BookChapterBean be = new BookChapterBean();
						bookChapterBeanList.add(be.parseJSON(jsonItem));
					}
				}
			}
			// Elements are CommentInfoBean, the same type CommentResBeanInfo builds from its own
			// "pri" array.
			JSONArray commentArray = json.optJSONArray("commentList");
			if (commentArray != null) {
				commentList = new ArrayList();
				for (int n = 0; n < commentArray.length(); n++) {
					JSONObject jsonItem = commentArray.optJSONObject(n);
					if (jsonItem != null) {
						CommentInfoBean be = new CommentInfoBean();
						commentList.add(be.parseJSON(jsonItem));
					}
				}
			}
			return this;
		}

		@Override
		public ContentValues beanToValues() {
			return null;
		}

		@Override
		public BookInfoResBean cursorToBean(Cursor c) {
			return null;
		}

		/**
		 * @return the commentSize
		 */
		public Integer getCommentSize() {
			return commentSize;
		}

		/**
		 * @return the bookDetailInfoResBean
		 */
		public BookDetailInfoResBean getBookDetailInfoResBean() {
			return bookDetailInfoResBean;
		}

		/**
		 * @return the bookLatestChapterBean
		 */
		public BookChapterBean getBookLatestChapterBean() {
			return bookLatestChapterBean;
		}

		/**
		 * @return the bookOtherList
		 */
		public List getBookOtherList() {
			return bookOtherList;
		}

		/**
		 * @return the commentList
		 */
		public List getCommentList() {
			return commentList;
		}

		public OtherBook getUserBookOther() {
			return userBookOther;
		}

		public List getBookChapterBeanList() {
			return bookChapterBeanList;
		}

	}

	/**
	 * One comment: its text and the "person" value. A null json returns null, unlike OtherBook and
	 * BookChapterBean, which return this.
	 */
	public class CommentInfoBean extends BaseBean {
		private static final long serialVersionUID = -6144833717555146139L;
		private String bookComment;
		private String person;
		/**
		 * Set only by callers through setLoadMore; parseJSON never touches it, so a bean parsed
		 * again keeps its flag.
		 */
		private boolean isLoadMore = false;

		@Override
		public JSONObject toJSON() {
			return null;
		}

		@Override
		public CommentInfoBean parseJSON(JSONObject json) {
			if (json == null) {
				return null;
			}
			bookComment = json.optString("bookComment");
			person = json.optString("person");
			return this;
		}

		@Override
		public ContentValues beanToValues() {
			return null;
		}

		@Override
		public CommentInfoBean cursorToBean(Cursor c) {
			return null;
		}

		/**
		 * @return the bookComment
		 */
		public String getBookComment() {
			return bookComment;
		}

		/**
		 * @return the person
		 */
		public String getPerson() {
			return person;
		}

		public boolean isLoadMore() {
			return isLoadMore;
		}

		public void setLoadMore(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
		}

	}

	/**
	 * Book detail read from the "book" object. Every field is read with optString, giving "" when
	 * missing, except marketStatus and payWay, which use optInt.
	 */
	public class BookDetailInfoResBean extends BaseBean {
		private static final long serialVersionUID = 4584968733751887881L;
		private String bookId;
		private String bookName;
		private String introduction;
		private String author;
		private String coverWap;
		private String status;
		private String price;
		private String totalChapterNum;
		private String source;
		private String praiseNum;
		private String unit;
		private String recommendPrice;
		private String fraction;
		private String clickNum;
		private String marketId;// 活动id
		private int marketStatus;// 活动书籍状态
		private String statusShow;
		private String sourceFrom;
		private String totalWordSize;
		private String priceUnit; // 价格单位
		private int payWay;// 支付方式
		private String amout; // 原价
		private String payTips; // 包月文案

		public BookDetailInfoResBean() {
			super();
		}

		@Override
		public JSONObject toJSON() {
			return null;
		}

		/**
		 * A null json returns null and leaves the bean unchanged. Numbers sent for string fields
		 * arrive as their text, so a price sent as 5 reads back as "5".
		 */
		@Override
		public BookDetailInfoResBean parseJSON(JSONObject json) {
			if (json == null) {
				return null;
			}
			bookId = json.optString("bookId");
			bookName = json.optString("bookName");
			introduction = json.optString("introduction");
			author = json.optString("author");
			coverWap = json.optString("coverWap");
			status = json.optString("status");
			price = json.optString("price");
			totalChapterNum = json.optString("totalChapterNum");
			source = json.optString("source");
			praiseNum = json.optString("praiseNum");
			unit = json.optString("unit");
			recommendPrice = json.optString("recommendPrice");
			fraction = json.optString("fraction");
			clickNum = json.optString("clickNum");
			marketId = json.optString("marketId");
			// optInt gives 0 for a missing or non-numeric value, so 0 cannot be told apart from an
			// absent key for marketStatus or payWay.
			marketStatus = json.optInt("marketStatus");
			statusShow = json.optString("statusShow");
			totalWordSize = json.optString("totalWordSize");
			payWay = json.optInt("payWay");
			sourceFrom = json.optString("sourceFrom");
			priceUnit = json.optString("priceUnit");
			payTips = json.optString("payTips");
			// Reads the key spelled "amout", matching the field name.
			amout = json.optString("amout");

			return this;
		}

		@Override
		public ContentValues beanToValues() {
			return null;
		}

		@Override
		public BookDetailInfoResBean cursorToBean(Cursor c) {
			return null;
		}

		/**
		 * praiseNum is the only detail field with a setter, so it is the only one callers can
		 * change after parsing.
		 */
		public void setPraiseNum(String praiseNum) {
			this.praiseNum = praiseNum;
		}

		/**
		 * @return the bookId
		 */
		public String getBookId() {
			return bookId;
		}

		/**
		 * @return the bookName
		 */
		public String getBookName() {
			return bookName;
		}

		/**
		 * @return the introduction
		 */
		public String getIntroduction() {
			return introduction;
		}

		/**
		 * @return the author
		 */
		public String getAuthor() {
			return author;
		}

		/**
		 * @return the coverWap
		 */
		public String getCoverWap() {
			return coverWap;
		}

		/**
		 * @return the status
		 */
		public String getStatus() {
			return status;
		}

		/**
		 * @return the price
		 */
		public String getPrice() {
			return price;
		}

		/**
		 * @return the totalChapterNum
		 */
		public String getTotalChapterNum() {
			return totalChapterNum;
		}

		/**
		 * @return the source
		 */
		public String getSource() {
			return source;
		}

		/**
		 * @return the praiseNum
		 */
		public String getPraiseNum() {
			return praiseNum;
		}

		/**
		 * @return the unit
		 */
		public String getUnit() {
			return unit;
		}

		/**
		 * @return the recommendPrice
		 */
		public String getRecommendPrice() {
			return recommendPrice;
		}

		/**
		 * @return the fraction
		 */
		public String getFraction() {
			return fraction;
		}

		/**
		 * @return the clickNum
		 */
		public String getClickNum() {
			return clickNum;
		}

		public String getMarketId() {
			return marketId;
		}

		public int getMarketStatus() {
			return marketStatus;
		}

		public String getStatusShow() {
			return statusShow;
		}

		/**
		 * @return the sourceFrom
		 */
		public String getSourceFrom() {
			return sourceFrom;
		}

		/**
		 * @return the totalWordSize
		 */
		public String getTotalWordSize() {
			return totalWordSize;
		}

		public int getPayWay() {
			return payWay;
		}

		public String getPriceUnit() {
			return priceUnit;
		}

		public String getPayTips() {
			return payTips;
		}

		public String getAmout() {
			return amout;
		}

	}


	/**
	 * A related book read from "userBookOther" or from items of "bookOtherList". A null json
	 * leaves the fields unset and still returns this.
	 */
	public class OtherBook extends BaseBean {
		private static final long serialVersionUID = -5103636979095813586L;
		private String otherId;
		private String otherName;
		private String coverWap;
		private String introduction;

		@Override
		public JSONObject toJSON() {
			return null;
		}

		@Override
		public OtherBook parseJSON(JSONObject json) {
			if (json != null) {
				otherId = json.optString("otherId");
				otherName = json.optString("otherName");
				coverWap = json.optString("coverWap");
				introduction = json.optString("introduction");
			}
			return this;
		}

		@Override
		public ContentValues beanToValues() {
			return null;
		}

		@Override
		public OtherBook cursorToBean(Cursor c) {
			return null;
		}

		/**
		 * @return the otherId
		 */
		public String getOtherId() {
			return otherId;
		}

		/**
		 * @return the otherName
		 */
		public String getOtherName() {
			return otherName;
		}

		/**
		 * @return the coverWap
		 */
		public String getCoverWap() {
			return coverWap;
		}

		/**
		 * @return the introduction
		 */
		public String getIntroduction() {
			return introduction;
		}
	}

	/**
	 * A chapter catalogue sent as six parallel arrays under "pri", one entry per chapter at the
	 * same index in each array.
	 */
	public class ChapterInfoResBeanInfo extends BaseBean {

		private static final long serialVersionUID = -1879963353381935944L;
		private PublicResBean publicBean;
		private List chapterInfoList;// List<ChapterInfo>

		@Override
		public JSONObject toJSON() {
			return null;
		}

		@Override
		public ChapterInfoResBeanInfo parseJSON(JSONObject json) {
			if (json == null) {
				// A null json leaves publicBean null, while a non-null json always creates it.
				return this;
			}
			JSONObject pubObj = json.optJSONObject("pub");
			// Created even when "pub" is absent, in which case null is passed to its parseJSON.
			publicBean = new PublicResBean();
			publicBean.parseJSON(pubObj);

			JSONObject priObj = json.optJSONObject("pri");
			if (priObj == null) {
				return this;
			}
			// One bookId for the whole response, copied into every ChapterInfo built below.
			String bookId = priObj.optString("bookId");
			JSONArray chapterIdarr = priObj.optJSONArray("chapterIdList");
			JSONArray chapterNamearr = priObj.optJSONArray("chapterNameList");
			JSONArray newUrlarr = priObj.optJSONArray("newUrlList");
			JSONArray isChargearr = priObj.optJSONArray("isChargeList");
			JSONArray sourcearr = priObj.optJSONArray("sourceList");
			JSONArray urlarr = priObj.optJSONArray("urlList");
			LogUtils.logDebug("解析章节目录接口110数据");
			// All six arrays must be present; if any is missing or not an array, chapterInfoList
			// stays null rather than empty.
			if (chapterIdarr != null && chapterNamearr != null && newUrlarr != null && isChargearr != null
					&& sourcearr != null && urlarr != null) {
				// Any exception is logged and the method still returns this, with whatever
				// chapters were added before it.
				try {
					LogUtils.logDebug("chapterIdList_length:" + chapterIdarr.length() + ",chapterNameList_length:" + chapterNamearr.length()
							+ ",newUrlList_length:" + newUrlarr.length() + ",isChargeList_length:" + isChargearr.length() + ",sourceList_length:" + sourcearr.length() + ",urlList_length:" + urlarr.length());
					chapterInfoList = new ArrayList();
					// The count comes from chapterIdList alone. optString gives "" past the end of
					// a shorter array, so 3 ids and 2 names make a third chapter named "". Entries
					// beyond that count in longer arrays are ignored.
					for (int i = 0, arg = chapterIdarr.length(); i < arg; i++) {

						String chapterId = chapterIdarr.optString(i);
						String chapterName = chapterNamearr.optString(i);
						String newUrl = newUrlarr.optString(i);
						String isCharge = isChargearr.optString(i);
						String source = sourcearr.optString(i);
						String url = urlarr.optString(i);
						// The fields are public and are set directly rather than through
						// parseJSON.
						ChapterInfo chapter = new ChapterInfo();
						chapter.chapterId = chapterId;
						chapter.chapterName = chapterName;
						chapter.new_url = newUrl;
						chapter.bookId = bookId;
						chapter.isCharge = isCharge;
						chapter.source = source;
						chapter.url = url;
						chapterInfoList.add(chapter);
					}
				} catch (Exception e) {
					LogUtils.printStackTrace(e);
				}
			}
			return this;
		}

		@Override
		public ContentValues beanToValues() {
			return null;
		}

		@Override
		public ChapterInfoResBeanInfo cursorToBean(Cursor c) {
			return null;
		}

		/**
		 * @return the publicBean
		 */
		public PublicResBean getPublicBean() {
			return publicBean;
		}

		/**
		 * @return the chapterInfoList
		 */
		public List getChapterInfoList() {
			return chapterInfoList;
		}

	}

	/**
	 * 评论
	 *
	 */
	public class CommentResBeanInfo extends BaseBean {

		/**
		 * The comment-list response; unlike the book-detail response, its "pri" is an array of
		 * comments rather than an object.
		 */
		private static final long serialVersionUID = 3700223871504034097L;
		private PublicResBean publicBean;
		private List commentList;// List<CommentInfoBean>

		@Override
		public JSONObject toJSON() {
			return null;
		}

		@Override
		public CommentResBeanInfo parseJSON(JSONObject json) {
			// A null json returns this with both fields still null.
			if (json == null) {
				return this;
			}
			JSONObject pubObj = json.optJSONObject("pub");
			// Created even when "pub" is absent, passing null to its parseJSON.
			publicBean = new PublicResBean();
			publicBean.parseJSON(pubObj);

			// Items that are not objects are skipped; an absent "pri" array leaves commentList
			// null.
			JSONArray jsonArray = json.optJSONArray("pri");
			if (jsonArray != null) {
				commentList = new ArrayList();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.optJSONObject(i);
					if (jsonItem != null) {
						CommentInfoBean be = new CommentInfoBean();
						commentList.add(be.parseJSON(jsonItem));
					}
				}
			}
			return this;
		}

		@Override
		public ContentValues beanToValues() {
			return null;
		}

		@Override
		public CommentResBeanInfo cursorToBean(Cursor c) {
			return null;
		}

		/**
		 * @return the publicBean
		 */
		public PublicResBean getPublicBean() {
			return publicBean;
		}

		/**
		 * @return the commentList
		 */
		public List getCommentList() {
			return commentList;
		}
	}

	/**
	 * A chapter's id and name, used for the latest chapter and for entries of chapterList.
	 */
	public class BookChapterBean extends BaseBean {
		/**
		 * 本地标记，不从接口数据解析。
		 */
		private boolean isLoadMore = false;
		private static final long serialVersionUID = 8697413945642333350L;
		private String chapterId;
		private String chapterName;

		@Override
		public JSONObject toJSON() {
			return null;
		}

		@Override
		public BookChapterBean parseJSON(JSONObject json) {
			// A null json leaves chapterId and chapterName unset and still returns this.
			if (json != null) {
				chapterId = json.optString("chapterId");
				chapterName = json.optString("chapterName");
			}
			return this;
		}

		@Override
		public ContentValues beanToValues() {
			return null;
		}

		@Override
		public BookChapterBean cursorToBean(Cursor c) {
			return null;
		}

		/**
		 * @return the chapterId
		 */
		public String getChapterId() {
			return chapterId;
		}

		/**
		 * @return the chapterName
		 */
		public String getChapterName() {
			return chapterName;
		}

		public boolean isLoadMore() {
			return isLoadMore;
		}

		public void setLoadMore(boolean isLoadMore) {
			this.isLoadMore = isLoadMore;
		}

	}

	/**
	 * A chapter entry with public fields, sortable by chapterId. Comparable is raw, so sorting
	 * mixed types fails with a ClassCastException in the cast.
	 */
	public class ChapterInfo extends BaseBean implements Comparable {
		private static final long serialVersionUID = 3745546139841158441L;
		public String chapterId;
		public String chapterName;
		public String url;
		public String isCharge;
		public String new_url;
		public String bookId;
		public String source;

		@Override
		public JSONObject toJSON() {
			return null;
		}

		@Override
		public ChapterInfo parseJSON(JSONObject json) {
			if (json != null) {
				chapterId = json.optString("chapterId");
				chapterName = json.optString("chapterName");
				isCharge = json.optString("isCharge");
				url = json.optString("url");
				// The JSON key "newUrl" maps to the field new_url.
				new_url = json.optString("newUrl");
				bookId = json.optString("bookId");
				source = json.optString("source");
			}
			return this;
		}

		@Override
		public ContentValues beanToValues() {
			return null;
		}

		@Override
		public ChapterInfo cursorToBean(Cursor c) {
			return null;
		}

		@Override
		public int compareTo(Object another) {
			// Casts and delegates to the typed overload, which does the comparison.
			return compareTo((ChapterInfo) another);
		}

		/**
		 * Orders by chapterId length first and by string order only for equal lengths, so digit
		 * ids without leading zeros sort numerically: "9" comes before "10" (length 1 below 2),
		 * and "12" before "19" by string order. A null chapterId on either side throws
		 * NullPointerException.
		 */
		public int compareTo(ChapterInfo bean2) {
			if (chapterId.length() != bean2.chapterId.length()) {
				return chapterId.length() > bean2.chapterId.length() ? 1 : -1;
			}
			return chapterId.compareTo(bean2.chapterId);
		}

		/**
		 * @return the chapterId
		 */
		public String getChapterId() {
			return chapterId;
		}

		/**
		 * @return the chapterName
		 */
		public String getChapterName() {
			return chapterName;
		}

		/**
		 * @return the url
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * @return the isCharge
		 */
		public String getIsCharge() {
			return isCharge;
		}

		/**
		 * @return the new_url
		 */
		public String getNew_url() {
			return new_url;
		}

		/**
		 * @return the bookId
		 */
		public String getBookId() {
			return bookId;
		}

		/**
		 * @return the source
		 */
		public String getSource() {
			return source;
		}

	}

}
