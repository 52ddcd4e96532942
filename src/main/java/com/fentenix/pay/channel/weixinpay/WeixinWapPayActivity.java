/*
 * Hosts the wap payment: on creation it checks whether the target app's package is installed, then
 * either places the order with WeixinOrderCallback or shows an update dialog. The order callback
 * fills orderId and payInfo and may start the payment URL with wechatRequestCode; its return is
 * read here as success unless payAllowed was cleared.
 */
package com.fentenix.pay.channel.weixinpay;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fentenix.interfaces.OnOrder;
import com.fentenix.interfaces.activity.BaseActivity;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class WeixinWapPayActivity extends BaseActivity {
	OrderBean orderBean;
	static final String TAG = WeixinWapPayActivity.class.getSimpleName();

	String orderId = "";

	private final int wechatRequestCode = 987123;
	PayInfoBean payInfo;
	/**
	 * Cleared by showUpdateDialog, so a later activity result is not reported as success.
	 */
	private boolean payAllowed = true;// 是否允许支付
	
	protected final void showUpdateDialog() {
		payAllowed=false;
		new CommonDialog.Builder(this).setTitle("支付提示").setCancelable(false).setMessage("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.")
				.setPositiveButton("确定", new WeixinDialogClickListener(this)).show();
	}
	
	/**
	 * Used by WeixinOrderCallback for each unusable success response; reports failure code 600 and
	 * closes.
	 */
	public void finishActivity(){
		WeixinPayHandler.mCallback.onOrderFail(orderId, 600, "支付通道维护中，请使用其他方式支付", null);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.error("code :" + requestCode);
		// Sent for any returned result, before the request code is checked.
		WeixinPayHandler.mCallback.OnorderSuccess();
		
		
		if(requestCode==wechatRequestCode && payAllowed){
			WeixinPayHandler.mCallback.onPaySuccess(orderId, null);
			finish();
		}

		
	
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		orderBean = (OrderBean) intent.getSerializableExtra(WeixinPayHandler.TAG);
		
		PackageManager manager = getPackageManager();
        // Flags 0 gives the plain list of installed packages; only their names are compared below.
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);      
        List<String> packageNames= new ArrayList<String>(); 
        if(null != pkgList) { 
	        for(int i=0; i<pkgList.size(); i++) {   
	            PackageInfo packageInfo = pkgList.get(i);
	            packageNames.add(packageInfo.packageName); 
	        } 
        }
        if(packageNames.contains("com.tencent.mm")){
        	new OnOrder().onOrder(this, orderBean, new WeixinOrderCallback(this));
        }else{
        	showUpdateDialog();
        }
        
	}

}
