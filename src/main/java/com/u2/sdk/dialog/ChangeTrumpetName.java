/*
 * Dialog that sends a new nick, together with the xiaohao value, to the server through
 * U2HttpApi.ChangeNick on a U2Task background step. Only a result whose A field is "1" passes the
 * name to the sendMessage callback, shows a toast and closes the dialog. onCreate wires the views:
 * the clear icon empties the field, a text watcher shows that icon only while the field has text,
 * the confirm button rejects blank input, and cancel just dismisses.
 */
package com.u2.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.u2.sdk.domain.ABCResult;
import com.u2.sdk.net.U2HttpApi;
import com.u2.sdk.sideview.WindowTrumpet;
import com.u2.sdk.util.MResource;
import com.u2.sdk.util.U2Task;
import com.u2.sdk.util.U2TaskCore;

import third.toast.U2Toast;

public class ChangeTrumpetName extends AlertDialog {

    /**
     * Passed unchanged as the second argument of every ChangeNick request.
     */
    private final String xiaohao;
    /**
     * Receives the new name only after the server accepts it; it is called from onPostExecute.
     */
    private final WindowTrumpet.sendMessage sendMessage;
    private TextView btn_in;
    private EditText et_nick;
    private ImageView edit_close;

    public ChangeTrumpetName(Context context, WindowTrumpet.sendMessage sendMessage, String xiaohao) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.sendMessage=sendMessage;
        this.xiaohao=xiaohao;
    }
    /**
     * Reads the field once, before the task starts, so the background step never touches the view.
     * The request runs in doInBackground and its result is handled in onPostExecute.
     */
    private void sumbit() {
        final String nick = et_nick.getText().toString();
        new U2Task<>(new U2TaskCore<ABCResult>() {

            @Override
            public ABCResult doInBackground() {
                return U2HttpApi.getInstance(getContext()).ChangeNick(nick, xiaohao);
            }

            @Override
            public void onPostExecute(ABCResult result) {
                // A null result, or any A value other than "1", leaves the dialog open with no
                // message, so the user can try again.
                if(null!=result){
                    if ("1".equals(result.getA())) {
                        // The name passed on is the one sent, whatever the field holds now.
                        sendMessage.send(nick);
                        new U2Toast().showShort("修改成功");
                        dismiss();
                    }
                }
            }
        }).execute();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "trumpet_name_dialog"));
        WindowManager.LayoutParams params =getWindow().getAttributes();
        // Adds 30 px of horizontal padding around the dialog's decor view.
        getWindow().getDecorView().setPadding(30,0,30,0);
        getWindow().setAttributes(params);

        // The clear listener uses et_nick, which is only assigned below. This works because clicks
        // can only arrive after onCreate returns.
        edit_close=(ImageView)findViewById(MResource.getIdByName(getContext(),"id","edit_close"));
        edit_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_nick.setText("");
            }
        });
        et_nick=(EditText)findViewById(MResource.getIdByName(getContext(),"id","et_nick"));
        et_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(et_nick.getText().toString().length()>0){
                    edit_close.setVisibility(View.VISIBLE);
                }else{
                    edit_close.setVisibility(View.GONE);
                }
            }
        });
        btn_in=(TextView)findViewById(MResource.getIdByName(getContext(),"id","btn_in"));
        btn_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check uses the trimmed text, but sumbit sends the untrimmed text, so "
                // ab " passes and is sent with its spaces.
                if("".equals(et_nick.getText().toString().trim())){
                    new U2Toast().showShort("请输入昵称");

                }else{
                    sumbit();

                }
            }
        });
        findViewById(MResource.getIdByName(getContext(),"id","btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
