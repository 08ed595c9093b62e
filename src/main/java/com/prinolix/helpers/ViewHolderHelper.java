/*
 * Sets the status of the VodKind stored under a view's vh_data tag; views without that tag are
 * left unchanged.
 */
package com.prinolix.helpers;

import android.view.View;

import com.kimi.tv.s702.R;
import com.prinolix.db.datas.VodKind;

/**
 * 辅助类，处理VH具柄数据。
 */
public class ViewHolderHelper {
    public static void changeKindStatusForViewTag(View view, final int newStatus) {
        Object tag = view.getTag(R.id.vh_data);
        if (tag!=null){
            VodKind vodKind = (VodKind) tag;
            vodKind.setStatus(newStatus);
        }
    }
}
