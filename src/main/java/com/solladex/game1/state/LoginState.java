/*
 * Logs the player in to the game server with the WeChat icon, name and unionid held in GlobalCfg,
 * then switches the main module to MainState. enter() resets the failure count and sends one GET
 * request. On a reply with res "0", the reply's id, sign and isNew are stored in GlobalCfg and the
 * state is changed. A network failure or an unparsable reply goes through onHttpError, which
 * retries. update() polls every frame and also moves on to MainState once uid, sign and pk are all
 * non-empty.
 */
package com.solladex.game1.state;

import android.net.Uri;
import android.widget.Toast;

import com.solladex.game1.GlobalCfg;
import com.solladex.game1.MainActivity;
import com.solladex.game1.tools.net.CallBackUtil;
import com.solladex.game1.tools.net.OkhttpUtil;
import com.solladex.game1.tools.util.IState;
import com.solladex.game1.tools.util.MathUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginState implements IState{


        /**
         * Shared instance that the state machine switches to, although the constructor is still
         * public.
         */
        public static final LoginState instance = new LoginState();

        /**
         * Retry limit: with 3, one entry sends at most three login requests in all.
         */
        private final int _maxErrorNum;
        /**
         * Counts failed attempts since the last enter(); enter() sets it back to 0.
         */
        private int _errorNum = 0;
        public LoginState(){
            _maxErrorNum = 3;
        }
        @Override
        public void enter(){

            MainActivity.echo("进入状态机--LoginState");
            _errorNum = 0;
            sendHttp();
        }

        @Override
        public void update(int dt){
            // The state stays put while any of uid, sign or pk is empty. When GlobalCfg already
            // holds all three, the first update switches state without waiting for the reply.
            if(GlobalCfg.getInstance().uid.equals("")||GlobalCfg.getInstance().sign.equals("")||GlobalCfg.getInstance().pk.equals("")){


            }else{
                MainActivity.getInstance().mainModule().setState(MainState.instance);
            }

        }



        @Override
        public void exit() {
        }


        /**
         * Query parameters are pid fixed at 10001, i for the icon, n for the name, o for the
         * unionid, v for the HTTP version, p for the platform id, and appv for the installed
         * version name.
         */
        private void sendHttp() {
            String httpurl =  GlobalCfg.httpUrl ;
            String icon = GlobalCfg.getInstance().wxIcon;
            String weiName = GlobalCfg.getInstance().wxName;
            String unionid = GlobalCfg.getInstance().unionid;
            String httpVer = GlobalCfg.getInstance().httpVer;
            // Values are URL-encoded, so a name or icon URL containing '&', '#' or spaces reaches
            // the server whole.
            String url = httpurl + "?pid=10001&i="+Uri.encode(icon)+"&n="+Uri.encode(weiName)+"&o="+Uri.encode(unionid)+"&v="+httpVer+"&p="+GlobalCfg.pid+"&appv="+ MathUtils.getVersionName(MainActivity.getInstance());
            MainActivity.echo("请求登陆地址:"+ url);
            OkhttpUtil.okHttpGet(url, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    MainActivity.echo("请求地址:" + url+"错误内容:"+e.getMessage());
                    onHttpError();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        MainActivity.echo("请求APP登陆返回:"+response);
                        JSONObject jsonObj = new JSONObject(response);
                        String res= jsonObj.getString("res");
                        // res "0" is the only success code; any other value falls to the else
                        // branch.
                        if (res.equals("0")) {
                            GlobalCfg.getInstance().uid = jsonObj.getString("id");
                            GlobalCfg.getInstance().sign = jsonObj.getString("sign");
                            GlobalCfg.getInstance().isNew = jsonObj.getInt("isNew");
                            GlobalCfg.getInstance().updateUser(GlobalCfg.getInstance().uid,GlobalCfg.getInstance().sign);
                            MainActivity.echo("拿到php登陆返回数据 uid=" +GlobalCfg.getInstance().uid+",sign="+GlobalCfg.getInstance().sign);
                            MainActivity.getInstance().mainModule().setState(MainState.instance);
                        }else{
                            String msg = jsonObj.getString("msg");
                            Toast.makeText(MainActivity.getInstance(), "登陆返回"+res+",msg="+msg, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Throwable e){
                        Toast.makeText(MainActivity.getInstance(), "请求登陆失败", Toast.LENGTH_SHORT).show();
                        MainActivity.echo(e.getMessage());
                        onHttpError();
                    }
                }
            });
        }

    /**
     * Worked count: failures raise the counter to 1 and 2, and each time the request is resent.
     * The third failure makes it 3, which is not below 3, so the requests stop.
     */
    private void onHttpError() {
        _errorNum ++;
        if(_errorNum < _maxErrorNum){
            sendHttp();
        }

    }
}
