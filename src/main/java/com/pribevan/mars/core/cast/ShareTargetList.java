/*
 * An empty ArrayList of share targets that also keeps a reference to its owning ShareManager.
 */
package com.pribevan.mars.core.cast;

import java.util.ArrayList;

class ShareTargetList extends ArrayList<ShareTarget> {
    final ShareManager manager;

    ShareTargetList(ShareManager manager)
    {
        super();
        this.manager = manager;
    }
}
