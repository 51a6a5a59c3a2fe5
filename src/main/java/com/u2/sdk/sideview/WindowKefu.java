/*
 * Builds the customer-service side panel: it inflates a portrait or landscape layout, fills the
 * contact rows from static values on U2SDKService, and wires each row to an action. Those actions
 * dial a number, open a chat URI, copy text to the clipboard, or push a WindowWeb page. Every
 * navigation step checks U2SDKService.isLogin. When it is true, the step goes through
 * WindowHomePage; otherwise it goes through WindowForgetPassword, so the same panel works before
 * and after login. The static containerView holds the current panel, and init and onClick read it
 * after the constructor has set it.
 */
package com.u2.sdk.sideview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.domain.RoleData;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.Md5Util;

import java.util.List;

import third.toast.U2Toast;

public class WindowKefu implements OnClickListener {

    private final TextView close;
    private final ImageView back;

    private static WindowKefu windowKefu;

    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Static and shared across instances: each constructor overwrites it, and getInstance returns
     * whatever the latest constructor inflated.
     */
    private static LinearLayout containerView;
    private TextView role_copy;
    private TextView qq_text;
    private TextView tel_text;
    private TextView wx_text;
    private TextView wx_text1;
    private final String gamename;
    private LinearLayout fankui;
    private TextView jump_promble;


