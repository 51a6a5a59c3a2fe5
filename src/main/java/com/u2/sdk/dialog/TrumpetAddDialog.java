/*
 * Dialog that collects a name and hands it straight to the sendMessage callback, with no network
 * call, then closes. onCreate wires the views: the clear icon empties the field, and a text
 * watcher shows that icon only while the field holds any character. The confirm button rejects
 * input that is blank after trimming, and cancel dismisses without calling back.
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

import com.u2.sdk.sideview.WindowTrumpet;
import com.u2.sdk.util.MResource;

import third.toast.U2Toast;

public class TrumpetAddDialog extends AlertDialog {

    private final WindowTrumpet.sendMessage sendMessage;
    private TextView btn_in;
    private EditText et_nick;
    private ImageView edit_close;

    public TrumpetAddDialog(Context context, WindowTrumpet.sendMessage sendMessage) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.sendMessage = sendMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "trumpet_add_dialog"));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 30 px of horizontal padding on the window's decor view keeps the content away from the
        // screen edges.
        getWindow().getDecorView().setPadding(30, 0, 30, 0);
        getWindow().setAttributes(params);

        // The clear listener uses et_nick, which is assigned just below and is set before any
        // click can arrive.
        edit_close = (ImageView) findViewById(MResource.getIdByName(getContext(), "id", "edit_close"));
        edit_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_nick.setText("");
            }
        });
        et_nick = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "et_nick"));
        et_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, spaces included, shows the clear icon. An empty field hides it
                // with GONE, so it takes no space in the layout.
                if (et_nick.getText().toString().length() > 0) {
                    edit_close.setVisibility(View.VISIBLE);
                } else {
                    edit_close.setVisibility(View.GONE);
                }
            }
        });
        btn_in = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "btn_in"));
        btn_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the blank check trims, so "  ab " passes and is sent with its spaces.
                if ("".equals(et_nick.getText().toString().trim())) {
                    new U2Toast().showShort("请输入昵称");
                    return;
                }
                // The callback runs before dismiss, so it sees the dialog still open.
                sendMessage.send(et_nick.getText().toString());
                dismiss();

            }
        });
        findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
