/*
 * Runs a Google sign-in, sign-out or access revocation, chosen by the "action" extra of the
 * launching intent, and then finishes. onCreate stores the instance in the static activity field
 * before dispatching, because every client is built from it. A login shows a wait indicator and
 * starts the sign-in intent with request code 1. onActivityResult then either copies the account
 * into GooglePlatform and reports success to LoginMgr and MarsMain, or hands cancel and failure
 * cases to toasts, dialogs and signOut. isFinished records whether one of these paths closed the
 * activity, which onDestroy uses to decide whether the indicator still needs dismissing.
 */
package com.pribevan.mars.GooglePlay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.platform.GooglePlatform;

public class GoogleLoginProxyActivity extends Activity {
    private GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
    /**
     * Cached and shared across instances; signOut and revokeAccess replace it and then reset it
     * to null, so the next getSignInClient call builds a fresh default client.
     */
    private static GoogleSignInClient signInClient;
    /**
     * Set to the newest instance in onCreate and used as the context for GoogleSignIn.getClient,
     * so it must be assigned before getSignInClient, signOut or revokeAccess runs.
     */
    public static Activity activity = null;
    /**
     * Set to true on each path that calls finish() itself; onDestroy dismisses the wait indicator
     * only while this is still false.
     */
    private Boolean isFinished = false;

    /**
     * Builds a client from the default sign-in options, requesting ID, email and profile, only
     * when the cache is empty; otherwise it returns whatever client is cached.
     */
    public static GoogleSignInClient getSignInClient() {
        if (signInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.
                    Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestEmail()
                    .requestProfile()
                    .build();
            signInClient = GoogleSignIn.getClient(GoogleLoginProxyActivity.activity, gso);
        }
        return signInClient;
    }

