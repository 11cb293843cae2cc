/*
 * On completion of the revoke-access task, sends the revoke message to MarsMain with an empty
 * argument array. onComplete does not inspect the task, so success and failure produce the same
 * message.
 */
package com.pribevan.mars.GooglePlay;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.platform.GooglePlatform;

class RevokeAccessListener implements OnCompleteListener<Void> {
    final GoogleLoginProxyActivity activity;

    RevokeAccessListener(GoogleLoginProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_REVOKE_ACCESS_MSG, new String[]{});
    }
}
