/*
 * Shows an insect identification for one uploaded image inside a WebView page, and carries out
 * what the page asks for through the appjs bridge. onCreate fills the image and prior-result
 * fields from the intent extras, then loads the page, and doIdentify fills its detail table. Later
 * page calls start InsectsSDK requests whose callbacks push results back through javascript: URLs,
 * with each string passed through escapeJs. identify stores the result lists id, type and percent,
 * which getAllInsectImage later reads to fetch one picture per row, so that call gives nothing
 * until an identify call has succeeded. accept and identifySend return to the home screen on
 * success.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.insect.app.R;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailResponse;
import com.dordarex.insect.app.sdk.data.InsectGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectGetlistResponse;
import com.dordarex.insect.app.sdk.data.InsectIdentifyRequestCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyRequestRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyRequestResponse;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptCallback;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptRequest;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptResponse;
import com.dordarex.insect.app.sdk.data.InsectImageIdentifyCallback;
import com.dordarex.insect.app.sdk.data.InsectImageIdentifyRequest;
import com.dordarex.insect.app.sdk.data.InsectImageIdentifyResponse;

import java.util.ArrayList;

/**
 * 我的昆虫识别窗口
 * 
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class MyIdentifyActivity extends MyBasicActivity
{
    // Values taken from the launching intent's extras. imageid and imagekey go into requests,
    // imageurl is handed to the page through getImagePath, and aiid with aitype choose the detail
    // shown by doIdentify.
    private String imageid;
    private String imagekey;
    private String imageurl;
    private String aiid;
    private String aitype;

    // Parallel lists from the last successful identify response: entry i of id, type and percent
    // describe the same result row, and i is the row index later sent to setImg. They stay null
    // until doIdentifyNew succeeds.
    private ArrayList<String> id;
    private ArrayList<String> type;
    private ArrayList<String> percent;

    private WebView webview;
    private AppJSObject appjsObject;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_web_activity);

        Intent intent = this.getIntent();
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // each getString call below would then throw.
        Bundle bundle = intent.getExtras();
        this.imageid = bundle.getString("imageid");
        this.imagekey = bundle.getString("imagekey");
        this.imageurl = bundle.getString("imageurl");
        this.aiid = bundle.getString("aiid");
        this.aitype = bundle.getString("aitype");

        checkAccessToken();
        initMenuButton(this);

        // initView must run before initData, because doIdentify posts work to webview, which is
        // only assigned in initView.
        initView();
        initData();
    }

    // 初始化
    private void initView()
    {
        webview = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setJavaScriptEnabled(true);

        // 窗口与html交互
        appjsObject = new AppJSObject();
        // The bridge is exposed to page scripts as window.appjs, so the page calls
        // appjs.identify(), appjs.accept(...) and so on. These calls arrive on a WebView
        // background thread, not the UI thread.
        webview.addJavascriptInterface(appjsObject, "appjs");

        webview.loadUrl("file:///android_asset/page/myindentify.html");
    }

    // 数据处理
    private void initData()
    {
        doIdentify();
    }

    // 返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes to the home screen and returns without calling super.onKeyDown, so the
        // activity's default back handling does not start here. Every other key keeps the default
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            sendToMyHome();
            return false;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 识别结果：接受
    private void doAccept(String id, String type, String memo)
    {
        // Records the user's choice of result for the current image: id and type pick the insect,
        // and memo is free text from the page.
        InsectImageAcceptRequest request = new InsectImageAcceptRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        request.setImageid(imageid);
        request.setId(id);
        request.setType(type);
        request.setMemo(memo);

        InsectImageAcceptCallback callback = new InsectImageAcceptCallback()
        {
            public void onResult(InsectImageAcceptResponse response)
            {
                // Errcode 0 means the server took the choice. Any other code leaves the user on
                // this page with the server's message shown as a warning.
                if (response.getErrcode() == 0)
                {
                    sendToMyHome();
                }
                else
                {
                    webview.loadUrl("javascript:showAlertWarning('" + escapeJs(response.getErrmsg()) + "')");
                }
            }
        };

        InsectsSDK.InsectImageAccept(request, callback);
    }

    // 识别结果：发送新的识别
    private void doIdentifySend(String message)
    {
        // Sends the current image with the user's message as a new identification request. Success
        // returns home, and failure shows errmsg in the page.
        InsectIdentifyRequestRequest request = new InsectIdentifyRequestRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        request.setImageid(imageid);
        request.setMessage(message);

        InsectIdentifyRequestCallback callback = new InsectIdentifyRequestCallback()
        {
            public void onResult(InsectIdentifyRequestResponse response)
            {
                if (response.getErrcode() == 0)
                {
                    sendToMyHome();
                }
                else
                {
                    webview.loadUrl("javascript:showAlertWarning('" + escapeJs(response.getErrmsg()) + "')");
                }
            }
        };

        InsectsSDK.InsectIdentifyRequest(request, callback);
    }

    // 识别结果：重新识别
    private void doIdentifyNew()
    {
        // Runs identification of the current image again, naming it by imageid together with
        // imagekey.
        InsectImageIdentifyRequest request = new InsectImageIdentifyRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        request.setImageid(imageid);
        request.setImagekey(imagekey);

        InsectImageIdentifyCallback callback = new InsectImageIdentifyCallback()
        {
            public void onResult(InsectImageIdentifyResponse response)
            {
                if (response.getErrcode() == 0)
                {
                    // 保存识别结果
                    id = response.getId();
                    type = response.getType();
                    percent = response.getPercent();

                    // 识别结果绑定
                    webview.loadUrl("javascript:setJsonData('" + escapeJs(response.getJson_response()) + "')");
                }
                else
                {
                    // On failure the page's result data is first set to an empty string, so
                    // results from an earlier identify call are not left on screen under the
                    // warning.
                    webview.loadUrl("javascript:setJsonData('')");
                    webview.loadUrl("javascript:showAlertWarning('" + escapeJs(response.getErrmsg()) + "')");
                }
            }
        };

        InsectsSDK.InsectImageIdentify(request, callback);
    }

    // 取得识别结果的所有昆虫的图片
    private void pickAllInsectImage()
    {
        // Nothing happens before a successful identify, since both lists start null. For three
        // results the loop issues three detail requests with indexes "0", "1" and "2". type and
        // percent must hold at least as many entries as id, since they are read with the same
        // index.
        if ((id != null) && (type != null))
        {
            int len = id.size();
            for (int i = 0; i < len; i++)
            {
                Log.i("IdentifyActivity", "percent: " + percent.get(i));
                pickInsectImage(Integer.toString(i), id.get(i), type.get(i));
            }
        }
    }

    // 取得昆虫的图片
    private void pickInsectImage(final String index, String id, final String type)
    {
        // The parameters id and type shadow the fields of the same names and hold this single
        // row's values. The request always asks for the species level, whatever the row's type.
        InsectGetdetailRequest request = new InsectGetdetailRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        request.setType("species");
        request.setId(id);

        InsectGetdetailCallback callback = new InsectGetdetailCallback()
        {
            public void onResult(InsectGetdetailResponse response)
            {
                if (response.getErrcode() == 0)
                {
                    // index, captured from the parameter, tells setImg which row this picture
                    // belongs to, so each image lands in the right row whatever order the
                    // responses return in.
                    final ArrayList<String> images = response.getStdimages();

                    // For type "1" with more than two images, slot 2 is used, or slot 3 when slot
                    // 2 contains "noimage" and there is a slot 3. For example, [a, b, c-noimage, d]
                    // gives d. Other types use slot 0, or slot 1 when slot 0 contains "noimage"
                    // and there is a slot 1. A non-zero errcode or an empty list leaves the row
                    // without an image.
                    if ("1".equals(type) && (images.size() > 2))
                    {
                        if (images.get(2).indexOf("noimage") == -1 || images.size() == 3)
                        {
                            // webview.post queues the loadUrl on the view's UI thread.
                            webview.post(new Runnable()
                            {
                                public void run()
                                {
                                    webview.loadUrl("javascript:setImg('" + index + "','" + escapeJs(images.get(2)) + "')");
                                }
                            });
                        }
                        else
                        {
                            webview.post(new Runnable()
                            {
                                public void run()
                                {
                                    webview.loadUrl("javascript:setImg('" + index + "','" + escapeJs(images.get(3)) + "')");
                                }
                            });
                        }
                    }
                    else if (images.size() > 0)
                    {
                        if (images.get(0).indexOf("noimage") == -1 || images.size() == 1)
                        {
                            webview.post(new Runnable()
                            {
                                public void run()
                                {
                                    webview.loadUrl("javascript:setImg('" + index + "','" + escapeJs(images.get(0)) + "')");
                                }
                            });
                        }
                        else
                        {
                            webview.post(new Runnable()
                            {
                                public void run()
                                {
                                    webview.loadUrl("javascript:setImg('" + index + "','" + escapeJs(images.get(1)) + "')");
                                }
                            });
                        }
                    }
                }
            }
        };

        InsectsSDK.InsectGetdetail(request, callback);
    }

    // 未识别结果：昆虫明细
    private void doIdentify()
    {
        // Without a preset aiid, the table gets aiid and aitype with an empty name and image.
        // escapeJs passes null through, so a null aiid reaches the page as the text null.
        if ((aiid == null) || "".equals(aiid))
        {
            // 昆虫明细绑定
            webview.post(new Runnable()
            {
                public void run()
                {
                    webview.loadUrl("javascript:setTableData('" + escapeJs(aiid) + "','" + escapeJs(aitype) + "','','')");
                }
            });
        }
        else
        {
            // With an aiid, the species detail for it supplies the name and image for the table.
            InsectGetdetailRequest request = new InsectGetdetailRequest();
            request.setSdk_url(sdk_url);
            request.setAccess_token(access_token);
            request.setUser_token(user_token);
            request.setType("species");
            request.setId(aiid);

            InsectGetdetailCallback callback = new InsectGetdetailCallback()
            {
                public void onResult(final InsectGetdetailResponse response)
                {
                    if (response.getErrcode() == 0)
                    {
                        final ArrayList<String> images = response.getStdimages();

                        // There is no noimage fallback here, unlike pickInsectImage. Type "1" with
                        // at least three images takes slot 2 as it is, and any other case takes
                        // slot 0, or an empty image when the list is empty. For example, type "2"
                        // with [a, b] shows a.
                        if ("1".equals(aitype) && (images.size() > 2))
                        {
                            webview.post(new Runnable()
                            {
                                public void run()
                                {
                                    webview.loadUrl("javascript:setTableData('" + escapeJs(aiid) + "','" + escapeJs(aitype) + "','"
                                            + escapeJs(response.getName()) + "','" + escapeJs(images.get(2)) + "')");
                                }
                            });
                        }
                        else
                        {
                            webview.post(new Runnable()
                            {
                                public void run()
                                {
                                    webview.loadUrl("javascript:setTableData('" + escapeJs(aiid) + "','" + escapeJs(aitype) + "','"
                                            + escapeJs(response.getName()) + "','" + escapeJs(images.size() > 0 ? images.get(0) : "") + "')");
                                }
                            });
                        }
                    }
                    else
                    {
                        // 昆虫明细绑定
                        webview.post(new Runnable()
                        {
                            public void run()
                            {
                                // A failed detail lookup shows the same table as the no-aiid case,
                                // with no warning.
                                webview.loadUrl("javascript:setTableData('" + escapeJs(aiid) + "','" + escapeJs(aitype) + "','','')");
                            }
                        });
                    }
                }
            };

            InsectsSDK.InsectGetdetail(request, callback);
        }
    }

    // 窗口跳转: 昆虫明细
    private void goInsectDetail(String id)
    {
        // Passes the chosen id as the only extra, under the key "id".
        Intent intent = new Intent(mbContext, InsectInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // 昆虫基础数据：目绑定
    private void pickOrderlist()
    {
        InsectGetlistRequest request = new InsectGetlistRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        // The four pick*list methods differ only in the level requested ("order", "family",
        // "genus" or "species") and the page function that receives the JSON. Only this one sends
        // 401 and 403 to error401 and error403; the others show every non-zero errmsg as a
        // warning.
        request.setType("order");

        InsectGetlistCallback callback = new InsectGetlistCallback()
        {
            public void onResult(final InsectGetlistResponse response)
            {
                if (response.getErrcode() == 0)
                {
                    webview.post(new Runnable()
                    {
                        public void run()
                        {
                            webview.loadUrl("javascript:setOrderlist('" + escapeJs(response.getJson_response()) + "')");
                        }
                    });
                }
                else if (response.getErrcode() == 401)
                {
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

        InsectsSDK.InsectGetlist(request, callback);
    }

    // 昆虫基础数据：科绑定
    private void pickFamilylist()
    {
        InsectGetlistRequest request = new InsectGetlistRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        request.setType("family");

        InsectGetlistCallback callback = new InsectGetlistCallback()
        {
            public void onResult(final InsectGetlistResponse response)
            {
                if (response.getErrcode() == 0)
                {
                    webview.post(new Runnable()
                    {
                        public void run()
                        {
                            webview.loadUrl("javascript:setFamilylist('" + escapeJs(response.getJson_response()) + "')");
                        }
                    });
                }
                else
                {
                    webview.loadUrl("javascript:showAlertWarning('" + escapeJs(response.getErrmsg()) + "')");
                }
            }
        };

        InsectsSDK.InsectGetlist(request, callback);
    }

    // 昆虫基础数据：属绑定
    private void pickGenuslist()
    {
        InsectGetlistRequest request = new InsectGetlistRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        request.setType("genus");

        InsectGetlistCallback callback = new InsectGetlistCallback()
        {
            public void onResult(final InsectGetlistResponse response)
            {
                if (response.getErrcode() == 0)
                {
                    webview.post(new Runnable()
                    {
                        public void run()
                        {
                            webview.loadUrl("javascript:setGenuslist('" + escapeJs(response.getJson_response()) + "')");
                        }
                    });
                }
                else
                {
                    webview.loadUrl("javascript:showAlertWarning('" + escapeJs(response.getErrmsg()) + "')");
                }
            }
        };

        InsectsSDK.InsectGetlist(request, callback);
    }

    // 昆虫基础数据：种绑定
    private void pickSpecieslist()
    {
        InsectGetlistRequest request = new InsectGetlistRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        request.setType("species");

        InsectGetlistCallback callback = new InsectGetlistCallback()
        {
            public void onResult(final InsectGetlistResponse response)
            {
                if (response.getErrcode() == 0)
                {
                    webview.post(new Runnable()
                    {
                        public void run()
                        {
                            webview.loadUrl("javascript:setSpecieslist('" + escapeJs(response.getJson_response()) + "')");
                        }
                    });
                }
                else
                {
                    webview.loadUrl("javascript:showAlertWarning('" + escapeJs(response.getErrmsg()) + "')");
                }
            }
        };

        InsectsSDK.InsectGetlist(request, callback);
    }

    // 取得昆虫的图片url
    private void pickInsect(String id)
    {
        // Hands the whole species detail JSON for id to the page's setBotimg, leaving the choice
        // of image to the page.
        InsectGetdetailRequest request = new InsectGetdetailRequest();
        request.setSdk_url(sdk_url);
        request.setAccess_token(access_token);
        request.setUser_token(user_token);
        request.setType("species");
        request.setId(id);

        InsectGetdetailCallback callback = new InsectGetdetailCallback()
        {
            public void onResult(final InsectGetdetailResponse response)
            {
                if (response.getErrcode() == 0)
                {
                    webview.post(new Runnable()
                    {
                        public void run()
                        {
                            webview.loadUrl("javascript:setBotimg('" + escapeJs(response.getJson_response()) + "')");
                        }
                    });
                }
                else
                {
                    webview.loadUrl("javascript:showAlertWarning('" + escapeJs(response.getErrmsg()) + "')");
                }
            }
        };

        InsectsSDK.InsectGetdetail(request, callback);
    }

    // 转义为单引号js字符串的内容
    private static String escapeJs(String value)
    {
        // null is returned unchanged, so in the string concatenations of the callers it appears as
        // the text null.
        if (value == null)
        {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added by the later replacements are
        // not doubled again. For example, it's becomes it\'s and a\b becomes a\\b. Percent signs
        // become \x25 so that loadUrl does not read them as URL escapes in the javascript: URL.
        // U+2028 and U+2029 are escaped because they end a JavaScript string literal just as a
        // newline does.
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
            sendToMyHome();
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
        public String getImagePath()
        {
            // Returned synchronously to the calling script: the imageurl extra unchanged, or null
            // if the intent had none.
            return imageurl;
        }

        // 识别结果：发送新的识别
        @JavascriptInterface
        public void identifySend(String message)
        {
            doIdentifySend(message);
        }

        // 识别结果：重新识别
        @JavascriptInterface
        public void identify()
        {
            // Starts a new identification. The results arrive later through setJsonData, not as a
            // return value.
            doIdentifyNew();
        }

        // 取得识别结果的所有昆虫的图片
        @JavascriptInterface
        public void getAllInsectImage()
        {
            // Useful only after identify has succeeded; until then the result lists are null and
            // this does nothing.
            pickAllInsectImage();
        }

        // 识别结果：接受
        @JavascriptInterface
        public void accept(String id, String type, String memo)
        {
            // The arguments come straight from the page and are sent to the server unchanged.
            doAccept(id, type, memo);
        }

        // 昆虫基础数据：目绑定
        @JavascriptInterface
        public void getOrderlist()
        {
            pickOrderlist();
        }

        // 昆虫基础数据：科绑定
        @JavascriptInterface
        public void getFamilylist()
        {
            pickFamilylist();
        }

        // 昆虫基础数据：属绑定
        @JavascriptInterface
        public void getGenuslist()
        {
            pickGenuslist();
        }

        // 昆虫基础数据：种绑定
        @JavascriptInterface
        public void getSpecieslist()
        {
            pickSpecieslist();
        }

        // 昆虫图片url取得
        @JavascriptInterface
        public void getImagelist(String id)
        {
            // The result goes to the page through setBotimg, not as a return value.
            pickInsect(id);
        }

        // 昆虫明细画面
        @JavascriptInterface
        public void sendInsectDetail(String id)
        {
            // Opens InsectInfoActivity for the given id.
            goInsectDetail(id);
        }
    }
}
