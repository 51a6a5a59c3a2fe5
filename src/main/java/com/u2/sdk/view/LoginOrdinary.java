/*
 * Builds the username-and-password login form from an inflated layout and wires each control to a
 * listener that reads or writes the shared fields. Submit checks the agreement checkbox, the
 * password, the username and the global `LoginActivity.isloading` flag, in that order, and only
 * then passes the typed values to the `LoginLinener`. Saved accounts come from `UserLoginInfoDao`
 * in two ways. Outside cloud-engine mode, the constructor fills in the last account's name in the
 * background. The arrow icon opens a popup that lists every stored account, fills both fields when
 * one is picked, and deletes an account both from the database and from the list. The host gets
 * the root view through `getView()` and can overwrite the fields with `setUsername`.
 */
package com.u2.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.u2.sdk.core.U2CloudTool;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.db.UserLoginInfoDao;
import com.u2.sdk.domain.U2UserInfo;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.sideview.WindowForgetPassword;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.util.SizeUtils;
import com.u2.sdk.util.KefuUrlHelper;
import com.u2.sdk.util.Logger;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import third.toast.U2Toast;

public class LoginOrdinary {
    /**
     * Whether the password is currently shown as plain text. It starts false, matching the hidden
     * input type, and only the eye icon flips it.
     */
    private boolean is_pwdshow;
    private final Activity activity;
    private final View ContainerView;
    private final TextView sumbit;
    /**
     * 密码显示按钮
     */
    private final ImageView iv_pwdishow;
    private final EditText et_password;
    private final EditText et_username;
    private final LinearLayout lin_et;
    /**
     * Read once from the configuration at construction. It is only written to the log when the
     * account popup opens.
     */
    private final boolean isPortrait;
    private final TextView forget;
    private final ImageView iv_userselect;
    /**
     * Created the first time the account list opens and reused after that. It stays null until
     * then, so code that uses it checks for null first.
     */
    private PopupWindow pw_select_user;
    /**
     * The stored account picked most recently from the popup, kept after its name and password are
     * copied into the fields.
     */
    private U2UserInfo userinfo_select;
    private ImageView iv_agree;
    private TextView tv_user_aggrement;
    private TextView tv_user_aggrement1;

    /**
     * False by default, so submit is refused until the checkbox has been tapped once.
     */
    private boolean isAgree;
    /**
     * Reloaded from the DAO each time the popup opens. `PwAdapter` reads this field by position,
     * so replacing the list also changes what the adapter shows.
     */
    private List<U2UserInfo> userLoginInfos;
    /**
     * Built once and kept for the life of this view, even though the list it reads is replaced.
     */
    private PwAdapter pw_adapter;


