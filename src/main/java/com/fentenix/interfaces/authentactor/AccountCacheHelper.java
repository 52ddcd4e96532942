/*
 * Persists a list of AccountBean records as one JSON object under key_account_list, passes the
 * text through StringEncoder, and writes it to a hidden file. NetworkUtils.useSdCard() decides on
 * every read and write whether that file sits in app-private storage or in a .fentenix folder on
 * external storage. Loading reverses this with an inline Base64 decoder, and any decode or parse
 * failure deletes the file and yields an empty list. Most public methods reload the list through
 * getAcccountList, change it and save it back. The static curAccount follows the first entry after
 * a load or the account just stored, and destroy drops it together with the singleton.
 */
package com.fentenix.interfaces.authentactor;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fentenix.interfaces.network.protocol.schemas.User_Schema;
import com.fentenix.utils.Logger;
import com.fentenix.utils.NetworkUtils;
import com.fentenix.utils.StringEncoder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帐户信息处理类
 *
 */
public class AccountCacheHelper {
	private static String accountListKey = "key_account_list";
	private static AccountCacheHelper instance = null;
	private static AccountBean curAccount;
	// 缓存文件名称：openid,iapppay文件夹存放文件名称：.openid_v2
	final static String ACCOUNT_CACHE_NAME = ".openid_v2";   
	/**
	 * getAcccountList clears and refills this same object and returns it, so a list handed out
	 * earlier changes on every later load.
	 */
	ArrayList accountList = new ArrayList();

	static class ComparatorUserId implements Serializable, Comparator<AccountBean> {

		/**
		 * Orders by login time parsed as milliseconds, newest first. For example, "2000" sorts
		 * before "1000". Times that fail to parse count as 0.
		 */
		public int compare(AccountBean coujie0, AccountBean object1) {
			long time0 = 0;
			try {
				time0 = Long.parseLong(coujie0.getLoginTime());
			} catch (Exception e) {

			}
			long time1 = 0;
			try {
				time1 = Long.parseLong(object1.getLoginTime());
			} catch (Exception e) {

			}

			if (time0 < time1) {
				return 1;
			} else if (time0 == time1) {
				return 0;
			} else {
				return -1;
			}

		}
	}

	
	private AccountCacheHelper() {
	}
	
	/**
	 * 从包名为目录的文件夹里面读取信息
	 */
	private static String readFromCache(Context context, String cache_name) {
		// openFileInput throws when the file does not exist; the catch logs it and the method
		// returns null.
		try {
			FileInputStream inputStream = context.openFileInput(cache_name);
			if (inputStream == null) {
				return null;
			}
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			int size = 0;
			// available() can report 0 even when bytes remain, so a 1024-byte buffer is used then;
			// the loop reads to end of stream either way.
			if (inputStream.available() == 0) {
				size = 1024;
			} else {
				size = inputStream.available();
			}
			byte[] buffer = new byte[size];

			// Read bytes from the input stream
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				content.write(buffer, 0, count);
			}
			content.close();
			inputStream.close();

			// Bytes are turned into text with the platform default charset.
			return content.toString();
		} catch (Exception ex) {
			Logger.error(ex.getLocalizedMessage());
		}

