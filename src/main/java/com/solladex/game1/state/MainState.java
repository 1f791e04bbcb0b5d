/*
 * Shows the game's web client once login has stored uid and sign. enter() builds the client URL
 * with them as query parameters and opens it in MainWebView. update() times message 102 and drives
 * AdManage every frame, and exit() hides the web view.
 */
package com.solladex.game1.state;

import com.solladex.game1.GlobalCfg;
import com.solladex.game1.MainActivity;
import com.solladex.game1.MainWebView;
import com.solladex.game1.ad.AdManage;
import com.solladex.game1.tools.util.IState;

public class MainState implements IState {


    public static final MainState instance = new MainState();

    private int _mTime = 0;
    private boolean _coverHidden = false;
    @Override
    public void enter() {
        MainActivity.echo("进入MainState状态!!!");
        _mTime = 0;
        _coverHidden = false;
        MainWebView.instance.init();
        // Needs uid and sign already set by a login step; both are appended to the URL as they
        // are.
        String url = GlobalCfg.getInstance().clientUrl + "?id="+ GlobalCfg.getInstance().uid+"&sign="+GlobalCfg.getInstance().sign;
        MainWebView.instance.showMainWebView(url);
    }

    @Override
    public void update(int dt) {
        // Fires message 102 once per entry, on the first update after more than 3000 ms of
        // accumulated dt in this state; enter() resets the timer.
        if(!_coverHidden){
            _mTime += dt;
            if(_mTime > 3000){
                _coverHidden = true;
                MainActivity.getInstance().mainModule().sendMsg(102,null);
            }
        }
        // Runs every frame, both before and after the cover message has fired.
        AdManage.instance.updateAD();

    }

    @Override
    public void exit() {
        MainWebView.instance.hide();
    }
}
