/*
 * Hosts a payment plugin page in a WebView. On a fresh start it checks the launch extras, prepares
 * config and key files under the app's files directory, builds the WebView with a JavaScript
 * bridge, and sends a reload request answered by a PluginInitCallback. On a restart with saved
 * state it checks how long the activity was gone and either finishes or restores its fields and
 * sends an order query instead. Incoming SMS can be matched against a configured pattern and the
 * code pushed into the page. Shared settings live in the static ConfigStore, which onDestroy
 * clears, and errors accumulate as a JSON array in preferences.
 */
package com.brinetec.android.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brinetec.android.plugin.core.ConfigHelper;
import com.brinetec.android.plugin.core.ConfigStore;
import com.brinetec.android.plugin.config.PluginConstants;
import com.brinetec.android.plugin.util.DeviceInfo;
import com.brinetec.android.plugin.util.FileStorage;
import com.brinetec.android.plugin.util.PrefsStorage;
import com.brinetec.android.plugin.util.xml.XmlParser;
import com.brinetec.android.plugin.widget.LoadingDialog;
import com.brinetec.android.plugin.http.request.QueryRequest;
import com.brinetec.android.plugin.http.request.ReloadRequest;
import com.brinetec.android.plugin.http.request.UpPayRequest;
import com.brinetec.android.plugin.http.request.HttpRequest2;
import com.brinetec.android.plugin.http.task.HttpTaskRunner;
import com.brinetec.android.plugin.http.itf.HttpCallback;
import com.brinetec.android.plugin.http.itf.impl.AsyncExecute;
import com.brinetec.android.plugin.js.JsBridge;
import com.brinetec.android.plugin.js.JsFunction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrinetecPluginLoadingActivity extends Activity{

	LinearLayout contentLayout;
	WebView webView;
	JsBridge jsBridge;
	/**
	 * Replaced in onCreate by the "orientation_mode" extra; any value other than "land", including
	 * null, gives portrait.
	 */
	private String orientationMode = "por";
	/**
	 * Read from the "MerchOrderId" key of a JSON request or the "merchantOrderId" element of an
	 * XML request; stays null if neither parse succeeds.
	 */
	private String merchOrderId;
	private String upPayReq;
	String broadcast;
	/**
	 * Holds "00", "01" or "02"; "02" is kept only when both dev_ip and dev_port extras are
	 * present, otherwise it becomes "00".
	 */
	private String env;
	private String devIp;
	private String devPort;
	ContentResolver contentResolver;
	/**
	 * Built eagerly, but registered only by onResume; onDestroy unregisters it only when
	 * contentResolver is non-null, so that field doubles as the "registered" flag.
	 */
	private ContentObserver mmsObserver = new MmsObserver(this, new Handler());
	/**
	 * Null until onResume registers it; the null check there keeps repeated resumes from
	 * registering a second receiver.
	 */
	private BroadcastReceiver smsReceiver;
	/**
	 * Last request built by sendQueryRequest or the restore path; queryOrder copies its params, so
	 * one of those must have run first.
	 */
	HttpRequest2 requestTask;
	String recordCallbackId;
	String photoCallbackId;
	private JsFunction jsFunction;
	/**
	 * False until setSmsReady is called; gates both fillSmsCode and forwarding the back key to the
	 * page.
	 */
	boolean smsReady;
	
	void showAlert(String message){
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setPositiveButton("确定", new AlertOkListener(this)).show();
	}
	
	/**
	 * Checks upPay.Req, Environment, the Environment format and Broadcast in that order, stopping
	 * at the first failure with an alert and false; fields are assigned only after every check
	 * passes.
	 */
	private boolean checkRequestParams(){
		Log.i("brinetec", "BrinetecPluginLoadingActivity -checkReqString ...");
		Bundle args = getIntent().getExtras();
		if (args == null){
			recordError("1202", "Intent.getExtras()为空！", null);
			showAlert("插件初始化失败[1202]！");
			return false;
		}
		String str_upPayReq = args.getString("upPay.Req");
		String str_broadcast = args.getString("Broadcast");
		String str_env = args.getString("Environment");
		
		if (str_upPayReq == null) {
			Log.e("brinetec", "checkReqString upPay.Req == null.");
			showAlert("未提交参数upPay.Req！");
			return false;
		}else if (str_env == null) {
			Log.e("brinetec", "checkReqString Environment == null.");
			showAlert("未提交参数Environment！");
			return false;
		}else if (!str_env.matches("0[012]")) {
			Log.e("brinetec", "checkReqString Environment 不是 00,01,02");
			showAlert("提交参数Environment值不正确！");
			return false;
		} else if (str_broadcast == null) {
			Log.e("brinetec", "checkReqString Broadcast == null.");
			showAlert("未提交参数Broadcast！");
			return false;
		}
		String str_dev_ip = null;
		String str_dev_port = null;
		if ("02".equals(str_env)) {
			// containsKey is true even for a key stored with a null value, so null ip or port can
			// still reach initEnvironment.
			if (args.containsKey("dev_ip") && args.containsKey("dev_port")) {
				str_dev_ip = args.getString("dev_ip");
				str_dev_port = args.getString("dev_port");
			}else{
				str_env = "00";
			}
		}
		getApplicationContext();
		ConfigHelper.initEnvironment(str_env, str_dev_ip, str_dev_port);
		// 获得商户订单号
		if (str_upPayReq.trim().startsWith("{")) {
			try {
				JSONObject json = new JSONObject(str_upPayReq);
				// A parse error or missing key is swallowed and merchOrderId keeps its previous
				// value.
				merchOrderId = json.getString("MerchOrderId").toString();
			} catch (Exception e) {
			}
		}else if (str_upPayReq.trim().startsWith("<")) {
			try {
				merchOrderId = XmlParser.getValue(XmlParser.parse(str_upPayReq), "merchantOrderId");
			} catch (Exception e) {
			}
		}
		this.upPayReq = str_upPayReq;
		this.broadcast = str_broadcast;
		this.env = str_env;
		this.devIp = str_dev_ip;
		this.devPort = str_dev_port;
		Log.i("brinetec", "BrinetecPluginLoadingActivity -checkReqString ok.");
		return true;
	}
	
	/**
	 * Resolves the storage root from the files directory, registers the key, MD5 and config file
	 * paths in ConfigStore, sets up the key file, then loads the JSON config; any exception is
	 * recorded as 1002 and returns false.
	 */
	private boolean initApp(){
		Log.i("brinetec", "BrinetecPluginLoadingActivity -initApp ...");
		try{
			File panDir = this.getFilesDir();
			if (!panDir.exists()) panDir.mkdirs();
			
			String panPath = panDir.getAbsolutePath();
			String storagePath = ConfigHelper.initRootDir(panPath);
			
			// 资源文件绝对物理路径
			String keyPath = storagePath + File.separator + "brinetec_plugin_keys.js";
			String md5Path = storagePath + File.separator + "brinetec_plugin_key_md5";
			String cfgPath = storagePath + File.separator + "brinetec_plugin_config.js";
			
			ConfigStore.setKeyFilePath(keyPath);
			ConfigStore.setKeyMd5Path(md5Path);
			ConfigStore.setConfigFilePath(cfgPath);
			
			ConfigHelper.initKeyFile(this);
			
			// 初始化配置文件，只有配置文件不存在的时候才写入默认配置文件，否则读配置文件
			byte[] bytes = null;
			// Read back from ConfigStore, so the setter above must run before this line.
			cfgPath = ConfigStore.getConfigFilePath();
			if (!FileStorage.exists(cfgPath)) {
				// Written only when no config file exists yet; on later launches the stored file
				// wins, so changes here reach only new installs or cleared data. The Java literal
				// "\\\\d+" becomes "\\d+" in the JSON text, which parses to the regex "\d+".
				String defaultCfgJson = "{\"ClientErrOutTime\":\"30\","
						+"\"SmsNumber\":\"1069000000000000,\","
						+"\"IsFetchSms\":\"1\","
						+"\"SoundTime\":\"10\","
						+"\"LbsTime\":\"3000\","
						+"\"SmsPattern\":\"验证码:(\\\\d+)\","
						+"\"PhotoSize\":\"500\"}";
				bytes = defaultCfgJson.getBytes("utf-8");
				FileStorage.write(cfgPath, bytes);
			}else{
				bytes = FileStorage.read(cfgPath);
			}
			// Both branches decode UTF-8 bytes; a corrupt stored file throws JSONException and
			// falls into the 1002 path.
			JSONObject json_cfg = new JSONObject(new String(bytes, "utf-8"));
			ConfigStore.setConfig(json_cfg);
			
			// 设备信息初始化
			ConfigHelper.initDeviceInfo(BrinetecPluginLoadingActivity.this);
			
			Log.i("brinetec", "BrinetecPluginLoadingActivity -initApp ok.");
			return true;	
		} catch (Exception e) {
			Log.e("brinetec", "BrinetecPluginLoadingActivity -initApp error.", e);
			recordError("1002", "初始化参数失败！", e);
			showAlert("插件初始化失败[1002]！");
			return false;
		}
	}

	/**
	 * Builds the white full-screen layout, adds the WebView, sets it as content, then wires the
	 * JavaScript bridge; failures are recorded as 1001.
	 */
	final boolean initViews(){
		Log.i("brinetec", "BrinetecPluginLoadingActivity -initViews ...");
		try{
			Log.i("brinetec", "BrinetecPluginLoadingActivity -initWebView ...");
			this.contentLayout = new LinearLayout(this);
			LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			this.contentLayout.setLayoutParams(LP_FF);
			this.contentLayout.setBackgroundColor(getResources().getColor(android.R.color.white));

			this.webView = new WebView(this);
			this.webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			this.webView.requestFocus(View.FOCUS_DOWN);
			// Touch handling is delegated to TouchListener, which gets this activity.
			this.webView.setOnTouchListener(new TouchListener(this));
			
			this.contentLayout.addView(this.webView);
			this.setContentView(this.contentLayout);
			Log.i("brinetec", "BrinetecPluginLoadingActivity -initWebView ok.");
			
			Log.i("brinetec", "BrinetecPluginLoadingActivity -initJsBridge ...");
			// jsFunction is created before the bridge and handed to it; onKeyDown also calls it
			// directly.
			this.jsFunction = new JsFunctionImpl(this, this);
			this.jsBridge = new JsBridge(this, this.webView);
			this.jsBridge.setJsFunction(this.jsFunction);
			// Must follow the bridge's creation because initWebViewSettings registers the jsBridge
			// field with the page.
			initWebViewSettings();
			Log.i("brinetec", "BrinetecPluginLoadingActivity -initJsBridge ok.");
			
			Log.i("brinetec", "BrinetecPluginLoadingActivity -initViews ok.");
			return true;	
		} catch (Exception e) {
			Log.e("brinetec", "BrinetecPluginLoadingActivity -initViews error.", e);
			recordError("1001", "初始化界面失败！", e);
			showAlert("插件初始化失败[1001]！");
			return false;
		}
	}
	
	/**
	 * Returns true only when there is no saved bundle; every restore path returns false, so
	 * onCreate skips the fresh-start steps and the restored flow continues through
	 * OrderQueryCallback.
	 */
	private boolean checkSavedState(Bundle icicle){
		Log.i("brinetec", "BrinetecPluginLoadingActivity -checkError ...");
		if (icicle == null){
			Log.i("brinetec", "BrinetecPluginLoadingActivity -checkError ok.");
			return true;
		}
		String configVal = ConfigHelper.getConfigValue("ClientErrOutTime");
		// Default of 30 minutes when ClientErrOutTime is missing or not an integer.
		int outMinute = 30;
		try{
			outMinute = Integer.parseInt(configVal);
		}catch(Exception ex){
		}
		// 超时判断
		long lastTime = icicle.getLong("saveStateTime");
		long t = new Date().getTime() - lastTime;
		// The limit is minutes converted to milliseconds: with 30 it is 1000*(30*60) = 1,800,000
		// ms, so a gap of 31 minutes finishes the activity.
		if (t > (1000*(outMinute*60))){
			recordError("1201", String.format("插件内存被销毁超过%d分钟！", outMinute), null);
			this.finish();
			return false;
		}
		// 恢复参数
		this.upPayReq = icicle.getString("upPayReq");
		this.merchOrderId = icicle.getString("merchOrderId");
		this.broadcast = icicle.getString("broadcast");
		this.env = icicle.getString("env");
		this.devIp = icicle.getString("dev_ip");
		this.devPort = icicle.getString("dev_port");
		
		// 恢复密钥
		String commDesKey = icicle.getString("commDesKey");
		// The key is restored before initApp and before the query is sent.
		ConfigStore.setCommDesKey(commDesKey);

		LoadingDialog.show(this, "正在查单...", true);
		this.getApplicationContext();
		// 初始化环境参数
		ConfigHelper.initEnvironment(env, devIp, devPort);
		// 初始化参数
		boolean flag = this.initApp();
		if(!flag){
			return false;
		}
		
		//准备订单查询请求参数
		UpPayRequest req = new UpPayRequest();
		// The query reuses the restored request and order id; requestTask is saved so queryOrder
		// can copy these params later.
		req.setUpPayReq(upPayReq);
		req.setMerchOrderId(merchOrderId);
		HttpRequest2 request2 = req.getRequest();
		request2.addParams(req.getParams());
		requestTask = request2;
		HttpTaskRunner async = new HttpTaskRunner();
		HttpCallback callback = new OrderQueryCallback(this);
		async.setCallback(callback);
		async.setRequestSource(req);
		async.setExecute(new AsyncExecute());
		async.execute();
		return false;	
	}

	/**
	 * Exposes jsBridge to page scripts as "mybridge" and enables JavaScript so the page can call
	 * it.
	 */
	void initWebViewSettings(){
		webView.setWebChromeClient(new PluginWebChromeClient(this));
		webView.setWebViewClient(new PluginWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(jsBridge, "mybridge");
	}

	// 从短信内容中提取验证码并回填到页面
	void fillSmsCode(String message){
		// Uses group 1 of the configured SmsPattern. With the default pattern, a message
		// containing "验证码:123456" sends "123456" to the page's receiveSMS. A pattern with no
		// capture group makes group(1) throw, which the catch logs.
		if (smsReady){
			String valide = ConfigHelper.getConfigValue("SmsPattern");
			if (valide != null){
				Matcher matcher = Pattern.compile(valide).matcher(message);
				try{
					if (matcher.find()){
						String valiSec = matcher.group(1);
						jsBridge.execJsMethod("receiveSMS", valiSec, null);
					}
				}catch (Exception e){
					Log.e("brinetec", "填充短信失败!");
				}
			}
		}
	}

	/**
	 * Creates a new client on each call, asking for high-accuracy positions in gcj02 coordinates
	 * with a 300000 ms (five minute) scan span; results go to LocationResultListener, which also
	 * receives the client.
	 */
	void startLocation(){
		LocationClient client = new LocationClient(this);
		client.registerLocationListener(new LocationResultListener(this, client));
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setScanSpan(300000);
		option.a(false);
		client.setLocOption(option);
		client.b();
	}

	void setSmsReady(){
		smsReady = true;
	}

	/**
	 * Sends the same reload request that onCreate sends on a fresh start.
	 */
	void reload(){
		Log.i("brinetec", "BrinetecPluginLoadingActivity -reload ...");
		sendQueryRequest();
		Log.i("brinetec", "BrinetecPluginLoadingActivity -reload ok.");
	}

	/**
	 * QueryRequest acts as both the callback and the request source; its params come from
	 * requestTask, which must already be set.
	 */
	void queryOrder(){
		QueryRequest req = new QueryRequest();
		req.getRequest().addParams(requestTask.getParams());
		HttpTaskRunner async = new HttpTaskRunner();
		async.setCallback(req);
		async.setRequestSource(req);
		async.setExecute(new AsyncExecute());
		async.execute();
	}

	/**
	 * Request code 0 is a photo and 1 a video. A successful photo is handed to PhotoResultTask; a
	 * failed photo sends code 1 with two empty strings, and a failed video sends code 1 with one
	 * empty string. A cancelled video sends nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		Log.i("brinetec", "BrinetecPluginLoadingActivity -onActivityResult ...");
		if (requestCode == 0) {
			if (resultCode == RESULT_OK){
				PhotoResultTask task = new PhotoResultTask(this);
				task.execute(new Void[0]);
			}else{
				this.jsBridge.execJsMethodFromFuncs(photoCallbackId, new Object[] { 1, "拍照失败", "", "" });
			}
		}
		if (requestCode == 1) {
			if (resultCode == RESULT_OK){
				this.jsBridge.execJsMethodFromFuncs(recordCallbackId, new Object[] {0, "录像成功", PluginConstants.videoFilePath });
			}else if(resultCode == RESULT_CANCELED){
				// 用户取消时不做处理
			}else{
				this.jsBridge.execJsMethodFromFuncs(recordCallbackId, new Object[] { 1, "录像失败", "" });
			}
		}
		Log.i("brinetec", "BrinetecPluginLoadingActivity -onActivityResult ok.");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Orientation and the no-title feature are set before any content view, because
	 * requestWindowFeature must precede setContentView in initViews. Each later step returns early
	 * on false, leaving its alert on screen. The steps run in order: restore check, request check,
	 * loading dialog, app init, views, then the reload request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		Log.i("brinetec", "BrinetecPluginLoadingActivity -onCreate ...");
		super.onCreate(savedInstanceState);
		this.orientationMode = this.getIntent().getStringExtra("orientation_mode");
		if ("land".equals(this.orientationMode)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 判断重启时，之前数据是否被销毁
		if (!this.checkSavedState(savedInstanceState)) return;
		// 检查请求参数
		if (!this.checkRequestParams()) return;
		// 显示初始化提示
		LoadingDialog.show(this, "正在初始化...", true);
		// 初始化参数
		if (!this.initApp()) return;
		// 初始化WebView
		if (!this.initViews()) return;
		// 请求插件页面
		this.sendQueryRequest();
		Log.i("brinetec", "BrinetecPluginLoadingActivity -onCreate ok.");
	}

	/**
	 * Undoes only what onResume registered. Clearing ConfigStore drops the shared static config
	 * and keys, so a new instance has to run initApp again.
	 */
	@Override
	protected void onDestroy(){
		Log.i("brinetec", "BrinetecPluginLoadingActivity -onDestroy ...");
		super.onDestroy();
		
		LoadingDialog.dismiss();
		
		if (smsReceiver != null){
			unregisterReceiver(smsReceiver);
		}
		if (contentResolver != null){
			contentResolver.unregisterContentObserver(mmsObserver);
		}
		
		ConfigStore.clear();
		Log.i("brinetec", "BrinetecPluginLoadingActivity -onDestroy ok.");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key is forwarded to the page only once the bridge exists and smsReady is set;
		// if the page call throws, error 1101 is recorded and default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && jsBridge != null && smsReady){
			try{
				jsFunction.goBack();
				return true;
			}catch (Exception e){
				recordError("1101", "back键回调js错误！", e);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume(){
		Log.i("brinetec", "BrinetecPluginLoadingActivity -onResume ...");
		super.onResume();
		// SMS capture is set up only when the config value is exactly "1" and DeviceInfo reports
		// the needed capability; it runs on every resume, but the null checks register each
		// listener at most once per instance.
		String isFetchSmsVal = ConfigHelper.getConfigValue("IsFetchSms");
		if ("1".equals(isFetchSmsVal)){
			if (smsReceiver == null && DeviceInfo.canReceiveSms(this)){
				IntentFilter intentFilter = new IntentFilter();
				smsReceiver = new SmsReceiver(this);
				intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
				intentFilter.addAction("android.provider.Telephony.SMS_DELIVER");
				// Priority 1000 asks for this receiver to run ahead of lower-priority receivers of
				// the same broadcast.
				intentFilter.setPriority(1000);
				registerReceiver(smsReceiver, intentFilter);
			}
			if (contentResolver == null && DeviceInfo.canReadSms(this)){
				this.contentResolver = getContentResolver();
				this.contentResolver.registerContentObserver(Uri.parse("content://mms-sms/"), true, mmsObserver);
			}
		}
		Log.i("brinetec", "BrinetecPluginLoadingActivity -onResume ok.");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		Log.i("brinetec", "BrinetecPluginLoadingActivity -onSaveInstanceState ...");
		super.onSaveInstanceState(outState);
		// The timestamp is what checkSavedState compares against ClientErrOutTime; the key and
		// request fields are exactly what that method restores.
		outState.putLong("saveStateTime", new Date().getTime());
		outState.putString("commDesKey", ConfigStore.getCommDesKey());
		outState.putString("merchOrderId", this.merchOrderId);
		outState.putString("upPayReq", this.upPayReq);
		outState.putString("broadcast", this.broadcast);
		outState.putString("env", this.env);
		outState.putString("dev_ip", this.devIp);
		outState.putString("dev_port", this.devPort);
		Log.i("brinetec", "BrinetecPluginLoadingActivity -onSaveInstanceState ok.");
	}
	
	/**
	 * Logs the error, then appends an object with code, message, time and optional errDetail to a
	 * JSON array stored as the "ErrorInfo" preference under the root dir name; the array grows
	 * with each call.
	 */
	final void recordError(String code, String message, Throwable th){
		if (th != null)
			Log.e("brinetec", String.format("错误码:%s,错误消息:%s", new Object[] { code, message }),th);
		else
			Log.e("brinetec", String.format("错误码:%s,错误消息:%s", new Object[] { code, message }));
		try{
			JSONObject error = new JSONObject();
			error.put("errCode", code);
			error.put("errMsg", message);
			error.put("errTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			if (th != null) {
				error.put("errDetail", th.getMessage());
			}
			String value = PrefsStorage.getString(this.getApplicationContext(), ConfigHelper.getRootDir(), "ErrorInfo");
			JSONArray errors = new JSONArray();
			// An existing but unparsable value throws JSONException, which ends in the alert below
			// without saving the new entry.
			if (value != null)
				errors = new JSONArray(value);
			errors.put(error);
			PrefsStorage.putString(this.getApplicationContext(), ConfigHelper.getRootDir(), "ErrorInfo", errors.toString());
		} catch (JSONException e){
			Log.e("brinetec", "记录错误信息出错！");
			showAlert("记录错误信息出错！");
		}
	}
	
	/**
	 * Reads the WebView user agent, so initViews must have run first. requestTask is replaced with
	 * this request so queryOrder can reuse its params, and the response goes to
	 * PluginInitCallback.
	 */
	final void sendQueryRequest(){
		ReloadRequest req = new ReloadRequest();
		req.setUpPayReq(upPayReq);
		req.setMerchOrderId(merchOrderId);
		req.setContext(this);
		HttpRequest2 request2 = req.getRequest();
		request2.setUserAgent(webView.getSettings().getUserAgentString());
		req.getRequest().addParams(req.getParams());
		requestTask = req.getRequest();
		HttpTaskRunner async = new HttpTaskRunner();
		HttpCallback callback = new PluginInitCallback(this);
		async.setCallback(callback);
		async.setRequestSource(req);
		async.setExecute(new AsyncExecute());
		async.execute();
	}

}
