/*
 * Registers the device as a user when no user id is stored and the network is up, then stores the
 * account data returned on success. startRegisterIfNeeded cancels any earlier task and starts a
 * new RegisterTask. The task's background request is serialized by a shared lock, and its
 * onPostExecute writes the result into AppPreferences.
 */
package com.tormedex.util;

import android.app.Activity;
import android.text.TextUtils;

import com.tormedex.bean.RegisterBean;
import com.tormedex.bean.RegisterParameter;
import com.tormedex.net.AccountManager;
import com.tormedex.net.BaseAsyncTask;
import com.tormedex.net.NetApi;
import com.iss.http.exception.HttpException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class RegisterHelper {
    /**
     * Holds the most recent task so that the next call can cancel it.
     */
    private static RegisterTask registerTask;

    /**
     * Shared by all tasks, so only one register request runs at a time, even while a cancelled
     * task is still finishing.
     */
    private static Lock registerLock = new ReentrantLock();

    public static void startRegisterIfNeeded(Activity act) {
        if (TextUtils.isEmpty(AppPreferences.getInstance(act).getUserId())) {
            if (NetworkUtils.isNetworkAvailable(act)) {
                if (registerTask != null) {
                    registerTask.cancel(true);
                }
                registerTask = new RegisterTask(act, false, false);
                registerTask.executeNew(new RegisterParameter(act));
            }
        }
    }

    private static class RegisterTask extends BaseAsyncTask<RegisterParameter, Void, RegisterBean> {

        public RegisterTask(Activity act, boolean showProgress, boolean isShowStatus) {
            super(act, showProgress, isShowStatus);
        }

        @Override
        protected RegisterBean doInBackground(RegisterParameter... param) {
            try {
                // The unlock in finally releases the lock both on success and after either caught
                // exception.
                registerLock.lock();
                return NetApi.getInstance(activity).register(param[0]);
            } catch (HttpException e) {
                LogUtils.printStackTrace(e);
            } catch (JSONException e) {
                LogUtils.printStackTrace(e);
            } finally {
                registerLock.unlock();
            }
            // Both HttpException and JSONException end here, so onPostExecute receives null.
            return null;
        }

        @Override
        protected void onPostExecute(RegisterBean result) {
            handleRegisterResult(result);
        }

        private void handleRegisterResult(RegisterBean result) {
            // Only status "0" counts as success; a null result, a null public bean or any other
            // status saves nothing.
            if (result != null && result.getPublicBean() != null) {

                String status = result.getPublicBean().getStatus();
                if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                    //用户信息操作
                    AppPreferences appPreference = AppPreferences.getInstance(activity);
                    // Once the user id is saved, later startRegisterIfNeeded calls skip
                    // registration.
                    appPreference.saveUserId(result.getUserId(), AccountManager.getUserName());
                    appPreference.setReloadNumM(result.getReloadNumM());
                    appPreference.setReloadNumS(result.getReloadNumS());
                    appPreference.putString("user.bind.phone.num", result.phoneNum);
                    appPreference.setRechargeRemain(result.getRemainSum(), result.getPirceUnit());
                    // The channel fee is saved only when non-empty, so an empty value keeps the
                    // one stored before.
                    if (!TextUtils.isEmpty(result.getChannelFee()))
                        AppPreferences.getInstance(activity).saveChannelFee(result.getChannelFee());
                    AppPreferences.getInstance(activity).setLevelName(result.getLevelName());
                    AppPreferences.getInstance(activity).setLevelNo(result.getLevelNo());
                }
            }
            // This runs whether or not registration succeeded.
            super.onPostExecute(result);
        }

    }

}
