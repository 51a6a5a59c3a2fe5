/*
 * Object exposed to a WebView's JavaScript. Methods marked @JavascriptInterface let the page read
 * SDK constants, open other apps, the dialer or a browser, keep strings in a key-value store, call
 * a server API and start payments; the unmarked public methods serve Java callers. Entry points
 * that use the hosting U2PayActivity first return early if it is null. Payment results from
 * payCallBack and alipay are reported through U2BridgeDelegate.bridge.pay, and then the activity
 * is closed. When U2SDKService.isVeGameEngine is set, links and payments go to U2CloudTool instead
 * of being opened on this device.
 */
package com.u2.sdk.net;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.u2.sdk.core.U2BridgeDelegate;
import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.PayResult;
import com.u2.sdk.ui.U2LoadingDialog;
import com.u2.sdk.ui.U2PayActivity;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.ThreadPoolManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import third.device.DeviceHelper;
import third.fastkv.FastKV;
import third.toast.U2Toast;

public class U2JsBridge {

    private U2LoadingDialog mLoading;

    /**
     * Store named "u2_bridge_" plus the agent id, so each agent id reads and writes its own data.
     */
    private FastKV mKv;

    private final U2PayActivity mActivity;

    /**
     * With a null activity nothing else is set up and mKv stays null. A missing
     * U2SDKService.agentId is replaced globally with a default before the store is named, so later
     * readers of agentId also see that default.
     */
    public U2JsBridge(U2PayActivity activity) {
        this.mActivity = activity;
        if (mActivity == null) return;
        if (mLoading == null) mLoading = new U2LoadingDialog(mActivity);
        String agentId = U2SDKService.agentId;
        if (U2SDKService.agentId == null)
            U2SDKService.agentId = agentId = "cps001";
        this.mKv = new FastKV.Builder(mActivity.getApplicationContext(), "u2_bridge_" + agentId).build();
    }

    /**
     * 拨打电话
     */
    private void call(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * key is appended as the last query value of a deep link. If no installed app handles the
     * link, startActivity throws, which is caught and shown as a toast.
     */
    private void joinQQGroup(String key) {
        if (mActivity == null) return;
        Intent intent = new Intent();
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            new U2Toast().showShort("未安装手Q或安装的版本不支持");
        }
    }

    private String map2Json(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        Set<String> keys = map.keySet();
        for (String key : keys) {
            String value = map.get(key);
            builder.append("\"").append(key).append("\"").append(":")
                    .append("\"").append(value).append("\"").append(",");
        }
        return builder.substring(0, builder.length() - 1) + "}";
    }