    public LoginOrdinary(final Activity activity, final LoginActivity.LoginLinener loginLinener) {
        this.activity = activity;
        ContainerView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout",
                "login_ordinary"), null);
        forget = ContainerView.findViewById(MResource.getIdByName(activity, "id", "forget"));
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region flag depends on the mode: cloud-engine mode asks
                // `U2CloudTool.isChina`, otherwise `U2SDKService.IS_CHINA_MAINLAND` decides.
                // Mainland users get the password-reset window; everyone else is sent to the
                // customer-service web page.
                if (U2SDKService.isVeGameEngine ? U2CloudTool.isChina : U2SDKService.IS_CHINA_MAINLAND) {
                    WindowForgetPassword.getInstance(activity);
                } else {
                    KefuUrlHelper.getInstance().jumpWebKefu(activity);
                }
            }
        });
        et_password = ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        et_username = ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_username"));

        // The hint differs by region because the mainland form also accepts a phone number in this
        // field.
        if (!U2SDKService.IS_CHINA_MAINLAND) {
            et_username.setHint("请输入账号");
        } else {
            et_username.setHint("请输入账号或手机号");
        }
        isPortrait = Configuration.ORIENTATION_PORTRAIT == activity.getResources().getConfiguration().orientation;

        iv_userselect = ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_userselect"));
        iv_userselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `userselect` either closes the popup or opens it. The icon changes only when the
                // popup is open afterwards. If the popup closed, or no accounts exist, the icon is
                // left alone and the dismiss listener restores it.
                userselect(v);
                // The arrow shows the open state while the list is open. The popup's dismiss
                // listener switches it back to "sign_down".
                if (pw_select_user != null && pw_select_user.isShowing()) {
                    iv_userselect.setImageResource(MResource.getIdByName(activity, "drawable", "sign_down_1"));
                }
            }
        });
        iv_pwdishow = ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_pwdishow"));
        lin_et = (LinearLayout) ContainerView.findViewById(MResource.getIdByName(activity, "id", "lin_et"));
        iv_pwdishow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the hidden and visible password input types. After each switch
                // the cursor is placed at the end of the text, so typing goes on after the last
                // character.
                if (is_pwdshow) {
                    is_pwdshow = false;
                    iv_pwdishow.setImageResource(MResource.getIdByName(activity, "drawable", "u2_eye_close"));
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = et_password.getText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    iv_pwdishow.setImageResource(MResource.getIdByName(activity, "drawable", "u2_eye_open"));
                    is_pwdshow = true;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = et_password.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });
        sumbit = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "sumbit"));
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.Viewsetclickab(v);
                // The checks run in a fixed order and the first failure shows its toast and stops.
                // For example, with the box ticked and both fields empty, only the password toast
                // appears. The emptiness tests compare with "" exactly, so input made only of
                // spaces passes them.
                if (!isAgree) {
                    new U2Toast().showLong("请先同意用户隐私协议");
                    return;
                }
                if ("".equals(et_password.getText().toString())) {
                    new U2Toast().showLong("请输入密码");
                    return;
                }
                if ("".equals(et_username.getText().toString())) {
                    new U2Toast().showLong("请输入用户名");
                    return;
                }
                // A static flag shared through `LoginActivity`. While it is true, taps are dropped
                // with no message.
                if (LoginActivity.isloading) {
                    return;
                }
                loginLinener.sumbitLogin(et_username.getText().toString(), et_password.getText().toString());
            }
        });
        /**
         * 查询上一次登录的用户信息
         */
        if (!U2SDKService.isVeGameEngine) {
            // The last-account prefill is skipped in cloud-engine mode, leaving the username field
            // empty.
            getSqliteUser();
        }
        iv_agree = (ImageView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_agree"));
        iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag and the checkbox image together so the icon always matches
                // `isAgree`.
                if (isAgree) {
                    isAgree = false;
                    iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", "u2_corner_square"));
                } else {
                    isAgree = true;
                    iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", "u2_crossout"));
                }

            }
        });
        tv_user_aggrement = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id",
                "tv_user_aggrement"));
        tv_user_aggrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement in the in-app web activity; the title and URL travel as
                // intent extras.
                Intent intent = new Intent(activity,
                        FloatWebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", U2Constants.URL_USER_AGREMENT);
                activity.startActivity(intent);
            }
        });
        tv_user_aggrement1 = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_user_aggrement1"));
        tv_user_aggrement1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,
                        FloatWebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", U2Constants.URL_USER_AGREMENT1);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * 查询上一次登录的用户信息
     */
    private void getSqliteUser() {
        // The DAO query runs in `doInBackground`. Any exception there is logged and turned into
        // null, so `onPostExecute` sees either an account or null. Only the username is filled in,
        // and only when it is non-empty; the password field is left as it was.
        new U2Task<U2UserInfo>(new U2TaskCore<U2UserInfo>() {
            @Override
            public U2UserInfo doInBackground() {
                U2UserInfo quickuserinfo = null;
                try {
                    quickuserinfo = UserLoginInfoDao.getInstance(activity).getUserInfoLast();
                } catch (Exception e) {
                    Logger.msg("获取Sqilite错误:" + e.getMessage());
                    e.printStackTrace();
                }
                return quickuserinfo;
            }

            @Override
            public void onPostExecute(U2UserInfo quickuserinfo) {
                if (quickuserinfo != null && !TextUtils.isEmpty(quickuserinfo.username)) {
                    Logger.msg("showquick()执行了吗");
                    et_username.setText(quickuserinfo.username);
                }
            }
        }).execute();

    }

    private void userselect(View v) {
        // A second tap on the arrow while the list is showing just closes it.
        if (pw_select_user != null && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
        } else {
            if (userLoginInfos != null) {
                // The old list object is emptied before the field is replaced with a fresh query
                // result.
                userLoginInfos.clear();
            }
            userLoginInfos = UserLoginInfoDao.getInstance(activity).getUserLoginInfo();
            // With no stored accounts the method returns early: no popup is built or shown, and
            // the arrow icon keeps its closed state.
            if (userLoginInfos == null || userLoginInfos.size() == 0) {
                return;
            }
            if (pw_adapter == null) {
                pw_adapter = new PwAdapter();
            }

            Logger.msg("isPortrait:" + isPortrait);
            // The input row's width sets the popup's width when the popup is first built, and it
            // sets the horizontal offset on every open. For example, with a 600 px row and 40 dp
            // equal to 120 px, the offset is -480 px, so the popup starts 480 px left of the
            // arrow.
            int width = lin_et.getWidth();
            // The popup is built only on the first open. Later opens only tell the adapter that
            // the reloaded list has changed.
            if (pw_select_user == null) {
                View popupView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "u2_pw_list"), null);
                ListView contentView = (ListView) popupView.findViewById(MResource.getIdByName(activity, "id", "lv_pw"));
                contentView.setCacheColorHint(0);
                contentView.setAdapter(pw_adapter);
                contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Closes the popup first, then copies the stored name and password of the
                        // tapped row into the two fields.
                        pw_select_user.dismiss();
                        userinfo_select = userLoginInfos.get(position);
                        et_username.setText(userinfo_select.username);
                        et_password.setText(userinfo_select.password);
                        et_username.setEnabled(true);
                    }
                });
                // The popup is created focusable, and it gets a transparent background drawable
                // below. Together these let a touch outside the popup or the back key close it,
                // which then fires the dismiss listener.
                pw_select_user = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT,
                        true);
                pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_userselect.setImageResource(MResource.getIdByName(activity, "drawable", "sign_down"));
                    }
                });

                // 实例化一个透明的ColorDrawable
                ColorDrawable dw = new ColorDrawable(0);
                // 设置弹出窗体的背景
                pw_select_user.setBackgroundDrawable(dw);
                pw_select_user.setContentView(popupView);
            } else {
                // Needed because `userLoginInfos` now points to a new list that the adapter has
                // not yet drawn.
                pw_adapter.notifyDataSetChanged();
            }
            // The popup is anchored to the tapped arrow view and shifted left by the offset
            // computed from the row width.
            pw_select_user.showAsDropDown(v, -width + SizeUtils.dp2px(activity, 40), 0);

        }
    }

    public View getView() {
        return ContainerView;
    }

    /**
     * Reads the outer `userLoginInfos` field on every call instead of keeping its own copy, so the
     * rows always follow whichever list is current. Each item id is simply its position.
     */
    private class PwAdapter extends BaseAdapter {
        private ImageView iv_delete;


        @Override
        public int getCount() {
            return userLoginInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userLoginInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is passed in and inflates a new row only when none
            // is.
            if (convertView == null) {
                convertView = View.inflate(activity, MResource.getIdByName(activity,
                        "layout",
                        "u2_pw_list_item"), null);
            }
            TextView tv_username = (TextView) convertView.findViewById(MResource.getIdByName(activity,
                    "id",
                    "tv_username"));
            TextView time = (TextView) convertView.findViewById(MResource.getIdByName(activity,
                    "id",
                    "time"));
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // `logintime` holds seconds as a numeric string, so it is multiplied by 1000 for
            // `Date`. For example, "120" becomes 120000 ms.
            long t = Long.valueOf(userLoginInfos.get(position).logintime);
            time.setText("最后登录:  " + sdf.format(new Date(t * 1000L)));
            iv_delete = (ImageView) convertView.findViewById(MResource.getIdByName(activity, "id", "ib_delete"));
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the username field holds the account being deleted (compared after
                    // trimming), both fields are cleared. The account is then removed from the
                    // database by name and from the in-memory list.
                    if (et_username.getText().toString().trim().equals(userLoginInfos.get(position).username)) {
                        et_username.setText("");
                        et_password.setText("");
                    }
                    UserLoginInfoDao.getInstance(activity).
                            deleteUserLoginByName(userLoginInfos.get(position).username);
                    userLoginInfos.remove(position);
                    // Deleting the last account closes the popup; otherwise the remaining rows are
                    // redrawn.
                    if (userLoginInfos.size() == 0) {
                        pw_select_user.dismiss();
                    }
                    if (pw_adapter != null) {
                        pw_adapter.notifyDataSetChanged();
                    }
                }
            });
            tv_username.setText(userLoginInfos.get(position).username);
            return convertView;
        }
    }

    /**
     * 设置账号密码
     */
    public void setUsername(String username, String password) {
        /**
         * 设置账号信息
         */
        et_username.setText(username);
        // Overwrites whatever the user has typed. The popup selection and the checkbox state are
        // left untouched.
        et_password.setText(password);
    }

    /**
     * Unlike the agreement links, this adds `FLAG_ACTIVITY_NEW_TASK` and takes the title and URL
     * from the caller.
     */
    public void web(String title, String mUrl) {
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.putExtra("url", mUrl);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
