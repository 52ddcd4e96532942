/*
 * Serves as a base activity that strips the title bar, sets its orientation from a value read
 * through NetworkUtils, and registers itself in both ActivityManager lists on creation. It removes
 * itself from those lists again on destroy. It also offers a centred long toast, soft-keyboard
 * show and hide helpers, and a full shutdown that finishes every registered activity and clears
 * the account, view-info and cashier caches.
 */
package com.fentenix.interfaces.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.statistics.StatisticsManager;
import com.fentenix.utils.NetworkUtils;
import com.fentenix.utils.OneShotTimer;

import java.util.TimerTask;

public class BaseActivity extends Activity {
	PreferencesHelper preferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before content is added, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the two landscape values are kept as they are; any other result, including reverse
        // or sensor-portrait values, falls back to plain portrait.
        int orientationValue = NetworkUtils.getScreenOrientation(this);
        if(orientationValue == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(orientationValue == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        preferencesHelper = new PreferencesHelper(this);
        // Registration here pairs with the removal in onDestroy, so both lists hold an activity
        // only between these two callbacks.
        ActivityManager.getInstance().addActivity(BaseActivity.this);
        if (ActivityManager.listActivity != null) {
			ActivityManager.listActivity.add(BaseActivity.this);
		}
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showToastAtCenter(String title) {
		Toast toast = Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(BaseActivity.this);
		if (ActivityManager.listActivity != null) {
			ActivityManager.listActivity.remove(BaseActivity.this);
		}
	}
	
	public void finishFullPyaHub() {
		// Statistics are uploaded first, then every activity in the instance list is finished.
		// AccountCacheHelper.destroy also drops its singleton, so the next getInstance builds a
		// fresh one.
		StatisticsManager.uploadNow();
		ActivityManager.getInstance().finishAllActivity();
		
		// 删除缓存的数据
		AccountCacheHelper.getInstance().destroy();
		ViewInfoCache.destroy();
		Cashier.destroy();
	}

    /**
     * 启动键盘
     * */
    public void showSoftKeyBoard(final EditText editText){

        // The view is made focusable and given focus at once, but the keyboard request runs 200 ms
        // later through OneShotTimer rather than immediately.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        OneShotTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(editText, 0);
            }
        },200);
    }

    /**
     * 关闭键盘
     * */
    public void closedSoftKeyBoard(){
        // The window token comes from the focused view, so with nothing focused no hide is
        // attempted. HIDE_NOT_ALWAYS leaves a keyboard that was forced open still showing.
        if(getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
}
