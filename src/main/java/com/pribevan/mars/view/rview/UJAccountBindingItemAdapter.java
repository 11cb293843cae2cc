package com.pribevan.mars.view.rview;

import android.content.Context;

import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

import java.util.List;

/**
 * Platform rows of the login and account-binding lists.
 */
public class UJAccountBindingItemAdapter extends UJRViewAdapterBase<SinglePlatformItem> {

    /**
     * Only fixes UJRViewAdapterBase's item type to SinglePlatformItem.
     */
    public UJAccountBindingItemAdapter(Context context, List<SinglePlatformItem> datas) {
        super(context, datas);
    }
}