		return null;

	}
	
	private static String readFromSDCard(String cache_name) {
		String filecontent = "";
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File sdcardDir = Environment.getExternalStorageDirectory();
				File f = new File(sdcardDir.getAbsolutePath() + File.separator + ".fentenix" + File.separator + cache_name);
				if (f.exists()) {
					FileInputStream fis = new FileInputStream(f);
					BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
					String line = null;
					// Non-blank lines are joined with no separator, so line breaks are dropped.
					// The method returns null when storage is not mounted, the file is absent or
					// reading fails.
					while ((line = reader.readLine()) != null) {
						if (line.trim().length() > 0) {
							filecontent += line;
						}
					}
					fis.close();
					return filecontent;
				} else {
					return null;
				}
			} catch (Exception e) {
				Logger.error(e.getLocalizedMessage());
			}
		}
		return null;

	}

	/**
	 * 将帐号列表编码后写入缓存文件
	 * @param context
	 */
	private void saveAccountList(Context context) {
		try {
			// Loading checks only the location this flag selects at that moment, so the flag
			// decides where saved data will later be looked for.
			boolean checkstandard = NetworkUtils.useSdCard();
			JSONObject json = new JSONObject();
			if (accountList == null) {
				return;
			}
			JSONArray jsonarr = new JSONArray();
			for (Object dataObj : accountList) {
				jsonarr.put(((AccountBean) dataObj).toJson());
			}
			json.put(accountListKey, jsonarr);
			String base64 = StringEncoder.encode(json.toString());
			if (checkstandard) {
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					try {
						File sdcardDir = Environment.getExternalStorageDirectory();
						File dirFile = new File(sdcardDir.getAbsolutePath() + File.separator + ".fentenix");
						File file = new File(sdcardDir.getAbsolutePath() + File.separator + ".fentenix"+ File.separator + ACCOUNT_CACHE_NAME);
						// mkdir creates only the last folder level. The file is then opened and
						// fully overwritten with the encoded text.
						if (!dirFile.exists()) {
							dirFile.mkdir();
							file.createNewFile();
						} else if (!file.exists()) {
							file.createNewFile();
						}
						FileOutputStream outputStream = new FileOutputStream(file);
						outputStream.write(base64.getBytes());
						outputStream.close();
					} catch (Exception e) {
						Logger.error(e.getLocalizedMessage());
					}
				}
			} else {
				// MODE_PRIVATE replaces any earlier content of the app-private file.
				FileOutputStream outputStream = context.openFileOutput(ACCOUNT_CACHE_NAME,
						Context.MODE_PRIVATE);
				outputStream.write(base64.getBytes());
				outputStream.close();
			}
		} catch (Exception ex) {
			Logger.error(ex.getLocalizedMessage());
		}
	}  

	/** 
	 * 清除文件
	 * */
	public static void cleanFileFromCache(Context context, String cache_name) {
		try {
			File file = context.getFileStreamPath(cache_name);
			if (file != null && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			Logger.error( e.getLocalizedMessage());
		}
	}
	
	public static void cleanFileFromSDCard(String cache_name) {
		try {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				File f = new File(sdcardDir.getAbsolutePath() + File.separator + ".fentenix" + File.separator + cache_name);
				if (f.exists()) {
					f.delete();
				}
			}
		} catch (Exception e) {
			Logger.error(e.getLocalizedMessage());
		}	
	}
	
	/**
	 * Types 0 to 3 select name, voucher, token or login time. Any other type, or no current
	 * account, gives "".
	 */
	public static String getAccountInfo(int type) {
		if (curAccount != null) {
			switch (type) {
			case 0: // 用户名
				return curAccount.getLoginName();
			case 1: // userdc
				return curAccount.getVoucher();
			case 2: // token
				return curAccount.getLoginToken();
			case 3: // 登录时间
				return curAccount.getLoginTime();
			}
		}
		return "";
	}

	public synchronized static AccountCacheHelper getInstance() {
		if (instance == null)
			instance = new AccountCacheHelper();

		return instance;
	}
	
	/**
	 * Only the first stored entry is updated in place, even when the login name differs, and it is
	 * stamped with the current time in milliseconds as a string. Other entries stay unchanged.
	 * With no stored entries, the list becomes one new account.
	 */
	public void addOrUpdateAccount(Context context,User_Schema schema) {
		
		accountList = getAcccountList(context);
		if (accountList.size() > 0 && accountList.get(0) != null) {
			AccountBean bean = (AccountBean)accountList.get(0);
			
			// A non-empty new voucher replaces the old one. Otherwise the old voucher is kept for
			// the same name and cleared when the name changes.
			if (!TextUtils.isEmpty(schema.voucher))
				bean.setVoucher(schema.voucher);
			else if (!bean.getLoginName().equals(schema.loginName))
				bean.setVoucher("");
			// The name, token and user ID setters ignore empty values, so empty schema fields keep
			// the existing entry's values.
			bean.setLoginName(schema.loginName);
			bean.setLoginTime(new Date().getTime() + "");
			bean.setLoginToken(schema.token);
			bean.settExpire(schema.tExpire);
			bean.setUserID(schema.userID);
			bean.setVoExpire(schema.voExpire);
			curAccount = bean;
		} else {
			AccountBean bean = new AccountBean();
			bean.setLoginName(schema.loginName);
			bean.setLoginTime(new Date().getTime() + "");
			bean.setLoginToken(schema.token);
			bean.settExpire(schema.tExpire);
			bean.setUserID(schema.userID);
			bean.setVoExpire(schema.voExpire);
			bean.setVoucher(schema.voucher);
			accountList.clear();
			accountList.add(bean);
			curAccount = bean;
		}
		saveAccountList(context); 
	}
	
	public  AccountBean deleteAccount(Context context, int position) {
		AccountBean delBean = null;
		try {
			accountList = getAcccountList(context);
			// An out-of-range position throws and is caught, returning null without saving.
			// Otherwise the shortened list is written back.
			delBean = (AccountBean)accountList.remove(position);
		} catch (Exception e) {
			return null;
		}
		try {
			saveAccountList(context);
		} catch (Exception e) {
			
		}
		return delBean;
	}

	public void destroy() {
		synchronized (this) {
			// Clearing the shared list object also empties any reference to it held elsewhere. The
			// file itself is left as it is.
			accountList.clear();
			instance = null;
			curAccount = null;
		}
	}
	
	/**
	 * 清除数据并重新从缓存中读取、解析帐号列表
	 * @param context
	 */
	public ArrayList getAcccountList(Context context) {		
		boolean checkstandard = NetworkUtils.useSdCard();
		String encodeString = null;
		if (checkstandard) {
			encodeString =  readFromSDCard(ACCOUNT_CACHE_NAME);
		} else {
			encodeString = readFromCache(context, ACCOUNT_CACHE_NAME);
		}
		String json = null;
		// Cleared before decoding, so every failure path below returns an empty list.
		accountList.clear();
		try {
			// Base64 解码
			if (encodeString.length() % 4 != 0) {
				throw new RuntimeException("valid   Base64   codes   have   a   multiple   of   4   characters ");
			}
			// Each 4-character group yields 3 bytes; for example, 8 characters give 2 groups and a
			// 6-byte buffer. The padding count is then cut from its end.
			int groups = encodeString.length() / 4;
			int padding;
			if (encodeString.endsWith("== ")) {
				padding = 2;
			} else if (encodeString.endsWith("= ")) {
				padding = 1;
			} else {
				padding = 0;
			}
			byte[] decoded = new byte[groups * 3];
			byte[] quad = new byte[4];
			for (int i = 0; i < groups; i++) {
				for (int k = 0; k < quad.length; k++) {
					// A character outside the alphabet gives index -1, which is clamped to 0, so
					// it decodes as zero bits instead of failing.
					quad[k] = (byte) Math.max(0,
							"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/ "
							.indexOf(encodeString.charAt(k + i * 4)));
				}
				int offset = i * 3;
				// Packs four 6-bit values into three bytes. The first byte takes all of quad[0]
				// plus the top 2 bits of quad[1], the second the low 4 bits of quad[1] plus the
				// top 4 of quad[2], and the third the low 2 bits of quad[2] plus all of quad[3].
				// For example, quad 1,2,3,4 gives bytes 4, 32 and 196.
				decoded[offset] = (byte) (quad[0] << 2 | quad[1] >>> 4);
				decoded[offset + 1] = (byte) ((0xf & quad[1]) << 4 | quad[2] >>> 2);
				decoded[offset + 2] = (byte) ((3 & quad[2]) << 6 | quad[3]);
			}
			json = new String(decoded, 0, decoded.length - padding);
		} catch (Exception e) {
			if (checkstandard) {
				cleanFileFromSDCard(ACCOUNT_CACHE_NAME);
			} else {
				cleanFileFromCache(context, ACCOUNT_CACHE_NAME);
			}
			Logger.error("Base64.decode(encodeString); e = " + e.getLocalizedMessage());
		}
		Logger.debug("json length " + (json == null ? 0 : json.length()));
		if (TextUtils.isEmpty(json)) {
			return accountList;
		}
		try {
			// A missing key or an empty array returns the empty list and leaves the file in place.
			JSONObject array_json = new JSONObject(json);
			if(array_json.isNull(accountListKey)) {
 				Logger.debug("账号为空");
 				return accountList;
 			}
			JSONArray array = array_json.getJSONArray(accountListKey);
			if (array == null || array.length() == 0) {
				Logger.debug("账号为空");
				return accountList;
			}
			Logger.debug("账号数量 " + array.length());
			for (int i = 0; i < array.length(); i++) {
				JSONObject accountJson = array.getJSONObject(i);
				if (accountJson != null) {
					AccountBean bean = new AccountBean();
					bean.parseJson(accountJson);
					// One corrupted entry discards the whole list and its file, not just that
					// entry.
					if (bean.corrupted) {
						Logger.debug("异常导致发生变化则清空");
						accountList.clear();
						checkstandard = NetworkUtils.useSdCard();
						if (checkstandard) {
							cleanFileFromSDCard(ACCOUNT_CACHE_NAME);
						} else {
							cleanFileFromCache(context, ACCOUNT_CACHE_NAME);
						}
						return accountList;
					}
					accountList.add(bean);
				}
			}
			
		} catch (Exception e) {
			// 数据格式可能发生改变,清空数据文件
			Logger.error("json account cache error" + e.toString());
			// Any JSON error deletes the file, so the next load starts from an empty list.
			if (checkstandard) {
				cleanFileFromSDCard(ACCOUNT_CACHE_NAME);
			} else {
				cleanFileFromCache(context, ACCOUNT_CACHE_NAME);
			}
			accountList.clear();
			return accountList;
		}

		// curAccount is set only when entries were loaded; an empty result leaves its previous
		// value.
		if (!accountList.isEmpty()) {
			curAccount = (AccountBean) accountList.get(0);
		}
		return accountList;
	}

	public AccountBean getCurAccount() {
		return curAccount;
	}
	
	/**
	 * 查找userdc是否存在
	 */
	public String getUserDcByUserName(Context context, String loginName){
		
		// Returns the voucher of the first entry with exactly this name, which may be "". Returns
		// null when the list is empty or no name matches.
		accountList=getAcccountList(context);
		
		if(accountList==null || accountList.isEmpty()){
			return null;
		}
		
		for(Object obj :accountList) {
			if(!TextUtils.isEmpty(((AccountBean)obj).getLoginName()) && ((AccountBean)obj).getLoginName().equals(loginName)) {
				return ((AccountBean)obj).getVoucher();
			}
		}
		return null;
		
	}
	
	/**
	 * 根据用户名删除本地缓存中的帐号信息
	 * @param context
	 * @param loginName
	 */
	public void removeAccountBeanByUserName(Context context,String loginName){
		
		// An empty loginName removes nothing, but the list is still saved.
		ArrayList tmpaccountList = getAcccountList(context);
		
		if(tmpaccountList==null || tmpaccountList.isEmpty()){
			return;
		}
		ArrayList removetmpaccountList = new ArrayList(tmpaccountList.size());
		for(Object obj :tmpaccountList) {
			if(!TextUtils.isEmpty(loginName) && ((AccountBean)obj).getLoginName().equals(loginName)){
				continue;
			}
			removetmpaccountList.add((AccountBean)obj);
		}
		// tmpaccountList is the same object the field held, so the field is moved to the filtered
		// list first. The clear below then empties only the old list.
		accountList = removetmpaccountList;
		//将移除帐号之后的数据重新写入文件中
		this.saveAccountList(context);
		
		//清空旧的帐号列表
		if(tmpaccountList!=null && !tmpaccountList.isEmpty()){
			tmpaccountList.clear();
		}
	}
	
	/**
	 * Only the first entry holding this voucher is cleared, and the file is rewritten only when
	 * one was found.
	 */
	public void removeUserDc(Context context, String userdc) {
		ArrayList tmpaccountList = getAcccountList(context);
		
		if(tmpaccountList==null || tmpaccountList.isEmpty()){
			return;
		}
		
		boolean isfind = false;
		
		for(Object obj :tmpaccountList) {
			if(!TextUtils.isEmpty(((AccountBean)obj).getVoucher()) && ((AccountBean)obj).getVoucher().equals(userdc)) {
				isfind = true;
				((AccountBean)obj).setVoucher(null);
				break;
			}
		}
		
		accountList = tmpaccountList;
		if(isfind){
			//将清除 userdc 之后的数据重新写入文件中
			this.saveAccountList(context);			
		}
	}
	
	/**
	 * Clears every voucher and saves whenever at least one entry was loaded.
	 */
	public void removeUserDcAll(Context context) {
		this.getAcccountList(context);
		if(accountList==null || accountList.size()<=0){
			return;
		}
        Iterator it = accountList.iterator();
		while(it.hasNext()) {
			AccountBean an = (AccountBean) it.next();
			// 此处丢弃 userDc
            an.setVoucher(null);
		}
		
		//将清除 userdc 之后的数据重新写入文件中
		this.saveAccountList(context);
	}
	
	public void removeUserDcByName(Context context, String loginName) {
		ArrayList tmpaccountList = getAcccountList(context);
		if(tmpaccountList==null || tmpaccountList.isEmpty()){
			return;
		}
		boolean isfind = false;
		for(Object obj :tmpaccountList) {
			// An empty loginName matches no entry, so nothing is cleared or saved.
			if(!TextUtils.isEmpty(loginName) && ((AccountBean)obj).getLoginName().equals(loginName)) {
				isfind = true;
				((AccountBean)obj).setVoucher(null);;
				break;
			}
		}
		
		accountList = tmpaccountList;
		if(isfind){
			//将清除 userdc 之后的数据重新写入文件中
			this.saveAccountList(context);
		}
	}
	
	public void updateAccounTime(Context context, String loginName) {
		this.getAcccountList(context);
        Iterator it = accountList.iterator();
		while(it.hasNext()) {
			AccountBean an = (AccountBean) it.next();
			// The first entry with exactly this name gets the current time and is saved at once;
			// with no match, the file is left unchanged.
			if(an.getLoginName().equals(loginName)){
				Logger.debug("updateAccounTime");
				an.setLoginTime(new Date().getTime() + "");
				saveAccountList(context);
				break;
			}
		}
	}
}
