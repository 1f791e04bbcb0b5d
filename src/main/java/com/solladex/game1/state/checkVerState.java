/*
 * Checks the installed version against the server before login. On a matching reply with res "0",
 * the download, PHP and H5 addresses in GlobalCfg are replaced. It then logs in directly when a
 * unionid is already held, or shows the WeChat login window. A mismatch or non-zero res shows a
 * "version too old" screen and sends message 200 with a download URL. Network failures and
 * unparsable replies from both requests retry the version check through onHttpError.
 */
package com.solladex.game1.state;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solladex.game1.GlobalCfg;
import com.solladex.game1.MainActivity;
import com.solladex.game1.R;
import com.solladex.game1.WxLoginWnd;
import com.solladex.game1.ad.AdManage;
import com.solladex.game1.tools.net.CallBackUtil;
import com.solladex.game1.tools.net.OkhttpUtil;
import com.solladex.game1.tools.util.IState;
import com.solladex.game1.tools.util.MathUtils;

import okhttp3.Call;

import org.json.JSONObject;

public class checkVerState implements IState {


    public static final checkVerState instance = new checkVerState();

    /**
     * Retry limit of 3, counted against the single counter below.
     */
    private final int _maxErrorNum;
    /**
     * Shared by the version check and the login request, and never reset, so failures add up over
     * every entry into this state.
     */
    private int _errorNum = 0;
    public checkVerState(){
        _maxErrorNum = 3;
    }


    @Override
    public void enter() {
        // Unlike LoginState, enter() does not reset _errorNum before sending.
        sendCheckVer();
    }

    @Override
    public void update(int dt) {
        // Ads keep updating while the version and login requests are pending.
        AdManage.instance.updateAD();
    }

    @Override
    public void exit() {

    }


    /**
     * Sends the same login request as LoginState but without the p parameter. It reads httpUrl,
     * which sendCheckVer has just replaced with the reply's apkphp.
     */
    private void sendHttp() {
        final String httpurl =  GlobalCfg.httpUrl ;
        String icon = GlobalCfg.getInstance().wxIcon;
        String name = GlobalCfg.getInstance().wxName;
        String unionid = GlobalCfg.getInstance().unionid;
        String httpver = GlobalCfg.getInstance().httpVer;
        String url = httpurl + "?pid=10001&i="+Uri.encode(icon)+"&n="+Uri.encode(name)+"&o="+Uri.encode(unionid)+"&v="+httpver+"&appv="+ MathUtils.getVersionName(MainActivity.getInstance());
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
                    // A reply with res other than "0" does nothing further and is not retried.
                    if (res.equals("0")) {
                        GlobalCfg.getInstance().uid = jsonObj.getString("id");
                        GlobalCfg.getInstance().sign = jsonObj.getString("sign");
                        GlobalCfg.getInstance().isNew = jsonObj.getInt("isNew");
                        GlobalCfg.getInstance().updateUser(GlobalCfg.getInstance().uid,GlobalCfg.getInstance().sign);
                        MainActivity.echo("拿到php登陆返回数据 uid=" +GlobalCfg.getInstance().uid+",sign="+GlobalCfg.getInstance().sign);
                        MainActivity.getInstance().mainModule().setState(MainState.instance);
                    }
                }catch (Throwable e){
                    MainActivity.echo(e.getMessage());
                    onHttpError();
                }
            }
        });
    }
    private void sendCheckVer() {
        // The query starts with an empty field, so for version name 1.2 the URL ends in
        // "?&appv=1.2".
        final String checkVerUrl =  GlobalCfg.checkVerUrl+"?"+"&appv="+ MathUtils.getVersionName(MainActivity.getInstance());
        MainActivity.echo("请求检查版本:"+ checkVerUrl);
        OkhttpUtil.okHttpGet(checkVerUrl, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                MainActivity.echo("请求地址:" + checkVerUrl+"错误内容:"+e.getMessage());
                onHttpError();
            }

            @Override
            public void onResponse(String response) {
                try {
                    MainActivity.echo("checkVerUrl:"+response);
                    JSONObject jsonObj = new JSONObject(response);
                    // getString throws when "res" or "apkver" is missing. The catch below then
                    // counts it as a failure and retries.
                    String res= jsonObj.getString("res");
                    String apkver= jsonObj.getString("apkver");
                    // apkver must equal verStr exactly, so "1.2" against "1.2.0" counts as a
                    // mismatch and takes the old-version branch.
                    if (res.equals("0") && apkver.equals(GlobalCfg.getInstance().verStr)) {
                        // These assignments must come before sendHttp, which reads httpUrl, and
                        // before MainState, which reads clientUrl.
                        GlobalCfg.apkDownUrl = jsonObj.getString("apkdownurl");
                        GlobalCfg.httpUrl = jsonObj.getString("apkphp");
                        GlobalCfg.getInstance().clientUrl = jsonObj.getString("apkh5");
                        if(checkVerState.instance.checkLoginStatus()){
                            checkVerState.instance.sendHttp();
                        }else{
                            WxLoginWnd.instance.show();
                        }
                    }else {
                        Toast.makeText(MainActivity.getInstance(), "当前版本过低，请下载重新安装新版本", Toast.LENGTH_SHORT).show();
                        // The download URL passed is the reply's apkdownurl, or the one already
                        // held when the reply has none.
                        MainActivity.getInstance().mainModule().sendMsg(200,jsonObj.optString("apkdownurl",GlobalCfg.apkDownUrl));
                        // Replaces the whole screen with the activity_web layout, centres the
                        // notice text and tints the cover image grey. Nothing is retried and the
                        // state does not change.
                        MainActivity.getInstance().setContentView(R.layout.activity_web);
                        TextView textView = MainActivity.getInstance().findViewById(R.id.textView1);
                        textView.setGravity(Gravity.CENTER);
                        final ImageView cover = MainActivity.getInstance().findViewById(R.id.immmggg);
                        cover.setColorFilter(Color.GRAY,PorterDuff.Mode.MULTIPLY);
                        textView.setText("当前版本过低，请下载重新安装新版本");
                    }
                }catch (Throwable e){
                    MainActivity.echo(e.getMessage());
                    onHttpError();
                }
            }
        });
    }


    /**
     * Because the counter is never reset, once three failures have happened in total, later errors
     * send no further version check.
     */
    private void onHttpError() {
        _errorNum ++;
        if(_errorNum < _maxErrorNum){
            sendCheckVer();
        }

    }
    /**
     * An empty unionid means no WeChat identity is held yet, so the caller shows the login window
     * instead of logging in directly.
     */
    private boolean checkLoginStatus(){
        if(GlobalCfg.getInstance().unionid.equals(""))
            return false;
        return true;
    }
}
