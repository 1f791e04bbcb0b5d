/*
 * Hosts a game in three WebViews inside one container and bridges their scripts to the native
 * side. init inflates the layout and configures the main, reserve and title views. The show
 * methods then swap which view sits in the container: they attach the wanted one only if it is
 * detached and remove the others. Several script calls on the main view's bridge log and forward a
 * numeric message to MainActivity's main module, while back() and returnMainView() blank and pause
 * the secondary views. The view methods need init first, and hide() destroys the main view, after
 * which callMainWebJs returns without doing anything.
 */
package com.solladex.game1;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solladex.game1.ad.CSJKPVideo;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MainWebView {

    /**
     * Single shared instance; init() fills the view fields on this object, so callers work through
     * this reference.
     */
    public static final MainWebView instance = new MainWebView();
    /**
     * _mainView runs the game, while _reserveView and _titleView show secondary pages; _titleView
     * is attached through _titleViewBox, and each show method leaves only its own view in _box.
     */
    private WebView _mainView, _reserveView, _titleView;
    private final Handler mHandler = new MyHandler(this);
    /**
     * Taken from the main WebView in initWebView and used for the clipboard and toast in
     * copyToClipboard, so it is null until then.
     */
    private Context mContext;
    private LinearLayout _titleViewBox;
    private FrameLayout mSplashContainer;
    private RelativeLayout _box;

    private static class MyHandler extends Handler {
        private WeakReference<MainWebView> mAw;

        MyHandler(MainWebView aw) {
            mAw = new WeakReference<MainWebView>(aw);
        }
    }     ////////////////////////////////////////////////////////////////////
    // MainWebView 主窗口 管理JS交互 游戏主窗口 /////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////

    public class MainViewJs {
        ////////////////////
        // 以下事 JS回调
        ///////////////////
        @JavascriptInterface
        public void showLog(String log) {
            MainActivity.echo(log);
        }

        @JavascriptInterface
        public String getUD() {

            // Joins uid, sign, pk and isNew from GlobalCfg with '#' in that order, so the page can
            // split on '#' into four fields; the values must not contain '#' for that split to
            // line up.
            String ud = GlobalCfg.getInstance().uid + "#" + GlobalCfg.getInstance().sign + "#" + GlobalCfg.getInstance().pk + "#" + GlobalCfg.getInstance().isNew;
            MainActivity.echo("请求了结果:" + GlobalCfg.getInstance().uid);
            return ud;
        }

        @JavascriptInterface
        public void bangD(String mobile, String passWord) {
            MainActivity.echo("请求绑定 用户:" + mobile);
            // Passes the mobile number and password straight to HttpM.pro10002 with no checking
            // here.
            HttpM.pro10002(mobile, passWord);

        }

        @JavascriptInterface
        public void onShowBaseUi() {
            MainActivity.echo("页面已经初始化完成 显示Web");
            // The page calls this once it has initialised; message 102 goes to the main module
            // with no payload.
            MainActivity.getInstance().mainModule().sendMsg(102, null);
        }

	        @JavascriptInterface
	        public void loadAdVideo(int id, int type) {
	            MainActivity.echo("请求视频广告 奖品ID:" + id + ",type=" + type);
	            // Builds the JSON payload by hand, e.g. id 3 and type 1 give {"id":3,"type":1};
	            // both are ints, so no escaping is needed.
	            String js = "{\"id\":" + id + ",\"type\":" + type + "}";
	            MainActivity.getInstance().mainModule().sendMsg(110, js);
	        }

	        @JavascriptInterface
	        public void reLogin(String mobile, String passWord) {
	            MainActivity.echo("请求重新登陆 用户名:" + mobile);
	            HttpM.pro10005(mobile, passWord);
	        }

        @JavascriptInterface
        public void go2Url(String url, boolean onlyImage) {
            MainActivity.echo("申请从浏览器" + (onlyImage ? "需要状态栏" : "不需要状态栏"));

            // onlyImage selects the message code: true posts 103, false posts 104, each with the
            // URL as payload.
            if (onlyImage) {
                MainActivity.getInstance().mainModule().sendMsg(103, url);
            } else {
                MainActivity.getInstance().mainModule().sendMsg(104, url);
            }


        }

        @JavascriptInterface
        public void copyToClipboard(String copyStr) {
            //如果复制的内容有文字的话
            ClipboardManager mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip is set even for an empty or null string, but the confirmation toast shows
            // only when there is text.
            ClipData mClipData = ClipData.newPlainText(null, copyStr);
            mClipboardManager.setPrimaryClip(mClipData);
            if (!TextUtils.isEmpty(copyStr)) {
                Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
            }
        }


        // 上传事件
        @JavascriptInterface
        public void uploadEvent(String name) {
            MainActivity.echo("上传事件：" + name);
            // The event name goes to the main module unchanged as message 400.
            MainActivity.getInstance().mainModule().sendMsg(400, name);
        }


	        @JavascriptInterface
	        public void showCPAd() {

	            // Starts loading through the shared CSJKPVideo instance; nothing is returned to
	            // the page.
	            CSJKPVideo.instance.beginLoad();

	        }
        @JavascriptInterface
        public String getPid() {
            return GlobalCfg.pid;
        }


        //分享
        @JavascriptInterface
        public void goShare(String info) {
            // Passes the share info string untouched as message 600.
            MainActivity.getInstance().mainModule().sendMsg(600, info);
        }
    }

////////////////////////////////////////////////////////////////////////////////
// 返回Main
    ////////////////////////////////////////////////////////////////////////////////

    private boolean _inTitle = false;

    /***
     * titleViewJs
     */
    private class titleViewJs {

        @JavascriptInterface
        public void returnMain() {
            MainActivity.echo("点击了返回!!!");
            // The title and reserve bridges have identical returnMain methods, and each posts
            // message 5 with no payload to the main module.
            MainActivity.getInstance().mainModule().sendMsg(5, null);
        }
    }

    /***
     * reserveViewJs
     */
    private class reserveViewJs {

        @JavascriptInterface
        public void returnMain() {
            MainActivity.echo("点击了返回!!!");
            MainActivity.getInstance().mainModule().sendMsg(5, null);
        }
    }

    private View.OnClickListener _onClickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // showTitleWebView sets _inTitle, and clearing it here means further taps post nothing
            // until the title view is shown again, so 105 goes out once per title visit.
            if (!_inTitle) {
                return;
            }
            _inTitle = false;
            MainActivity.echo("点击了返回按钮!!!");
            MainActivity.getInstance().mainModule().sendMsg(105, null);
        }
    };


    ///////////////////////////////////////////////////////////////////////////////
    // JS逻辑结束
    ///////////////////////////////////////////////////////////////////////////////


    public void init() {
        // 加载Web主试图/////////
        MainActivity.getInstance().setContentView(R.layout.activity_web);

        /////////////////////////
        _box = MainActivity.getInstance().findViewById(R.id.WebViewBox);
        // These lookups depend on the layout set just above; without it findViewById returns null
        // for ids absent from the current layout.
        mSplashContainer = MainActivity.getInstance().findViewById(R.id.splash_container);


        //////////////////////////////////////////
        _titleViewBox = MainActivity.getInstance().findViewById(R.id.titleWebViewBox);
        MainActivity.getInstance().findViewById(R.id.backView).setOnClickListener(_onClickBack);

        // WebView setup comes last because it also finds its views in the layout just inflated.
        initWebView();
    }

    private void initWebView() {

        _mainView = MainActivity.getInstance().findViewById(R.id.MainWebView);
        // The Context that copyToClipboard uses comes from the main view.
        mContext = _mainView.getContext();
        _reserveView = MainActivity.getInstance().findViewById(R.id.ReserveWebView);
        _titleView = MainActivity.getInstance().findViewById(R.id.titleWebView);

        initView(_mainView);
        initView(_reserveView);
        initView(_titleView);

        //////////////////////////////////////////////////////////
        _mainView.addJavascriptInterface(new MainViewJs(), "luck_m");
        _reserveView.addJavascriptInterface(new reserveViewJs(), "luck_m");
        _titleView.addJavascriptInterface(new titleViewJs(), "luck_m");


    }

    private void initView(WebView webView) {
        // Applies the same settings and clients to each view; JavaScript must be enabled for the
        // bridges added afterwards to be callable.
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webView.requestFocus();

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        // A fixed 100 percent text zoom keeps page layout independent of the system font size
        // setting.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

	            @Override
	            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

	                try {
	                    // egretlib 下的基础JS从本地assets读取
	                    if (url.indexOf("//egretlib/") != -1) {

	                        String[] vars = url.split("//egretlib/");
	                        if (vars.length >= 2) {

	                            MainActivity.echo(vars[1] + "基础JS使用本地资源");

	                            // If no asset has that name, open throws; the catch below logs the
	                            // message and the request falls through to default loading.
	                            InputStream is = MainActivity.getInstance().getAssets().open(vars[1]);
	                            return new WebResourceResponse("application/javascript", "UTF-8", is);
	                        }
	                    }


	                } catch (Throwable e) {
	                    MainActivity.echo(e.getMessage());
	                }


	                MainActivity.echo(url);
	                // Every request that reaches this point is logged and left to the WebView's
	                // default handling.
	                return super.shouldInterceptRequest(view, url);
	            }
	////////////////////////////////////////////////////////////////////////////////////////////
	        });


	    }

	    ////////////////////////////////////////////////
	    //  显示开屏广告容器
	    //////////////////////////////////////////////
	    public void setVisibleKP() {
	        // Makes the splash container found in init visible; init must have run first, or
	        // mSplashContainer is null.
	        mSplashContainer.setVisibility(View.VISIBLE);
	    }

    /**
     * Maps a URL to a MIME type by substring search in a fixed order and returns the first hit;
     * e.g. bg.png?v=2 contains .png and yields image/png, and a URL that matches none gives an
     * empty string.
     */
    private String getTypeByUrl(String url) {

        if (url.indexOf(".jpg") != -1) {

            return "image/jpeg";
        }
        if (url.indexOf(".png") != -1) {

            return "image/png";
        }
        if (url.indexOf(".js") != -1) {

            return "application/javascript";
        }
        if (url.indexOf(".mp3") != -1) {

            return "audio/mp3";
        }

        if (url.indexOf(".fnt") != -1) {

            return "application/octet-stream";
        }
        if (url.indexOf(".txt") != -1) {

            return "text/plain";
        }
        if (url.indexOf(".json") != -1) {

            return "application/json";
        }

        return "";
    }

    ////////////////////////////////////////////////////////////////////////////////
