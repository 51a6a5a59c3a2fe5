/*
 * Builds the quick-registration panel: the constructor inflates a layout and wires a password
 * visibility toggle, an agreement checkbox, two links that open FloatWebActivity, and a submit
 * button. Submit checks the fields and then runs RegisterAsyTask through U2Task. Its onPostExecute
 * dismisses the shared DialogUtil dialog; on code 1 it saves a capture of the window to external
 * storage, then passes the credentials returned by the server to the LoginLinener. The isAgree,
 * isLoad and is_pwdshow flags are shared between the click listeners and the task.
 */
package com.u2.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2.sdk.domain.ResultCode;
import com.u2.sdk.floatwindow.FloatWebActivity;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.ui.LoginActivity;
import com.u2.sdk.util.DialogUtil;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;
import com.u2.sdk.util.Util;

import java.io.File;
import java.io.FileOutputStream;

import third.fastkv.FastKV;
import third.toast.U2Toast;

/**
 * 快速注册窗口
 */
public class LoginQuickRegister {
    /**
     * Used to resolve resources by name, to start the agreement screens, and as the window
     * captured by shotScreen.
     */
    private final Activity activity;
    private final View ContainerView;
    /**
     * Receives the server-issued username and password after a successful registration.
     */
    private final LoginActivity.LoginLinener loginLinener;
    /**
     * False means the password is masked; each tap on the eye icon flips it.
     */
    private boolean is_pwdshow;
    private final ImageView iv_pwdishow;
    private final ImageView iv_agree;
    private final EditText et_password;
    private final EditText et_username;
    /**
     * Starts false, so submit is refused until the agreement icon has been tapped an odd number of
     * times.
     */
    private boolean isAgree;
    /**
     * Checked before a registration task is started and cleared first thing in onPostExecute.
     */
    private boolean isLoad;


