/*
 * Sends two phone-login requests to the login URL as GET queries and reports each outcome with a
 * short toast. Every query value, whether from the caller or the saved login, is Uri-encoded. The
 * reply is JSON: a "res" of "0" means success, and any other value shows the reply's "msg".
 * OkhttpUtil delivers the callbacks on the main thread, so toasts and state changes run there. A
 * successful re-login stores the new uid and sign, then sets MainState again.
 */
package com.solladex.game1;

import android.net.Uri;
import android.widget.Toast;

import com.solladex.game1.state.MainState;
import com.solladex.game1.tools.net.CallBackUtil;
import com.solladex.game1.tools.net.OkhttpUtil;

import okhttp3.Call;

import org.json.JSONObject;

public class HttpM {

    // 绑定手机到当前用户
    public static void pro10002(String mobile, String passWord) {
        GlobalCfg cfg = GlobalCfg.getInstance();
        // Binding sends the current uid and sign, so it only works after a login. A reply that
        // rejects the sign shows its msg as the toast.
        String url = GlobalCfg.httpUrl + "?pid=10002&id=" + Uri.encode(cfg.uid) + "&sign=" + Uri.encode(cfg.sign) + "&m=" + Uri.encode(mobile) + "&w=" + Uri.encode(passWord);
        OkhttpUtil.okHttpGet(url, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                toast("绑定失败");
            }

            @Override
            public void onResponse(String response) {
                try {
                    MainActivity.echo("绑定返回:" + response);
                    JSONObject jsonObj = new JSONObject(response);
                    toast(jsonObj.getString("res").equals("0") ? "绑定成功" : jsonObj.getString("msg"));
                } catch (Exception e) {
                    toast("绑定失败");
                }
            }
        });
    }

    // 用手机号重新登陆
    public static void pro10005(String mobile, String passWord) {
        String url = GlobalCfg.httpUrl + "?pid=10005&m=" + Uri.encode(mobile) + "&w=" + Uri.encode(passWord) + "&v=" + GlobalCfg.getInstance().httpVer + "&p=" + GlobalCfg.pid;
        OkhttpUtil.okHttpGet(url, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                toast("登陆失败");
            }

            @Override
            public void onResponse(String response) {
                try {
                    MainActivity.echo("重新登陆返回:" + response);
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getString("res").equals("0")) {
                        GlobalCfg cfg = GlobalCfg.getInstance();
                        // getString and getInt throw if the reply lacks id, sign or isNew. The
                        // catch then shows the failure toast before updateUser has saved anything,
                        // though fields assigned earlier in this block stay changed in memory.
                        cfg.uid = jsonObj.getString("id");
                        cfg.sign = jsonObj.getString("sign");
                        cfg.isNew = jsonObj.getInt("isNew");
                        cfg.updateUser(cfg.uid, cfg.sign);
                        // Setting MainState while it is already current still runs its exit and
                        // then its enter.
                        MainActivity.getInstance().mainModule().setState(MainState.instance);
                    } else {
                        toast(jsonObj.getString("msg"));
                    }
                } catch (Exception e) {
                    toast("登陆失败");
                }
            }
        });
    }

    private static void toast(String text) {
        Toast.makeText(MainActivity.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