// 返回Main
    ////////////////////////////////////////////////////////////////////////////////
    public void back() {

        // Returns to the reserve view only while it still holds an http page; after returnMainView
        // it holds about:blank, which fails this test and falls through to the main view.
        if (_reserveView.getUrl() != null) {
            if (_reserveView.getUrl().contains("http")) {


                // Blanks and pauses the title view and detaches its box, then reattaches the
                // reserve view if needed and resumes it, so back steps from the title page to the
                // reserve page.
                this.pauseView(_titleView);

                _box.removeView(_titleViewBox);
                _titleView.removeAllViews();
                _titleView.loadUrl("about:blank");

                if (_reserveView.getParent() == null) {
                    _box.addView(_reserveView);
                }

                _reserveView.onResume();
                return;
            }
        }

        returnMainView();

    }

    ///////////////////////////////////////////
    // 显示主Web窗口
    //////////////////////////////////////////
    public void showMainWebView(String url) {
        MainActivity.echo("进入主WEBVIEW");
        _mainView.loadUrl(url);

        // addView throws for a view that already has a parent, hence the parent check before
        // attaching.
        if (_mainView.getParent() == null) {
            _box.addView(_mainView);
        }
        _mainView.onResume();
        ///////////////////////////////////////

        _box.removeView(_titleViewBox);
        _box.removeView(_reserveView);

    }

    //////////////////////////////////////////////
    // 默认浏览器
    //////////////////////////////////////////
    public void showDefaultWeb(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        MainActivity.getInstance().startActivity(intent);
    }

    /////////////////////////////////
    // 显示标题Web窗口
    /////////////////////////////////

    public void showTitleWebView(String url) {
        MainActivity.echo("进入标题WEBVIEW");
        // Enables the back-button listener, which ignores taps while this flag is false.
        _inTitle = true;
        Map<String, String> heads = new HashMap<String, String>();
        // Every title page load sends this fixed Referer header along with the URL.
        heads.put("Referer", "http://pay.game.example");

        ///////////////////////////////////////
        _titleView.loadUrl(url, heads);
        _titleView.onResume();
        //////////////////////////////////
        if (_titleViewBox.getParent() == null) {
            _box.addView(_titleViewBox);
        }
        //////////////////////////////
        _box.removeView(_mainView);
        _box.removeView(_reserveView);


    }

    public void showReserveView(String url) {
        MainActivity.echo("进入从WEBVIEW");
        _reserveView.loadUrl(url);

        _reserveView.onResume();

        if (_reserveView.getParent() == null) {
            _box.addView(_reserveView);
        }

        _box.removeView(_mainView);
        _box.removeView(_titleViewBox);


    }

    ///////////////////////////////////////////////////////////
    public void returnMainView() {

        // Blanks and pauses both secondary views before they are detached.
        this.pauseView(_reserveView);
        this.pauseView(_titleView);

        // 都暂停//////////
        _box.removeView(_reserveView);
        _box.removeView(_titleViewBox);

        //////////////////////
        _titleView.removeAllViews();
        _reserveView.removeAllViews();

        // After this, getUrl on the reserve view is no longer an http page, which is what back()
        // tests to skip it.
        _reserveView.loadUrl("about:blank");
        _titleView.loadUrl("about:blank");

        if (_mainView.getParent() == null) {
            _box.addView(_mainView);
        }
        _mainView.onResume();
    }

    /**
     * Used for both secondary views: drops their back/forward history, swaps the page for
     * about:blank and pauses the WebView.
     */
    private void pauseView(WebView webView) {

        webView.clearHistory();
        webView.loadUrl("about:blank");
        webView.onPause();
    }

    ///////////////////////////////////////
//  停用整个游戏窗口
    ///////////////////////////////////////
    public void hide() {

        // Detaches every child of _box and destroys the main view; callMainWebJs checks for the
        // null set below.
        _box.removeAllViews();
        _mainView.clearHistory();
        _mainView.loadUrl("about:blank");
        _mainView.destroy();

        _mainView = null;

    }/////////////////////////////////////////////////////////////////////
///////////////////
// MainWebViewAPI
    ////////////////////////////////////

    public void callMainWebJs(String js) {
        // Skips silently when hide() has destroyed the main view or when it is detached from the
        // container, e.g. while the title view is shown.
        if (_mainView == null || _mainView.getParent() == null) {
            return;
        }

        // The null callback discards whatever the script returns.
        _mainView.evaluateJavascript(js, null);
    }


}
