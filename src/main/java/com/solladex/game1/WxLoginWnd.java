/*
 * Shows the WeChat login screen and turns a successful WeChat authorisation into stored user data.
 * show() inflates the login layout and wires the button, and a tap hides the button and asks
 * UMShareAPI for the WeChat platform info. On completion the unionid, screen name and avatar URL
 * go into GlobalCfg and the main module switches to LoginState. On error or cancel the button
 * comes back for another try.
 */
package com.solladex.game1;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.solladex.game1.state.LoginState;

import java.util.Map;

public class WxLoginWnd {

    public static final WxLoginWnd instance = new WxLoginWnd();
    private int _status = 0;
    private ImageView loginBtn;
    private View.OnClickListener weixinLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Hiding the button first keeps a second tap from starting another request while this
            // one is pending.
            loginBtn.setVisibility(View.INVISIBLE);
            UMShareAPI umAuth = UMShareAPI.get(MainActivity.getInstance());
            umAuth.getPlatformInfo(MainActivity.getInstance(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    StringBuilder sb = new StringBuilder();
                    // Only the keys are logged, not their values.
                    for (String key : data.keySet()) {
                        sb.append(key).append("\n");
                    }
                    MainActivity.echo("获取UserInfo成功 内容:" + sb);

                    // A missing key gives null here, and that null is saved without a check.
                    String unionId = data.get("unionid");
                    String wxName = data.get("screen_name");
                    String icon = data.get("profile_image_url");


                    GlobalCfg.getInstance().saveWxLogin(unionId, wxName, icon);

                    MainActivity.echo("完成数据设置 unionid:" + GlobalCfg.getInstance().unionid + "wxName" + GlobalCfg.getInstance().wxName + "wxIcon" + GlobalCfg.getInstance().wxIcon);

                    MainActivity.getInstance().mainModule().setState(LoginState.instance);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    Toast.makeText(MainActivity.getInstance(), "授权错误" + platform, Toast.LENGTH_SHORT).show();
                    loginBtn.setVisibility(View.VISIBLE);

                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    loginBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * Private, so the class is reached only through instance.
     */
    private WxLoginWnd() {

    }


    ///////////////////////////////////////////////////////////
// 展示微信登录窗
//////////////////////////////////////////////////////////////
    public void show() {

        MainActivity.getInstance().setContentView(R.layout.activity_main);
        // show() must run before any tap, since the listener uses the loginBtn assigned here.
        loginBtn = MainActivity.getInstance().findViewById(R.id.login_image);
        loginBtn.setOnClickListener(weixinLoginListener);

    }


}
