/*
 * A Gson TypeToken for ArrayList<ShareTarget>. Subclassing keeps the generic type available at
 * runtime, and the owning ShareManager is stored alongside it.
 */
package com.pribevan.mars.core.cast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ShareTargetListType extends TypeToken<ArrayList<ShareTarget>> {

    final ShareManager manager;

    ShareTargetListType(ShareManager manager)
    {
        super();
        this.manager = manager;
    }
}
