/*
 * setState always exits the old state before entering the new one. update hands each frame's dt to
 * whichever state is current and does nothing before the first setState. onMsg maps each code to a
 * web view, ad, analytics or share action; unknown codes are ignored. Any exception, such as an
 * obj of the wrong type or bad JSON, is logged with its code instead of reaching the looper.
 */
package com.solladex.game1;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.solladex.game1.ad.AdManage;
import com.solladex.game1.share.ShareMrg;
import com.solladex.game1.tools.util.IState;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Holds the current state and runs the messages that states, ads and the page's JS bridge send;
 * the bridge calls come on another thread, so every message is handled on the main looper.
 */
public class MainModule {

    private IState _state;
    private final Handler _handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMsg(msg.what, msg.obj);
        }
    };

    public void setState(IState state) {
        // _state is null only on the first call, which comes from MainActivity.onCreate.
        if (_state != null) {
            _state.exit();
        }
        _state = state;
        _state.enter();
    }

    public void update(int dt) {
        if (_state != null) {
            _state.update(dt);
        }
    }

    public void sendMsg(int what, Object obj) {
        // sendToTarget queues the message on the main-looper handler, so onMsg runs later on the
        // main thread even when the caller is already on it.
        _handler.obtainMessage(what, obj).sendToTarget();
    }

    private void onMsg(int what, Object obj) {
        MainActivity activity = MainActivity.getInstance();
        try {
            switch (what) {
                case 5:
                    MainWebView.instance.returnMainView();
                    break;
                case 102:
                    // 页面准备好了 去掉加载遮罩
                    activity.findViewById(R.id.immmggg).setVisibility(View.GONE);
                    activity.findViewById(R.id.textView1).setVisibility(View.GONE);
                    break;
                case 103:
                    MainWebView.instance.showTitleWebView((String) obj);
                    break;
                case 104:
                    MainWebView.instance.showReserveView((String) obj);
                    break;
                case 105:
                    MainWebView.instance.back();
                    break;
                case 110:
                    // An Integer obj is a type to retry the pending award on; for example,
                    // sendMsg(110, 2) shows the same award again on type 2. A String obj is JSON
                    // such as {"id":7,"type":1} for a new award.
                    if (obj instanceof Integer) {
                        // 播放失败 同一个奖励换平台
                        AdManage.instance.showAd(AdManage.instance.awardID(), (Integer) obj);
                    } else {
                        JSONObject js = new JSONObject((String) obj);
                        AdManage.instance.showAd(js.getInt("id"), js.getInt("type"));
                    }
                    break;
                case 131:
                    // obj is appended as it is, so the page receives, for example,
                    // adVideoResult(7,1,1) for award 7, type 1, result 1.
                    MainWebView.instance.callMainWebJs("adVideoResult(" + AdManage.instance.awardID() + "," + AdManage.instance.awardType() + "," + obj + ")");
                    break;
                case 200:
                    MainWebView.instance.showDefaultWeb((String) obj);
                    break;
                case 400:
                    MobclickAgent.onEvent(activity, (String) obj);
                    break;
                case 500:
                    MainWebView.instance.setVisibleKP();
                    break;
                case 600:
                    ShareMrg.instance.share((String) obj);
                    break;
            }
        } catch (Exception e) {
            MainActivity.echo("消息" + what + "处理失败:" + e);
        }
    }
}
