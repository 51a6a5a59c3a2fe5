package com.u2.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 可嵌入页面的视图: subclasses inflate content_view and handle its clicks.
 */
public abstract class BaseView implements View.OnClickListener {

    protected LayoutInflater inflater;
    protected View content_view;

    public abstract View getContentView();
}