    /**
     * Opens a chat deep link for the given account number. Failure to start it is caught and
     * reported by toast.
     */
    private void session(String qq) {
        if (mActivity == null) return;
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.mActivity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            new U2Toast().showShort("未安装手Q或安装的版本不支持");
        }
    }

    @JavascriptInterface
    public String getInterface() {
        return "sdkcall";
    }

    @JavascriptInterface
    public String sdkVersion() {
        return "1.0.1-241012";
    }

    @JavascriptInterface
    public String sdkGeneration() {
        return "1";
    }

    /**
     * Checks that the target package is installed before building the intent, so a missing app
     * gives a prompt toast rather than a failed launch.
     */
    @JavascriptInterface
    public void qqOnline(String qq) {
        if (mActivity == null) return;
        Logger.msg("qqOnline  qq:" + qq);
        if (isQQAvilible(mActivity)) {
            session(qq);
        } else
            new U2Toast().showShort("请先安装QQ客户端");
    }

    /**
     * zone is only logged; only key is used to build the group-join link.
     */
    @JavascriptInterface
    public void qqZone(String zone, String key) {
        if (mActivity == null) return;
        Logger.msg("qqZone  zone:" + zone + "----key" + key);
        if (isQQAvilible(mActivity)) {
            joinQQGroup(key);
        } else
            new U2Toast().showShort("请先安装QQ客户端");
    }

    /**
     * resp is only logged; the call itself just finishes the activity.
     */
    @JavascriptInterface public void exitCallback(String resp) {
        if (mActivity == null) return;
        Logger.msg("exitCallback - json : " + resp);
        this.mActivity.finish();
    }

    @JavascriptInterface public void copyTxt(String txt) {
        if(mActivity==null)return;
        Logger.msg("copyTxt :" + txt);
        // setText replaces the current clipboard content with txt as plain text.
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(txt);
        new U2Toast().showLong("复制成功");
    }

    public boolean isQQAvilible(Context context) {
        return isAppAvailable(context, "com.tencent.mobileqq");
    }


    /**
     * Walks every package returned by getInstalledPackages(0) and returns true on the first exact
     * name match.
     */
    public boolean isAppAvailable(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the package is installed and its local versionCode is at least
     * versionCode. For example, required 5 with local 7 gives true, and local 4 gives false. The
     * scan stops at the first package with that name.
     */
    public boolean isAppAvailable(Context context, String packageName, int versionCode){
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        boolean installed = false;
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo packageInfo = pinfo.get(i);
                String pn = packageInfo.packageName;
                int vn = packageInfo.versionCode;
                if (pn.equals(packageName)) {
                    Logger.msg("packageName = " + packageName);
                    Logger.msg("本地包versionCode = " + vn);
                    Logger.msg("线上包versionCode = " + versionCode);
                    if (versionCode <= vn)
                        installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    @JavascriptInterface public void toast(String str) {
        if (mActivity != null) new U2Toast().showShort(str);
        else Logger.msg("Toast failed , because mActivity is null!");
    }

    @JavascriptInterface public void telCall(String phone) {
        if (mActivity == null) return;
        Logger.msg("telCall  phone:" + phone);
        dial(mActivity, phone);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but places no call.
     */
    public void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    @JavascriptInterface public void goBackGame() {
        if (mActivity != null) mActivity.finish();
    }

    /**
     * h5 调用接口，跳转到其他app的指定页面
     *
     * @param appName 跳转的app包名
     * @param appClass 跳转的app具体某个页面的全路径
     */
    @JavascriptInterface public void jumpOtherApp(String appName, String appClass) {
        if (mActivity == null || mActivity.getPackageName().equals(appName)) return;
        Intent intent = new Intent();
        intent.setClassName(appName, appClass);
        mActivity.startActivity(intent);
    }

    /**
     * Only the exact string "ok" counts as success. Any other value is shown as a warning and
     * reported as failure with the value appended. The activity is closed in both cases.
     */
    @JavascriptInterface public void payCallBack(String info) {
        if ("ok".equals(info)) {
            new U2Toast().switchToastStyleToSuccess("充值成功");
            U2BridgeDelegate.bridge.pay(true, "充值成功");
        } else {
            new U2Toast().switchToastStyleToWarn(info);
            U2BridgeDelegate.bridge.pay(false, "充值失败:" + info);
        }
        goBackGame();
    }

    /**
     * In cloud-game mode the URL is sent as a cloud message and the activity is not needed;
     * otherwise a view intent opens it on this device.
     */
    @JavascriptInterface public void openBrowser(String url) {
        if (U2SDKService.isVeGameEngine) {
            U2CloudTool.sendCloudMessage(url);
        } else {
            if (mActivity == null) return;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            mActivity.startActivity(intent);
        }
    }

    /**
     * Starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is required here: a
     * non-Activity context cannot start an activity without it.
     */
    @JavascriptInterface public void loadUrl(String url) {
        if (mActivity == null) return;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.getApplicationContext().startActivity(intent);
    }

    @JavascriptInterface public void sendCloudMessage(String message) {
        U2CloudTool.sendCloudMessage(message);
    }

    /**
     * Work moves to the shared thread pool, so commonApi and onCommonApiResponse both run on a
     * pool thread, not the UI thread. The url field picks the endpoint and is removed before the
     * call; for example, {"url":"a","x":1} calls commonApi("a", {"x":1}). Empty input, a missing
     * url or malformed JSON ends the call with no response.
     */
    @JavascriptInterface public void u2gameCommonApi(String json) {
        ThreadPoolManager.getInstance().addTask(() -> {
            if (TextUtils.isEmpty(json)) return;
            if (U2Constants.IS_DEBUG_MODE)
                Logger.msg("js invoke android : " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String url = jsonObject.optString("url");
                if (TextUtils.isEmpty(url)) return;
                jsonObject.remove("url");
                if (mActivity == null) return;
                String result = U2HttpApi.getInstance(mActivity).commonApi(url, jsonObject);
                mActivity.onCommonApiResponse(url, result);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.msg("u2gameCommonApi json error " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * A null activity is reported as a failed payment. A non-empty refer replaces
     * U2WebviewClient's static referer before the h5 URL is used. In cloud-game mode both values
     * go to U2CloudTool and the activity closes; otherwise the activity loads the h5 URL.
     * Malformed JSON is rethrown as a RuntimeException.
     */
    @JavascriptInterface public void payH5(String json) {
        Logger.msg("payH5 " + json);
        if (mActivity == null) {
            U2BridgeDelegate.bridge.pay(false, "js bridge activity is null");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String h5Pay = jsonObject.optString("h5");
                String refer = jsonObject.optString("refer");
                if (!TextUtils.isEmpty(refer)) U2WebviewClient.referer = refer;
                if (U2SDKService.isVeGameEngine) {
                    U2CloudTool.pay(h5Pay, refer);
                    mActivity.finish();
                } else mActivity.loadUrl(h5Pay);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs on the thread pool because payV2 returns only when the payment flow ends.
     * isJumpAppPayType is set before paying. Status 9000 is reported as success and any other
     * status as failure, then the activity closes. An empty or missing app field ends the call
     * with no report.
     */
    @JavascriptInterface public void alipay(String json) {
        Logger.msg("alipay " + json);
        ThreadPoolManager.getInstance().addTask(() -> {
            if (mActivity == null) return;
            if (TextUtils.isEmpty(json)) return;
            try {
                JSONObject jsonObject = new JSONObject(json);
                String aliOrderStr = jsonObject.optString("app", "");
                if (TextUtils.isEmpty(aliOrderStr)) return;
                U2WebviewClient.isJumpAppPayType = true;
                PayTask aliPay = new PayTask(mActivity);
                PayResult result = new PayResult(aliPay.payV2(aliOrderStr, true));
                if (TextUtils.equals("9000", result.getResultStatus()))
                    U2BridgeDelegate.bridge.pay(true, "充值成功");
                else U2BridgeDelegate.bridge.pay(false, "充值失败");
                mActivity.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns 1 in cloud-game mode and 0 otherwise, since an int is simpler for the page to test.
     */
    @JavascriptInterface public int isCloudGame() {
        return U2SDKService.isVeGameEngine ? 1 : 0;
    }

    @JavascriptInterface public int isContainsHuiFuAlipay() {
        return 1;
    }

    @JavascriptInterface public int isContainsWeiXinH5() {
        return 1;
    }

    /**
     * An empty defValue returns "-1" before the key is looked at. An empty key returns defValue
     * without reading the store.
     */
    @JavascriptInterface public String getSomething(String key, String defValue) {
        if (TextUtils.isEmpty(defValue)) return "-1";
        else return TextUtils.isEmpty(key) ? defValue : mKv.getString(key, defValue);
    }

    /**
     * An empty key or value is ignored, so an empty string can never be stored; removeSomething is
     * the way to clear a key.
     */
    @JavascriptInterface public void putSomething(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        mKv.putString(key, value);
    }

    @JavascriptInterface public void removeSomething(String key) {
        if (TextUtils.isEmpty(key)) return;
        mKv.remove(key);
    }

    @JavascriptInterface public String getDeviceIdA() {
        return DeviceHelper.getDeviceId();
    }

    /**
     * Unlike payH5, the referer passed to U2CloudTool is fixed rather than taken from the page.
     * The activity is closed afterwards.
     */
    @JavascriptInterface public void onCloudGamePay(String payUrl) {
        new U2Toast().switchToastStyleToSuccess("请在App客户端支付.");
        Logger.msg("onCloudGamePay - url : " + payUrl);
        U2CloudTool.pay(payUrl, "https://api.gamevendor.example");
        if (mActivity != null) mActivity.finish();
    }

    /**
     * Closes the activity's own loadingDialog rather than mLoading. Any exception from dismiss is
     * caught and printed.
     */
    public void dismiss() {
        if (mActivity == null) return;
        try {
            if (mActivity.loadingDialog != null) mActivity.loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