    public LoginQuickRegister(Activity activity, LoginActivity.LoginLinener loginLinener) {
        this.activity = activity;
        this.loginLinener = loginLinener;
        // Inflated without a parent; the caller attaches it using getView.
        this.ContainerView = activity.getLayoutInflater().inflate(
                MResource.getIdByName(activity, "layout", "login_quick_register"), null);

        iv_pwdishow = (ImageView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_pwdishow"));
        // The listener reads et_password only when tapped, so it works even though et_password is
        // assigned further down in the constructor.
        iv_pwdishow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_pwdshow) {
                    is_pwdshow = false;
                    iv_pwdishow.setImageResource(MResource.getIdByName(activity, "drawable", "u2_eye_close"));
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etext = et_password.getText();
                    // Changing the input type resets the cursor, so the selection is moved back to
                    // the end of the text.
                    Selection.setSelection(etext, etext.length());
                } else {
                    iv_pwdishow.setImageResource(MResource.getIdByName(activity, "drawable", "u2_eye_open"));
                    is_pwdshow = true;
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etext = et_password.getText();
                    Selection.setSelection(etext, etext.length());
                }
            }
        });
        et_password = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        et_username = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_username"));

        ((TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "sumbit")))
                .setOnClickListener(v -> {
                    Util.Viewsetclickab(v);
                    // Checks run in order: agreement, then password, then username. The first
                    // failure shows a toast and returns; for example, with agreement ticked and
                    // both fields empty, only "请输入密码" appears. Whitespace-only input is not
                    // rejected because nothing is trimmed.
                    if (isAgree == false) {
                        new U2Toast().showLong("请先同意用户隐私协议");
                        return;
                    }
                    if (et_password.getText().toString().isEmpty()) {
                        new U2Toast().showLong("请输入密码");
                        return;
                    }
                    if (et_username.getText().toString().isEmpty()) {
                        new U2Toast().showLong("请输入用户名");
                        return;
                    }
                    if (isLoad) {
                        return;
                    }
                    // U2Task calls doInBackground for the request, then onPostExecute with its
                    // ResultCode.
                    new U2Task<>(new RegisterAsyTask()).execute();
                });

        iv_agree = (ImageView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_agree"));
        iv_agree.setOnClickListener(v -> {
            // The drawable shows the current state: u2_crossout when agreed, u2_corner_square when
            // not.
            if (isAgree == true) {
                isAgree = false;
                iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", "u2_corner_square"));
            } else {
                isAgree = true;
                iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", "u2_crossout"));
            }
        });

        ((TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_user_aggrement")))
                .setOnClickListener(v -> {
                    // Both links pass "title" and "url" extras to FloatWebActivity; they differ
                    // only in the title text and the URL constant.
                    Intent intent = new Intent(activity, FloatWebActivity.class);
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("url", U2Constants.URL_USER_AGREMENT);
                    activity.startActivity(intent);
                });
        ((TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_user_aggrement1")))
                .setOnClickListener(v -> {
                    Intent intent = new Intent(activity, FloatWebActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", U2Constants.URL_USER_AGREMENT1);
                    activity.startActivity(intent);
                });
    }

    /**
     * 获取当前view
     *
     * @return View
     */
    public View getView() {
        // Returns the same inflated view on every call.
        return ContainerView;
    }

    /**
     * Prefills both fields, for example to restore earlier input.
     */
    public void setUsername(String username, String pwd) {
        et_username.setText(username);
        et_password.setText(pwd);
    }

    private class RegisterAsyTask implements U2TaskCore<ResultCode> {
        @Override
        public ResultCode doInBackground() {
            // Reads the current field text and sends it to U2HttpApi.register.
            return U2HttpApi.getInstance(activity)
                    .register(et_username.getText().toString(), et_password.getText().toString());
        }

        @Override
        public void onPostExecute(ResultCode result) {
            // Cleared before the result is handled, so a later submit is not blocked by anything
            // that happens below.
            isLoad = false;
            try {
                // Errors from dismissing the dialog are printed and ignored, so the result is
                // still handled.
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != result) {
                // Code 1 is success: the window is captured first, then login uses result.username
                // and result.password rather than the typed text.
                if (1 == result.code) {
                    shotScreen(activity);
                    loginLinener.sumbitLogin(result.username, result.password);
                } else {
                    // This fallback text is used when the server sends no message.
                    String msg = "参数错误";
                    if (null != result.msg) {
                        msg = result.msg;
                    }

                    new U2Toast().switchToastStyleToError(msg);
                }
            } else {
                // A null result gets a generic server-error toast.
                new U2Toast().showLong("服务器内部错误，请您联系客服");
            }
        }
    }

    public void shotScreen(Activity activity) {
        // The folder sits directly under the external storage root; mkdir creates only that one
        // level.
        String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "U2game账号注册截图";
        File file = new File(PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        FastKV quickLoginSwitch = new FastKV.Builder(activity, "quicklogin").build();
        // The counter lives in the FastKV store "quicklogin" under "saveImage" and is committed
        // before the capture. For example, a stored 2 gives a file name ending in 3, and the
        // counter still advances if the write later fails.
        int image_count = quickLoginSwitch.getInt("saveImage", 0);
        int image_save = image_count + 1;
        quickLoginSwitch.putInt("saveImage", image_save);
        quickLoginSwitch.commit();
        String file_name = activity.getPackageName() + "注册截图" + image_save + ".jpg";
        File fileImage = new File(file, file_name);
        //允许图片缓存
        View dView = activity.getWindow().getDecorView();
        // Enabling and building the drawing cache makes getDrawingCache return the current
        // contents of the decor view.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        //真正获得缓存图片
        Bitmap bitmap = dView.getDrawingCache();
        try {
            FileOutputStream out = new FileOutputStream(fileImage);
            // The bitmap is written as PNG, which is lossless, so the quality value 80 has no
            // effect.
            boolean bitmapState = bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(fileImage);
            // The media scanner broadcast makes the saved file show up in gallery apps.
            activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            // The toast appears only if compress reports success. Exceptions inside the try are
            // printed and do not propagate, so the sumbitLogin call after shotScreen still runs.
            if (bitmapState) {
                new U2Toast().showLong("账号截屏成功,图片保存在相册中");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
