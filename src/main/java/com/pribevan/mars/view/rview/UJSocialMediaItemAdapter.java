package com.pribevan.mars.view.rview;

import android.content.Context;

import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.singledata.SingleSocialMediaItem;

import java.util.List;

/**
 * Share-target rows of the fan-page list.
 */
public class UJSocialMediaItemAdapter extends UJRViewAdapterBase<SingleSocialMediaItem> {

    /**
     * Only fixes UJRViewAdapterBase's item type to SingleSocialMediaItem.
     */
    public UJSocialMediaItemAdapter(Context context, List<SingleSocialMediaItem> datas) {
        super(context, datas);
    }
}