    /**
     * Package-private so NullAccountDialogListener can call it. Assigning a games-options client
     * first makes getSignInClient return that client instead of building the default one. The
     * activity finishes without waiting for the sign-out task.
     */
    final void signOut() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.
                DEFAULT_GAMES_SIGN_IN).build();

        signInClient = GoogleSignIn.getClient(GoogleLoginProxyActivity.activity, gso);

        getSignInClient().signOut().
                addOnCompleteListener(GoogleLoginProxyActivity.this, new SignOutListener(this));
        signInClient = null;

        isFinished = true;
        finish();
        return;
    }

    /**
     * The indicator shown here is dismissed in onActivityResult, or in onDestroy if the activity
     * goes away first. Request code 1 must match the check in onActivityResult.
     */
    private void startSignIn() {
        WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("Authing"));
        WaitProgress.Instance().ShowProgress();
        Intent signInIntent = getSignInClient().getSignInIntent();
        startActivityForResult(signInIntent, 1);
    }

    /**
     * Follows the same swap-then-clear client pattern as signOut. The game is told of the outcome
     * only through RevokeAccessListener.
     */
    private void revokeAccess() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.
                DEFAULT_GAMES_SIGN_IN).build();

        signInClient = GoogleSignIn.getClient(GoogleLoginProxyActivity.activity, gso);

        // Unlike signOut, the listener is not tied to this activity, so it still runs after the
        // finish() that follows.
        getSignInClient().revokeAccess().
                addOnCompleteListener(new RevokeAccessListener(this));
        signInClient = null;

        isFinished = true;
        finish();
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("[GoogleLoginProxyActivity] requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code skip straight to the closing finish().
        if (requestCode == 1) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Kept as text because it is sent in the String[] payload and compared below against
            // codes converted with Integer.toString.
            String sStatusCode = Integer.toString(result.getStatus().getStatusCode());
            String sStatusMessage = "";
            sStatusMessage = GoogleSignInStatusCodes.getStatusCodeString(result.getStatus().getStatusCode());
            UjLog.LogInfo("[GoogleLoginProxyActivity] getStatusCode:" + sStatusCode);

            // Dismissed before branching, so every outcome of request code 1 clears the indicator.
            WaitProgress.Instance().DismissProgress();
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                GoogleSignInAccount signedInAccount = result.getSignInAccount();
                if (signedInAccount != null) {
                    // An expired account counts as a failed login: it is signed out, the activity
                    // finishes, and no success message is sent.
                    if (signedInAccount.isExpired() == true){
                        UjLog.LogErr("[GoogleLoginProxyActivity] result isExpired, do signout");
                        signOut();
                        return;
                    }
                    GooglePlatform.SetGoogleAccountDisplayName(signedInAccount.getDisplayName());
                    GooglePlatform.SetSysGoogleAccountDisplayName(signedInAccount.getDisplayName());
                    GooglePlatform.SetGoogleAccountEmail(signedInAccount.getEmail());
                    GooglePlatform.SetSysGoogleAccountEmail(signedInAccount.getEmail());
                    GooglePlatform.SetGoogleAccountUID(signedInAccount.getId());
                    GooglePlatform.SetSysGoogleAccountUID(signedInAccount.getId());
                    GooglePlatform.SetGoogleAccountUID(signedInAccount.getId());

                    // The photo URL and the account type can be absent. In that case their setters
                    // are skipped, and any values stored earlier are left unchanged.
                    if (signedInAccount.getPhotoUrl() != null) {
                        GooglePlatform.SetGoogleAccountPhotoUri(signedInAccount.getPhotoUrl().toString());
                        GooglePlatform.SetSysGoogleAccountPhotoUri(signedInAccount.getPhotoUrl().toString());
                    }
                    if (signedInAccount.getAccount() != null) {
                        GooglePlatform.SetGoogleAccountType(signedInAccount.getAccount().type);
                        GooglePlatform.SetSysGoogleAccountType(signedInAccount.getAccount().type);
                    }

                    String szPhotoUrl = "";
                    if (signedInAccount.getPhotoUrl() != null) {
                        szPhotoUrl = signedInAccount.getPhotoUrl().toString();
                    }

                    // Comma-joined id, display name and photo URL. For example, id "123", name
                    // "Player" and no photo give "123,Player,".
                    String szMsg = "" + signedInAccount.getId() + "," + signedInAccount.getDisplayName()
                            + "," + szPhotoUrl;

                    LoginMgr.Instance().RequestDispatcherSns(3, szMsg);
                    MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_LOGIN_SUCCESS_MSG, new String[]{sStatusCode, sStatusMessage});
                } else {
                    // A success result without an account is shown as a failure dialog. Failure is
                    // reported and the user signed out only when the positive button is pressed,
                    // in NullAccountDialogListener.
                    final UjMaterialAlertDialog.AlertDialogEvent listener = new NullAccountDialogListener(GoogleLoginProxyActivity.this, sStatusCode);
                    String alterText = UjTools.GetStringResource("CommunityCertification_FrontString") + " Google " +
                            UjTools.GetStringResource("CommunityCertification_MiddleString") + sStatusCode +
                            UjTools.GetStringResource("CommunityCertification_LastString");
                    UjMaterialAlertDialog.getInstance().
                            createOnlyConfirmDialog("", alterText, listener).show();
                }
            }
            else {
                // Cancel: a toast and a cancel message are sent, then control falls through to the
                // signOut call below.
                if (sStatusCode.equals(Integer.toString(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))) {
                    UjTools.SafeToast(UjTools.GetStringResource("AuthCanceled"));
                    MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_LOGIN_CANCEL_MSG, new String[]{sStatusCode, sStatusMessage});
                }else if (sStatusCode.equals(Integer.toString(GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS))) {
                    isFinished = true;
                    finish();
                    return;
                }else {
                    UjLog.LogErr("[GoogleLoginProxyActivity] is not success");
                    // The failure message is sent only when the positive button is pressed,
                    // carrying the status code and message captured here.
                    final UjMaterialAlertDialog.AlertDialogEvent listener = new SignInFailDialogListener(GoogleLoginProxyActivity.this, sStatusCode, sStatusMessage);
                    String alterText = UjTools.GetStringResource("CommunityCertification_FrontString") + " Google " +
                            UjTools.GetStringResource("CommunityCertification_MiddleString") + sStatusCode +
                            UjTools.GetStringResource("CommunityCertification_LastString");
                    UjMaterialAlertDialog.getInstance().createOnlyConfirmDialog("", alterText, listener).show();
                }
                // Both the cancel path and the failure path sign out here. signOut also calls
                // finish(), so finish() runs twice on these paths.
                signOut();
            }
        }

        // Reached on the success paths and for other request codes. It marks the activity finished
        // so onDestroy leaves the indicator alone.
        isFinished = true;
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // With no extras, or an action other than these three, nothing is started.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String sAction = bundle.getString("action");
            if (sAction != null && sAction.equals("Login")) {
                startSignIn();
            }else if (sAction != null && sAction.equals("Logout")) {
                signOut();
            }else if (sAction != null && sAction.equals("RevokeAccess")) {
                revokeAccess();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // False means no handler finished the activity, so an indicator shown by startSignIn may
        // still be visible.
        if (isFinished == false) {
            WaitProgress.Instance().DismissProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
