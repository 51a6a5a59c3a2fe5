package com.u2.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源 id, 类型如 "id", "layout", "drawable", "style", "string".
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
