/*
 * U2WebActivity whose header text is replaced by the "title" intent extra.
 */
package com.u2.sdk.floatwindow;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.u2.sdk.ui.U2WebActivity;
import com.u2.sdk.util.MResource;

/**
 * 协议与客服网页: U2WebActivity with the header taken from the "title" extra.
 */
public class FloatWebActivity extends U2WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        TextView tvTitle = findViewById(MResource.getIdByName(this, "id", "u2WebTitle"));
        // An empty or missing title, or a layout without u2WebTitle, keeps the header the parent
        // set.
        if (!TextUtils.isEmpty(title) && tvTitle != null) {
            tvTitle.setText(title);
        }
    }
}
