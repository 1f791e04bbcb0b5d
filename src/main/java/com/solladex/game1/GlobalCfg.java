/*
 * Keeps the app-wide settings: static endpoint URLs and the channel id, plus one lazily built
 * instance that holds the login identity and the game page URL. The constructor reads unionid,
 * wxName, wxIcon, uid and sign from the private preferences file "game1", so a new process starts
 * with the last saved login. saveWxLogin and updateUser change both the fields and that file.
 * getInstance needs MainActivity to exist already, because it takes that activity's application
 * context.
 */
package com.solladex.game1;

import android.content.Context;
import android.content.SharedPreferences;

import com.solladex.game1.tools.util.MathUtils;

public class GlobalCfg {

    public static String pid = "1001";//渠道ID
    public static String httpUrl = "https://c.apkhost.example/apk/login.php";//登陆地址 版本检查后换成apkphp
    public static String apkDownUrl = "https://c.apkhost.example/apk/game1.apk";//新包下载地址
    public static String checkVerUrl = "https://c.apkhost.example/apk/apkVer.php";//版本检查地址

    private static GlobalCfg instance;

    public String uid = "";
    public String sign = "";
    public String pk;
    public int isNew = 0;
    public String unionid = "";
    public String wxName = "";
    public String wxIcon = "";
    public String clientUrl = "https://c.apkhost.example/h5/index.html";//游戏页面 版本检查后换成apkh5
    public String httpVer = "1";//协议版本
    public String verStr;//本包的版本号

    private final SharedPreferences _prefs;

    private GlobalCfg(Context context) {
        _prefs = context.getSharedPreferences("game1", Context.MODE_PRIVATE);
        pk = context.getPackageName();
        verStr = MathUtils.getVersionName(context);
        unionid = _prefs.getString("unionid", "");
        wxName = _prefs.getString("wxName", "");
        wxIcon = _prefs.getString("wxIcon", "");
        uid = _prefs.getString("uid", "");
        sign = _prefs.getString("sign", "");
    }

    public static GlobalCfg getInstance() {
        if (instance == null) {
            // This runs on the first call only. If MainActivity.onCreate has not yet set its
            // instance, this line throws a NullPointerException.
            instance = new GlobalCfg(MainActivity.getInstance().getApplicationContext());
        }
        return instance;
    }

    public void saveWxLogin(String unionid, String name, String icon) {
        // Nulls become empty strings, which match the defaults the constructor reads back on the
        // next start.
        this.unionid = unionid == null ? "" : unionid;
        this.wxName = name == null ? "" : name;
        this.wxIcon = icon == null ? "" : icon;
        _prefs.edit().putString("unionid", this.unionid).putString("wxName", wxName).putString("wxIcon", wxIcon).apply();
    }

    public void updateUser(String uid, String sign) {
        this.uid = uid;
        this.sign = sign;
        _prefs.edit().putString("uid", uid).putString("sign", sign).apply();
    }
}
