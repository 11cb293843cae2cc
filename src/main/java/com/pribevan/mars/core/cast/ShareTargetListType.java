package com.pribevan.mars.core.cast;

import c.b.d.a0.a_2;

import java.util.ArrayList;

/**
 * Carries the generic type ArrayList of ShareTarget so loadTargets can deserialize the list.
 */
class ShareTargetListType extends a_2<ArrayList<ShareTarget>> {

    final ShareManager manager;

    ShareTargetListType(ShareManager manager)
    {
        super();
        this.manager = manager;
    }
}
