/*
 * Keeps the SDK's settings, login data, red-dot flags and device identifiers in one private
 * preferences file, with a getter and a setter for each key. Most string setters write with
 * commit, which blocks until the disk write ends, while the int, long, boolean and
 * cached-identifier writes use apply, which updates memory at once and writes to disk later.
 * Passwords are encrypted through AESHelper and stored under the username itself as the key.
 * setFloatParams compares new timestamps with the stored copy to raise red-dot flags, then
 * overwrites that copy. Identifier getters read the cache first, look the value up only on a miss,
 * and then cache it.
 */
package com.obteria.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obteria.sdk.YSApplication;
import com.obteria.sdk.bean.FloatParamBean;
import com.obteria.sdk.exception.LorvalioException;

public class SharedPreferencesManage {

    /**
     * Returned by getInstance when non-null; the constructor does not set it.
     */
    private static SharedPreferencesManage sharedPreferencesManage;
    private SharedPreferences sharedPreferences;

    /**
     * These strings are the keys on disk, so changing one leaves data saved under the old key
     * unreadable.
     */
    private static String INIT_DATA = "initdata";
    private static String ACCOUNT_LIST = "accountList";
    private static String NAME = "name";                        //用户名
    private static String PHONE = "phone";                      //手机号
    private static String USER_DATA = "userdata";               //用户数据
    private static String TOKEN = "token";                      //用户token
    public final static String Personal_Information_Agreement = "Personal_Information_Agreement";//协议
    private static String REMEMBE_PSW = "rememberPSW";          //是否记住密码
    private static String ISRED_RECOMMANDTIMES = "recommandTime";      //游戏推荐红点
    private static String ISRED_LAST_NEWS = "lastNews";         //最新活动红点
    private static String ISRED_LAST_GIFS = "lastgifs";         //最新礼包红点
    private static String ISRED_LAST_MESSSAGE = "lastMessage";  //最新消息红点
    private static String ISRED_LAST_SERVICEMESSAGE = "lastServiceMessage"; //客服红点
    private static String FLOAT_PARAMS = "floatParams";         //浮动参数
    private static String SCREEN_ORIENTATION = "ScreenOrientation";     //游戏方向
    private static String SERINFO = "serinfo";
    private static String OAID = "oaid";


    private SharedPreferencesManage() {
        // Needs Utils.getApp() to return a Context already, so build this only after the
        // application is set up.
        sharedPreferences = Utils.getApp().getSharedPreferences("yssdk_info", Context.MODE_PRIVATE);
    }

    /**
     * When the static field is null, a new wrapper is built over the same "yssdk_info" file, so
     * every wrapper sees the same stored data.
     */
    public static SharedPreferencesManage getInstance() {
        if (sharedPreferencesManage != null) {
            return sharedPreferencesManage;
        }
        return new SharedPreferencesManage();
    }

    /**
     * Uses commit, so the value is on disk when this returns; putInt and putLong below use apply
     * instead.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0, just as an explicit 0 does.
        return sharedPreferences.getInt(key, 0);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * Commits at once; a later getter then returns its own default for this key.
     */
    public void remove(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
    public void setInitData(String initData) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(INIT_DATA, initData);
        editor.commit();
    }

    public String getInitData() {
        // Like the other string getters here, returns "" when nothing was stored.
        return sharedPreferences.getString(INIT_DATA, "");
    }

