/*
 * Stores app, reader, account and payment settings in one private SharedPreferences file through a
 * process-wide singleton. getInstance must run with a non-null Context before any other method,
 * because it creates the preferences and editor that every getter and setter uses directly. Writes
 * go through one static Editor and commit synchronously. The typed put methods return the commit
 * result. Some values, such as the activity timestamp, recharge balance and pay way, are also
 * cached in instance fields. Their getters fall back to the stored value, then to a computed
 * default, when the cache is empty.
 */
package com.tormedex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.tormedex.LogConfig;
import com.tormedex.net.AccountManager;
import com.tormedex.pay.mapping.UtilDalreren;

/**
 * 对系统的SharedPreferences的封装，便于整理管理其中保存的信息。 这些信息大都是选项信息，在本类中封装了。
 * 由于 SharedPreferences需要传Context，因此本类也需要 Context
 */
public class AppPreferences {

    /**
     * Volatile so the double-checked null test in getInstance sees a fully published object; it is
     * assigned after editor, so seeing it non-null there means editor is already set.
     */
    private static volatile SharedPreferences preferences;
    private static Editor editor;
    private static Context appContext;
    /**
     * Created eagerly; since the preferences, editor and context are static, every caller shares
     * the same storage whatever context it passes.
     */
    private static AppPreferences instance = new AppPreferences();
    private final String usernameKey = "username";
    private final String uploadListKey = "uploadlist";
    private final String userIdKey = "sp.user.id";
    private final String userIdBackupKey = "sp.user.id_backup";
    private final String channelFeeKey = "sp.channel.fee";

    public final String skinIdKey = "skinId";
    public final String readerGuideKey = "reader_guide";

    public final String readerBrightnessKey = "reader_brightness";
    public final String readerSysBrightnessKey = "reader_sys_brightness";

    public final String readerModeKey = "reader.mode";

    public final String readerBackgroundKey = "reader.background";

    public final String readerFontSizeIndexKey = "reader_font_size_index";

    public final String readerAutoSpeedKey = "reader_auto_speed";

    public final String screenOrientationKey = "reader.screen.orientation";
    public final String scrollModeKey = "scroll.mode";

    public final String turnPageAnimKey = "turn.page.anmi";
    public final String spaceFirstLineKey = "boolean.sapce.first.line";
    public final String systemStatusBarKey = "boolean.system.status.bar";

    public final String showTopStatusBarKey = "boolean.show.top.status.bar";

    public final String showBottomStatusBarKey = "boolean.show.bottom.status.bar";

    public final String screenCloseTimeKey = "screen.close.time";
    public final String sleepTimeKey = "reader.sleep.time";

    public final String volumeKeyTurnPageKey = "boolean.volume.key.turn.page";
    public final String tapActionLeftAreaKey = "tap.action.left.area";

    public final String reloadNumMKey = "reloadNumM";
    public final String reloadNumSKey = "reloadNumS";
    /**
     * Font sizes selected by the stored font-size index, 0 to 9; the default index 2 from
     * getFontSizeIndex maps to 19.
     */
    public static final int[] fontSizes = {13, 17, 19, 21, 25, 28, 31, 34, 37,
            40};
    private String remainPrice;
    private String remainUnit;
    private String activityLastModify;
    /**
     * -1 means not set in this process; getPayWay and getLockPayWay then fall back to the stored
     * value.
     */
    private int payWay = -1;
    private int lockPayWay = -1;

    private AppPreferences() {
    }

    /**
     * Refreshes appContext from every non-null context, keeping the application context rather
     * than the caller's. The preferences file is opened only once; if no non-null context has ever
     * been given, nothing is created and later reads and writes hit the null fields.
     */
    public static AppPreferences getInstance(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }

