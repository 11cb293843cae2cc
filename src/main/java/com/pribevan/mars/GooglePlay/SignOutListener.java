/*
 * Completion listener for the sign-out task. It only writes a log line, whatever the task's
 * outcome, and sends nothing to the game.
 */
package com.pribevan.mars.GooglePlay;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pribevan.mars.core.common.utils.UjLog;

class SignOutListener implements OnCompleteListener<Void> {
    final GoogleLoginProxyActivity activity;

    SignOutListener(GoogleLoginProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        UjLog.LogInfo("[GoogleSignInClient SignOut] onComplete");
    }
}
