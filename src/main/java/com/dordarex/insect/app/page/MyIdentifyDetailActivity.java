/*
 * Shows the detail of one earlier identification request in a WebView page. The launching intent
 * supplies requestid and imagepath. The page reads imagepath through appjs.getImagepath and calls
 * appjs.getList, which loads the request's results and then issues one species detail request per
 * result. Each successful detail reply adds a row through addList with that result's type, name,
 * message and time, while failures show the server message as a warning.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.imagecache.ImageCache;
import com.dordarex.insect.app.R;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailResponse;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetdetailResponse;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class MyIdentifyDetailActivity extends MyBasicActivity
{
    // Both come from the intent extras: requestid selects the identification request fetched by
    // pickList, and imagepath is only handed back to the page.
    private String requestid;
    private String imagepath;

    private WebView webview;
    private AppJSObject appjsObject;

    private ImageCache imageCache;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_web_activity);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        this.requestid = bundle.getString("requestid");
        this.imagepath = bundle.getString("imagepath");

        checkAccessToken();
        initMenuButton(this);

        initView();
        initData();
    }

    // 初始化
    private void initView()
    {
        webview = (WebView) findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setJavaScriptEnabled(true);

        // 窗口与html交互
        appjsObject = new AppJSObject();
        webview.addJavascriptInterface(appjsObject, "appjs");

        webview.loadUrl("file:///android_asset/page/myidentifydetail.html");
    }

    // 数据处理
    private void initData()
    {
        imageCache = new ImageCache(this);
    }

    // 昆虫基础详细画面跳转
    private void sendToInfoDetail(String id)
    {
        Intent intent = new Intent(mbContext, InsectInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 识别信息和图片取得
    private void pickList()
    {
        InsectIdentifyGetdetailRequest request = new InsectIdentifyGetdetailRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        request.setRequestid(requestid);

        InsectIdentifyGetdetailCallback callback = new InsectIdentifyGetdetailCallback()
        {
            public void onResult(final InsectIdentifyGetdetailResponse response)
            {
                if (response.getErrcode() == 0)
                {
                    // Each result becomes its own species detail request, so three results give
                    // three requests and up to three addList calls. A result whose lookup fails
                    // gets a warning instead of a row.
                    int len = response.getResultsList().size();
                    for (int i = 0; i < len; ++i)
                    {
                        pickDetail(response.getResultsList().get(i).insectid,
                                response.getResultsList().get(i).insecttype,
                                response.getResultsList().get(i).name,
                                response.getResultsList().get(i).message,
                                response.getResultsList().get(i).time);
                    }
                }
                else if (response.getErrcode() == 401)
                {
                    // Authorisation errors 401 and 403 go to the shared handlers instead of a page
                    // warning.
                    error401();
                }
                else if (response.getErrcode() == 403)
                {
                    error403();
                }
                else
                {
                    webview.loadUrl("javascript:showAlertWarning('" + escapeJs(response.getErrmsg()) + "')");
                }
            }
        };

        InsectsSDK.InsectIdentifyGetdetail(request, callback);
    }

    // 取得昆虫的图片url
    private void pickDetail(String insectid, final String insecttype, final String name, final String message,
            final String time)
    {
        // insectid is looked up at the species level. The other arguments are final so the
        // callback can pass them to addList alongside the detail JSON.
        InsectGetdetailRequest request = new InsectGetdetailRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        request.setType("species");
        request.setId(insectid);

        InsectGetdetailCallback callback = new InsectGetdetailCallback()
        {
            public void onResult(InsectGetdetailResponse response)
            {
                if (response.getErrcode() == 0)
                {
                    // addList takes five quoted arguments in this order: detail JSON, type, name,
                    // message, time. Null values reach the page as the text null, because escapeJs
                    // passes null through.
                    webview.loadUrl("javascript:addList('" + escapeJs(response.getJson_response()) + "','"
                            + escapeJs(insecttype) + "','" + escapeJs(name) + "','" + escapeJs(message) + "','"
                            + escapeJs(time) + "')");
                }
                else
                {
                    webview.loadUrl("javascript:showAlertWarning('" + escapeJs(response.getErrmsg()) + "')");
                }
            }
        };

        InsectsSDK.InsectGetdetail(request, callback);
    }

    // 转义后可安全放入单引号js字符串
    private static String escapeJs(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Backslashes are replaced first so that the escapes added afterwards keep single
        // backslashes. Quotes, CR, LF, percent signs, U+2028 and U+2029 are rewritten so the value
        // stays inside one single-quoted literal in a javascript: URL.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n")
                .replace("\r", "\\r").replace("%", "\\x25").replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * 窗口与html交互
     */
    private class AppJSObject
    {
        // 返回
        @JavascriptInterface
        public void sendBack()
        {
            // This goes through goback, unlike sendMyHome, which calls sendToMyHome.
            goback();
        }

        // 昆虫图片检索
        @JavascriptInterface
        public void sendInsectInfoSearch()
        {
            sendToInsectInfoSearch();
        }

        // 拍照
        @JavascriptInterface
        public void sendCameraSearch()
        {
            sendToCameraSearch();
        }

        // 昆虫识别
        @JavascriptInterface
        public void sendMyHome()
        {
            sendToMyHome();
        }

        // 取得识别图片
        @JavascriptInterface
        public String getImagepath()
        {
            // Returned synchronously to the page; it is null when the intent had no imagepath
            // extra.
            return imagepath;
        }

        // 识别信息和图片取得
        @JavascriptInterface
        public void getList()
        {
            // Starting point of the row loading: nothing is fetched until the page calls it.
            pickList();
        }

        // 昆虫明细画面跳转
        @JavascriptInterface
        public void sendInfoDetail(String id)
        {
            // Opens InsectInfoDetailActivity with id as the only extra.
            sendToInfoDetail(id);
        }
    }
}