    /**
     * 初始化数据
     */
    WindowKefu(Context context, String gamename) {
        mContext = context;
        this.gamename = gamename;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout name depends on the orientation flag, but both layouts must contain the same
        // view ids, because init looks each one up and uses it without a null check.
        if (U2SDKService.appIsLandscape) {
            containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(
                    mContext, "layout", "window_kefu_lan"), null);
        } else {
            containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(
                    mContext, "layout", "window_kefu_p"), null);
        }
        close = (TextView) containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = (ImageView) containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        // init must run after containerView is assigned, since every lookup inside it reads that
        // static field.
        init();
    }

    public static LinearLayout getInstance(Context context, String gamename) {

        // Both branches end by constructing a new WindowKefu, so each call inflates a fresh view
        // and discards the previous panel and its listeners.
        if (containerView == null) {
            windowKefu = new WindowKefu(context, gamename);
        } else {
            windowKefu = null;
            containerView = null;

            windowKefu = new WindowKefu(context, gamename);
        }
        return containerView;
    }


    /**
     * 初始化
     */
    private void init() {

        fankui = (LinearLayout) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "fankui"));
        fankui.setOnClickListener(this);

        qq_text = (TextView) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "qq_text"));
        wx_text = (TextView) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "wx_text"));
        wx_text1 = (TextView) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "wx_text1"));
        tel_text = (TextView) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "tel_text"));
        role_copy = (TextView) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "role_copy"));
        jump_promble = (TextView) containerView.findViewById(MResource.getIdByName(
                mContext, "id", "jump_promble"));
        // The help page URL carries the logged-in username when isLogin is true, or the agentId
        // before login. The WindowWeb page is pushed onto whichever host matches that state.
        jump_promble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (U2SDKService.isLogin) {
                    WindowHomePage.addView(WindowWeb.getInstance(mContext, "常见问题", U2Constants.URL_BASE1 + "appview/server/index?username=" + U2SDKService.userinfo.username));
                } else {
                    WindowForgetPassword.addView(WindowWeb.getInstance(mContext, "常见问题", U2Constants.URL_BASE1 + "appview/server/index?cpsId=" + U2SDKService.agentId));
                }
            }
        });

        role_copy.setOnClickListener(this);

        qq_text.setText("客服QQ:" + U2SDKService.service_qq);
        wx_text.setText("微信号  (" + U2SDKService.service_wx + ")");
        wx_text1.setText("返利客服:点击跳转");

        // A null or empty service_wx1 hides the lin_wx and view_wx rows; these are the rows whose
        // wx_text1 link opens service_wx1 as a web page.
        if (U2SDKService.service_wx1 == null || "".equals(U2SDKService.service_wx1)) {
            containerView.findViewById(MResource.getIdByName(
                    mContext, "id", "lin_wx")).setVisibility(View.GONE);
            containerView.findViewById(MResource.getIdByName(
                    mContext, "id", "view_wx")).setVisibility(View.GONE);
        }
        // The QQ row and its separator are hidden when service_qq is null or empty, so the chat
        // handler below is not offered without a number.
        if (U2SDKService.service_qq == null || "".equals(U2SDKService.service_qq)) {
            containerView.findViewById(MResource.getIdByName(
                    mContext, "id", "lin_qq")).setVisibility(View.GONE);
            containerView.findViewById(MResource.getIdByName(
                    mContext, "id", "view_qq")).setVisibility(View.GONE);
        }

        tel_text.setText("投诉电话:" + U2SDKService.service_tel);

        qq_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpQQ(U2SDKService.service_qq);
            }
        });
        wx_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpwx(U2SDKService.service_wx);
            }
        });
        wx_text1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WindowHomePage.addView(WindowWeb.getInstance(mContext, "问题反馈", U2SDKService.service_wx1));
            }
        });
        tel_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + U2SDKService.service_tel));
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Opens the chat URI for the given number only if isQQClientAvailable finds one of its listed
     * packages installed; otherwise it shows a toast and starts nothing.
     */
    private void jumpQQ(String qq) {
        if (isQQClientAvailable(mContext)) {
            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            mContext.startActivity(intent);
        } else {
            new U2Toast().showLong("未安装手机qq");
        }
    }

    private void jumpwx(String wx) {
        // Puts the static service_wx value on the clipboard and confirms with a toast.
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("simple text", U2SDKService.service_wx));
        new U2Toast().showLong("已复制");

    }

    /**
     * 判断qq是否可用
     */
    public boolean isQQClientAvailable(Context context) {
        // Walks every installed package (flags 0) and returns true at the first case-insensitive
        // match of either listed package name. It returns false for a null list or when nothing
        // matches.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.qqlite".equalsIgnoreCase(pn) || "com.tencent.mobileqq".equalsIgnoreCase(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The four id checks are separate ifs, not else-if, but the view ids differ, so at most
        // one branch runs for a click.
        if (back.getId() == v.getId()) {
            // Back pops the current page from the matching host, while close below hides the whole
            // host; each picks its host from isLogin.
            if (U2SDKService.isLogin) {
                WindowHomePage.remove();
            } else {
                WindowForgetPassword.remove();
            }
        }
        if (close.getId() == v.getId()) {
            if (U2SDKService.isLogin) {
                WindowHomePage.GoneViewshowFloat();
            } else {
                WindowForgetPassword.GoneView();
            }
        }
        if (fankui.getId() == v.getId()) {
            if (U2SDKService.isLogin) {
                // Both hosts receive the same signed feedback URL from url(). Calling url() before
                // login reads U2SDKService.userinfo.username.
                WindowHomePage.addView(WindowWeb.getInstance(mContext, "问题反馈", url(U2Constants.WEBVIEW_FEEDBACK)));
            } else {
                WindowForgetPassword.addView(WindowWeb.getInstance(mContext, "问题反馈", url(U2Constants.WEBVIEW_FEEDBACK)));
            }
        }
        if (role_copy.getId() == v.getId()) {
            // Without role data from the game, the copy action stops with a toast and leaves the
            // clipboard untouched.
            if (U2SDKService.roleData == null) {
                new U2Toast().showLong("获取信息失败,请从游戏中获取");
                return;
            }
            RoleData roleData = U2SDKService.roleData;

            // Nine labelled lines, one per field, joined with newline characters; null fields are
            // printed as the text null by string concatenation.
            String msg = "游戏名:" + gamename + "\n"
                    + "游戏id:" + roleData.gid + "\n"
                    + "区服id:" + roleData.serverid + "\n"
                    + "区服名:" + roleData.servername + "\n"
                    + "角色id:" + roleData.roleid + "\n"
                    + "角色名:" + roleData.roleName + "\n"
                    + "角色等级:" + roleData.roleLevel + "\n"
                    + "账号:" + roleData.username + "\n"
                    + "小号:" + roleData.trname;
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("simple text", msg));
            new U2Toast().showLong("复制成功");
        }
    }

    /**
     * Appends gameid, username, logintime, sign and device as query parameters to the given base
     * URL, which is expected to have no query string of its own.
     */
    public String url(String url) {
        String time = String.valueOf(System.currentTimeMillis());
        // Drops the last three digits of the millisecond clock to get seconds: "1234567890123"
        // becomes "1234567890".
        String logintime = time.substring(0, time.length() - 3);
        String appidStr = "username=" + U2SDKService.userinfo.username + "&appkey=YOUR_APP_KEY"   //签名
                + "&logintime=" + logintime;
        // The sign is the MD5 of the username, appkey and logintime string. The same logintime
        // goes into the query so the value can be recomputed from the request.
        String md5appid = Md5Util.md5(appidStr);
        return url + "?gameid=" + U2SDKService.gameId
                + "&username=" + U2SDKService.userinfo.username
                + "&logintime=" + logintime
                + "&sign=" + md5appid
                + "&device=" + "android";
    }

}
