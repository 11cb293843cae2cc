package com.pribevan.mars.view.rview;

import android.content.Context;

import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

import java.util.List;

/**
 * Menu rows of the user-center and account-management lists.
 */
public class UJUserCenterItemAdapter extends UJRViewAdapterBase<SingleUserCenterItem> {

    /**
     * Only fixes UJRViewAdapterBase's item type to SingleUserCenterItem.
     */
    public UJUserCenterItemAdapter(Context context, List<SingleUserCenterItem> datas) {
        super(context, datas);
    }
}
