/*
 * Starts an upgrade check on a background thread and reports an int code through ResultCallback.
 * The codes 1 and -1 are reported at once on the caller's thread without starting a thread.
 */
package com.tormedex.util;

import android.content.Context;

/**检查升级信息*/
public class UpStepHelper {
    public interface ResultCallback {
        public void result(int result);
    }

    /**
     * Ignores the stored once-a-day flag, so a check starts whenever the network is up.
     */
    public static void forceUpStep(Context context,String from, String update,ResultCallback callback){
        checkUpStep(context,from,false,update,callback);
    }

    private static void checkUpStep(Context context,final String from, boolean onlyCheckOnceDay,final String update, final ResultCallback callback) {
        final String imsi=DeviceInfo.getImsi(context);

        // On the once-a-day path, a true preference "sys.upstep" + IMSI + "." + from skips the
        // check and reports 1.
        if(onlyCheckOnceDay && AppPreferences.getInstance(context).getBoolean("sys.upstep"+imsi+"."+from,false)){
            notifyResult(callback,1);
        } else if(NetworkUtils.isNetworkAvailable(context)){
            Thread theard=new Thread(new UpStepRunnable(context, from, update, imsi, callback));
            theard.start();
        } else {
            // -1 means no network was available.
            notifyResult(callback,-1);
        }
    }

    public static void checkUpStep(Context context,String from, String update, ResultCallback callback) {
        checkUpStep(context,from,true,update,callback);
    }

    /**
     * A null callback is accepted and simply ignored.
     */
    static void notifyResult(ResultCallback callback,int result){
        if(callback!=null){
            callback.result(result);
        }
    }
}
