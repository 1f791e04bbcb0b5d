/*
 * Empty activity that inherits all its WeChat callback handling from Umeng's WXCallbackActivity.
 */
package com.solladex.game1.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {    
}