        if (preferences == null) {
            synchronized (AppPreferences.class) {
                if (preferences == null && appContext != null) {
                    SharedPreferences prefs = appContext.getSharedPreferences("ishugui.shareInfo", Context.MODE_PRIVATE);
                    editor = prefs.edit();
                    preferences = prefs;
                }
            }
        }
        return instance;
    }

    /**
     * Commits synchronously and returns whether the write reached storage; the other typed put
     * methods follow the same pattern.
     */
    public boolean putBoolean(String key, boolean domain) {
        editor.putBoolean(key, domain);
        return editor.commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean domain) {
        return preferences.getBoolean(key, domain);
    }

    public boolean putInt(String key, int domain) {
        editor.putInt(key, domain);
        return editor.commit();
    }

    public int getInt(String key, int domain) {
        return preferences.getInt(key, domain);
    }

    public boolean putLong(String key, long domain) {
        editor.putLong(key, domain);
        return editor.commit();
    }

    public long getLong(String key, long domain) {
        return preferences.getLong(key, domain);
    }

    public boolean putString(String key, String domain) {
        editor.putString(key, domain);
        return editor.commit();
    }

    /**
     * Returns an empty string, not null, for a missing key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String domain) {
        return preferences.getString(key, domain);
    }

    /**
     * The key is userIdKey + IMSI + user name, e.g. IMSI 123 and name reader1 give
     * sp.user.id123reader1, so each SIM and account pair keeps its own id; if the IMSI lookup
     * throws, the empty string is used and the key becomes sp.user.idreader1.
     */
    public boolean saveUserId(String userId, String userName) {
        String imsi = "";
        try {
            imsi = UtilDalreren.getDefault(appContext).getIMSI(appContext);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        editor.putString(userIdKey + imsi + userName, userId);
        return editor.commit();
    }

    /**
     * Uses the same key scheme as saveUserId but takes the name from AccountManager, so it finds
     * the id only when that name and the IMSI result match the ones used at save time; otherwise
     * it returns an empty string.
     */
    public String getUserId() {
        String imsi = "";
        try {
            imsi = UtilDalreren.getDefault(appContext).getIMSI(appContext);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return preferences.getString(userIdKey + imsi + AccountManager.getUserName(),
                "");
    }

    /**
     * Same key scheme as saveUserId under its own prefix, so writing one entry never touches the
     * other.
     */
    public boolean saveUserIdBackup(String userId, String userName) {
        String imsi = "";
        try {
            imsi = UtilDalreren.getDefault(appContext).getIMSI(appContext);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        editor.putString(userIdBackupKey + imsi + userName, userId);
        return editor.commit();
    }

    public String getUserIdBackup() {
        String imsi = "";
        try {
            imsi = UtilDalreren.getDefault(appContext).getIMSI(appContext);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return preferences.getString(userIdBackupKey + imsi
                + AccountManager.getUserName(), "");
    }

    public boolean saveChannelFee(String channelFee) {
        editor.putString(channelFeeKey, channelFee);
        return editor.commit();
    }

    /**
     * When the stored value is empty, the channel from DeviceInfo is fetched and saved; later
     * reads return the saved copy without asking DeviceInfo again.
     */
    public String getChannelFee() {
        String channel = preferences.getString(channelFeeKey, "");
        if (TextUtils.isEmpty(channel)) {
            channel = DeviceInfo.getChannel(appContext);
            saveChannelFee(channel);
        }
        return channel;
    }

    // ////////////////reader方面的配置/////////////////////////////////////
    public void setFontSizeIndex(int index) {
        editor.putInt(readerFontSizeIndexKey, index);
        editor.commit();
    }

    /**
     * Index into fontSizes; the default 2 gives size 19.
     */
    public int getFontSizeIndex() {
        return preferences.getInt(readerFontSizeIndexKey, 2);
    }

    public void setAutoSpeed(int speed) {
        editor.putInt(readerAutoSpeedKey, speed);
        editor.commit();
    }

    public int getAutoSpeed() {
        return preferences.getInt(readerAutoSpeedKey, 70);
    }

    /**
     * Sets the global LogConfig.readMode before saving: index 1 selects night mode and every other
     * value day mode, while the raw index is what gets stored.
     */
    public void setReaderMode(int index) {
        LogConfig.readMode = 1 == index ? LogConfig.ReadMode.NIGHT_MODE
                : LogConfig.ReadMode.DAY_MODE;
        editor.putInt(readerModeKey, index);
        editor.commit();
    }

    public int getReaderMode() {
        return preferences.getInt(readerModeKey, 0);
    }

    public void setReaderBrightness(int value) {
        editor.putInt(readerBrightnessKey, value);
        editor.commit();
    }

    public int getReaderBrightness() {
        return preferences.getInt(readerBrightnessKey, 50);
    }

    public void setScreenOrientation(int value) {
        editor.putInt(screenOrientationKey, value);
        editor.commit();
    }

    public int getScreenOrientation() {
        return preferences.getInt(screenOrientationKey, 1);
    }

    public void setTurnPageAnim(int value) {
        editor.putInt(turnPageAnimKey, value);
        editor.commit();
    }

    public int getTurnPageAnim() {
        return preferences.getInt(turnPageAnimKey, 2);
    }

    /**
     * Read as an int with default 1; no setter exists here, so it stays 1 unless written through
     * putInt with this key.
     */
    public int getShowTopStatusBar() {
        return preferences.getInt(showTopStatusBarKey, 1);
    }

    public int getShowBottomStatusBar() {
        return preferences.getInt(showBottomStatusBarKey, 1);
    }

    public void setScreenCloseTime(int value) {
        editor.putInt(screenCloseTimeKey, value);
        editor.commit();
    }

    public int getScreenCloseTime() {
        return preferences.getInt(screenCloseTimeKey, 3);
    }

    public int getSleepTime() {
        return preferences.getInt(sleepTimeKey, 1);
    }

    public int getVolumeKeyTurnPage() {
        return preferences.getInt(volumeKeyTurnPageKey, 1);
    }

    /**
     * Default skin id is sys when none has been saved.
     */
    public String getSkinId() {
        return preferences.getString(skinIdKey, "sys");
    }

    public void setSkinId(String value) {
        editor.putString(skinIdKey, value);
        editor.commit();
    }

    public void setReaderBackground(int index) {
        editor.putInt(readerBackgroundKey, index);
        editor.commit();
    }

    public int getReaderBackground() {
        return preferences.getInt(readerBackgroundKey, 0);
    }

    public void setReaderSysBrightness(int value) {
        editor.putInt(readerSysBrightnessKey, value);
        editor.commit();
    }

    public int getReaderSysBrightness() {
        return preferences.getInt(readerSysBrightnessKey, 1);
    }


    public void setLevelNo(String levelNo) {
        editor.putString("levelNo", levelNo);
        editor.commit();
    }

    public String getLevelNo() {
        return preferences.getString("levelNo", "");
    }

    public void setLevelName(String levelName) {
        editor.putString("levelName", levelName);
        editor.commit();
    }


    public String getLevelName() {
        return preferences.getString("levelName", "");
    }

    /**
     * The key is the tag plus the suffix time, e.g. tag sync gives synctime; getTimeValue returns
     * 0 when it is missing or was removed.
     */
    public void setTimeValue(String tag, long time) {
        editor.putLong(tag + "time", time);
        editor.commit();
    }

    public void removeTime(String tag) {
        editor.remove(tag + "time");
        editor.commit();
    }

    public long getTimeValue(String tag) {
        return preferences.getLong(tag + "time", 0);
    }

    /**
     * Same pattern as setTimeValue with the suffix state, so one tag can hold both a time and a
     * state entry.
     */
    public void setStateTime(String tag, long time) {
        editor.putLong(tag + "state", time);
        editor.commit();
    }

    public void removeState(String tag) {
        editor.remove(tag + "state");
        editor.commit();
    }

    /**
     * Returns a boxed Long; the default 0 is autoboxed, so the result is never null.
     */
    public Long getStateTime(String tag) {
        return preferences.getLong(tag + "state", 0);
    }

    public void setReadTime(long time) {
        editor.putLong("readTime", time);
        editor.commit();
    }

    public long getReadTime() {
        return preferences.getLong("readTime", 0);
    }

    /**
     * Updates the in-memory copy and storage together so the getter can answer from memory
     * afterwards.
     */
    public void setActivityLastModify(String activityLastModify) {
        this.activityLastModify = activityLastModify;
        putString("activityLastModify", activityLastModify);
    }

    /**
     * While the cache is empty each call rereads storage, which yields an empty string when
     * nothing was saved.
     */
    public String getActivityLastModify() {
        if (TextUtils.isEmpty(activityLastModify)) {
            activityLastModify = getString("activityLastModify");
        }
        return activityLastModify;
    }

    /**
     * Defaults to true until setSdkFeatureEnable stores false; the SDK title flag works the same
     * way, while the SDK mode flag defaults to false.
     */
    public boolean isFeatureEnabled() {
        return getBoolean("dz.sdk.feature.enable", true);
    }

    public void setSdkFeatureEnable(boolean enable) {
        putBoolean("dz.sdk.feature.enable", enable);
    }

    public boolean isSdkTitleEnable() {
        return getBoolean("dz.sdk.title.enable", true);
    }

    public void setSdkTitleEnable(boolean enable) {
        putBoolean("dz.sdk.title.enable", enable);
    }

    public boolean isSdkMode() {
        return getBoolean("dz.sdk.mode", false);
    }

    public void setSdkMode(boolean enable) {
        putBoolean("dz.sdk.mode", enable);
    }

    /**
     * With no stored value, defaults to true only when the channel from DeviceInfo is exactly
     * K999999.
     */
    public boolean isGxbNetPause(){
        return getBoolean("gxb.net.pause", "K999999".equals(DeviceInfo.getChannel(appContext)));
    }

    public void setGxbNetPause(boolean pause) {
        putBoolean("gxb.net.pause", pause);
    }

    /**
     * Returns early unless both parts are non-empty, so price and unit are always cached and
     * stored as a pair.
     */
    public void setRechargeRemain(String price, String unit) {
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(unit)) {
            return;
        }
        this.remainPrice = price;
        this.remainUnit = unit;
        putString("dz.recharge.user.remain.price", price);
        putString("dz.recharge.user.remain.unit", unit);
    }

    /**
     * Same cache-then-storage lookup as getActivityLastModify.
     */
    public String getRemainPrice() {
        if (TextUtils.isEmpty(remainPrice)) {
            remainPrice = getString("dz.recharge.user.remain.price");
        }
        return remainPrice;
    }

    public String getRemainUnit() {
        if (TextUtils.isEmpty(remainUnit)) {
            remainUnit = getString("dz.recharge.user.remain.unit");
        }
        return remainUnit;
    }


    /**
     * The string comparison is constant, so this is true exactly while the in-memory payWay is
     * negative, that is until setPayWay runs in this process; the stored value is not checked.
     */
    public boolean isPayWayUnset() {
        return "2".equals("2") && payWay < 0;
    }

    /**
     * Looks in three places: the in-memory field, then the stored dz.app.pay.way, then a default
     * from DeviceInfo.getProvidersName2, where a result of 2 gives pay way 1 and anything else
     * gives 2. That fallback is recomputed on each call and never saved.
     */
    public int getPayWay() {
        if ("2".equals("2")) {
            int way = payWay;
            if (way < 0) {
                way = getInt("dz.app.pay.way", -1);
                if (way < 0) {
                    return 2 == DeviceInfo.getProvidersName2(appContext) ? 1 : 2;
                }
            }
            return way;
        } else {
            return 1;
        }
    }

    /**
     * Always saves the new pay way, but the lock pay way sticks once it is 2. If the field or the
     * stored lock is 2, the lock stays; otherwise it follows the new value. E.g. setPayWay(1)
     * locks 1, setPayWay(2) locks 2, then setPayWay(1) leaves the lock at 2.
     */
    public void setPayWay(int payWay) {
        this.payWay = payWay;
        putInt("dz.app.pay.way", payWay);
        if (2 != lockPayWay) {
            // Loads a stored lock of 2 into the field without rewriting it, so later calls skip
            // this lookup.
            if (2 == getInt("dz.lock.pay.way", -1)) {
                lockPayWay = 2;
            } else {
                lockPayWay = payWay;
                putInt("dz.lock.pay.way", payWay);
            }
        }
    }

    /**
     * Same three-step lookup as getPayWay, reading the lock key and field instead.
     */
    public int getLockPayWay() {
        if ("2".equals("2")) {
            int way = lockPayWay;
            if (way < 0) {
                way = getInt("dz.lock.pay.way", -1);
                if (way < 0) {
                    return 2 == DeviceInfo.getProvidersName2(appContext) ? 1 : 2;
                }
            }
            return way;
        } else {
            return 1;
        }
    }


    /**
     * 保存reloadNumM的值
     */
    public void setReloadNumM(String context) {

        editor.putString(reloadNumMKey, context);
        editor.commit();
    }

    /**
     * 保存reloadNumS的值
     */
    public void setReloadNumS(String context) {
        editor.putString(reloadNumSKey, context);
        editor.commit();
    }


    public int getSdkBottomPadding() {
        return preferences.getInt("dz.sdk.bottom.padding", 0);
    }

    /**
     * 计数器加一
     */
    public void incrementAppCounter() {
        // getInt gives 0 when unset, so the first call stores 1.
        int counter = getAppCounter();
        putInt("app.counter", ++counter);
    }

    public int getAppCounter() {
        return getInt("app.counter", 0);
    }

    /**
     * 设置用户是否接受推送消息
     */
    public void setReceiveMsg(boolean isReceive) {
        this.putBoolean("isReceiveMsg", isReceive);
    }

    /**
     * 判断用户是否接受推送消息
     */
    public boolean isReceiveMsg() {
        // Defaults to false when never set, unlike isAutoUpdate, which defaults to true.
        return getBoolean("isReceiveMsg");
    }

    /**
     * 设置是否自动更新
     *
     * @param isAutoUpdate true为自动更新，false不自动更新
     */
    public void setAutoUpdate(boolean isAutoUpdate) {
        this.putBoolean("isAutoUpdate", isAutoUpdate);
    }

    /**
     * 判断用户是否允许自动更新
     *
     * @return false不允许自动更新, true允许自动更新
     */
    public boolean isAutoUpdate() {
        return getBoolean("isAutoUpdate", true);
    }

}