    public void setAccountList(String accInfos) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ACCOUNT_LIST, accInfos);
        editor.commit();
    }

    public String getAccountList() {
        return sharedPreferences.getString(ACCOUNT_LIST, "");
    }

    public void setUserName(String username) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NAME, username);
        editor.commit();
    }

    public String getUserName() {
        return sharedPreferences.getString(NAME, "");
    }

    public void setPhone(String phone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PHONE, phone);
        editor.commit();
    }

    public String getPhone() {
        return sharedPreferences.getString(PHONE, "");
    }

    /**
     * The key is the username itself, so it shares the key space with the fixed keys above. If
     * encryption throws, the exception is printed and nothing is written.
     */
    public void setPassword(String username, String pwd) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(username, AESHelper.encrypt(pwd, Utils.getApp()));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPassword(String pwd) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Files the password under the username stored at this moment, so setUserName has to
            // run first.
            editor.putString(getUserName(), AESHelper.encrypt(pwd, Utils.getApp()));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both a missing entry and a failed decryption return "", so callers cannot tell them apart.
     */
    public String getPassword(String username) {
        String pwd = sharedPreferences.getString(username, "");
        if (TextUtils.isEmpty(pwd))
            return "";
        try {
            return AESHelper.decrypt(Utils.getApp(), pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setUserData(String userdata) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_DATA, userdata);
        editor.commit();
    }

    public String getUserData() {
        return sharedPreferences.getString(USER_DATA, "");
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public String getToken() {
        return sharedPreferences.getString(TOKEN, "");
    }

    public void setFloatParams(FloatParamBean.FloatParamData data) {
        // Read the old copy before the write at the end replaces it; on the first call nothing is
        // stored, so the null check skips every flag.
        FloatParamBean.FloatParamData lastdata = getFloatParams();
        if (null != lastdata) {
            // Each flag is only raised to 1 here, never cleared; for example, a stored lastNews of
            // 100 and a new one of 120 set the lastNews flag, while an equal or older value leaves
            // it as it was.
            if (lastdata.getRecommandTime() < data.getRecommandTime()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ISRED_RECOMMANDTIMES, 1);
                editor.commit();
            }

            if (lastdata.getLastNews() < data.getLastNews()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ISRED_LAST_NEWS, 1);
                editor.commit();
            }
            if (lastdata.getLastGift() < data.getLastGift()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ISRED_LAST_GIFS, 1);
                editor.commit();
            }
            if (lastdata.getLastMessage() < data.getLastMessage()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ISRED_LAST_MESSSAGE, 1);
                editor.commit();
            }
            if (lastdata.getLastServiceMessage() < data.getLastServiceMessage()) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(ISRED_LAST_SERVICEMESSAGE, 1);
                editor.commit();
            }
        }
        // Always runs, even when no flag changed, so the next call compares against this data.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FLOAT_PARAMS, GsonUtil.GsonString(data));
        editor.commit();
    }

    public FloatParamBean.FloatParamData getFloatParams() {
        // Parses the JSON stored by setFloatParams back into the bean; if nothing was stored, an
        // empty string is passed to GsonToBean.
        return GsonUtil.GsonToBean(sharedPreferences.getString(FLOAT_PARAMS, ""), FloatParamBean.FloatParamData.class);
    }

    /**
     * 检测游戏推荐是否有新消息
     *
     * @param isRed
     */
    public void setRecommandTime(int isRed) {
        // Writing 0 clears the dot; setFloatParams writes 1 when a newer timestamp arrives.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ISRED_RECOMMANDTIMES, isRed);
        editor.commit();
    }

    public int getRecommandTime() {
        // This flag getter and the four below it default to 1, so a key never written reads as a
        // red dot that is showing.
        return sharedPreferences.getInt(ISRED_RECOMMANDTIMES, 1);
    }

    /**
     * 检测最新活动
     *
     * @param isRed
     */
    public void setLastNews(int isRed) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ISRED_LAST_NEWS, isRed);
        editor.commit();
    }

    public int getLastNews() {
        return sharedPreferences.getInt(ISRED_LAST_NEWS, 1);
    }

    /**
     * 检测最新礼包
     *
     * @param isRed
     */
    public void setLastGifs(int isRed) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ISRED_LAST_GIFS, isRed);
        editor.commit();
    }

    public int getLastGifs() {
        return sharedPreferences.getInt(ISRED_LAST_GIFS, 1);
    }

    /**
     * 检测最新消息
     *
     * @param isRed
     */
    public void setLastMessage(int isRed) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ISRED_LAST_MESSSAGE, isRed);
        editor.commit();
    }

    public int getLastMessage() {
        return sharedPreferences.getInt(ISRED_LAST_MESSSAGE, 1);
    }

    /**
     * 检测最新客服消息
     *
     * @param isRed
     */
    public void setLastServiceMessage(int isRed) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ISRED_LAST_SERVICEMESSAGE, isRed);
        editor.commit();
    }

    public int getLastServiceMessage() {
        return sharedPreferences.getInt(ISRED_LAST_SERVICEMESSAGE, 1);
    }

    /**
     * 设置游戏方向
     */
    public void setScreenOrientation(int orientation) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SCREEN_ORIENTATION, orientation);
        editor.commit();
    }

    /**
     * Falls back to 4 (landscape) when no orientation has been stored.
     */
    public int getScreenOrientation() {
        return sharedPreferences.getInt(SCREEN_ORIENTATION, 4);
    }

    public void setSerInfo(String serInfo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SERINFO, serInfo);
        editor.commit();
    }

    public String getSerInfo() {
        return sharedPreferences.getString(SERINFO, "");
    }

    public void setOaid(String oaid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(OAID, oaid);
        editor.commit();
    }
    
    public String getOaid() {
        // Reads the in-memory YSApplication.oaid, not this file, and maps null or empty to "".
        if (TextUtils.isEmpty(YSApplication.oaid))
            return "";
        return YSApplication.oaid;
    }

    /**
     * 渠道id，首次读取后缓存
     */
    public int getClientId() {
        // -1 marks "not cached yet"; once a lookup gives, say, 7, later calls return 7 without
        // calling Helper again.
        int chnid = sharedPreferences.getInt("ChannelId", -1);
        if (chnid != -1) {
            return chnid;
        }
        chnid = Helper.getChannelId(YSApplication.mContext);
        // A channel id that cannot be resolved raises LorvalioException instead of being cached.
        if (chnid == -1) {
            throw new LorvalioException("广告位参数错误");
        }

        // Written with apply, so the value is readable from memory right away, even before it
        // reaches disk.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ChannelId", chnid);
        editor.apply();
        return chnid;
    }

    /**
     * 应用key，首次读取后缓存
     */
    public String getClientKey() {
        String clientkey = sharedPreferences.getString("ClientKey", "");
        // An empty key counts as missing, so if Helper returns empty, that empty value is stored
        // and Helper is asked again on every call.
        if (!TextUtils.isEmpty(clientkey)) {
            return clientkey;
        }
        clientkey = Helper.getAppKey(YSApplication.mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ClientKey", clientkey);
        editor.apply();
        return clientkey;
    }

    /**
     * 随机id，首次生成后缓存
     */
    public String getRandomId() {
        String rand = sharedPreferences.getString("RandomId", "");
        // Generated once and then reused, so the id stays the same across calls until the app data
        // is cleared.
        if (!TextUtils.isEmpty(rand)) {
            return rand;
        }
        rand = ApkInfo.getRandomId(YSApplication.mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("RandomId", rand);
        editor.apply();
        return rand;
    }

    /**
     * imei，首次读取后缓存
     */
    public String getIMEI() {
        String imei = sharedPreferences.getString("IMEI", "");
        // As with the other cached ids, an empty lookup result is not treated as cached and is
        // looked up again next time.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        imei = ApkInfo.getImei(YSApplication.mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("IMEI", imei);
        editor.apply();
        return imei;
    }

    /**
     * Mac，首次读取后缓存
     */
    public String getMAC() {
        String mac = sharedPreferences.getString("MAC", "");
        // Same read, then look up, then cache pattern as getIMEI, backed by ApkInfo.getMac.
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        mac = ApkInfo.getMac(YSApplication.mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("MAC", mac);
        editor.apply();
        return mac;
    }

    public void setRememberPwd(boolean rem) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Uses apply, unlike the commit used by most of the string setters.
        editor.putBoolean(REMEMBE_PSW, rem).apply();
    }

    public boolean getRemeberPwd() {
        // Reads false until setRememberPwd has stored a value.
        return sharedPreferences.getBoolean(REMEMBE_PSW, false);
    }

    /**
     * 获取设备唯一标识，首次读取后缓存
     */
    public String getDeviceId() {
        // ApkInfo.getDeviceId takes no Context, unlike the other ApkInfo lookups here.
        String deviceId = sharedPreferences.getString("deviceId", "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = ApkInfo.getDeviceId();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("deviceId", deviceId);
        editor.apply();
        return deviceId;
    }

    public void setPermission(int grantStatus) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("grant", grantStatus);
        editor.apply();
    }

    public int getPermission() {
        // A missing "grant" key reads as 0, the same as a stored 0.
        return sharedPreferences.getInt("grant", 0);
    }
}
