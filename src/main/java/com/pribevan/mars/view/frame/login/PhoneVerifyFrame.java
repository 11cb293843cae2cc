/*
 * Runs the phone verification screen, where the user picks an area code, types a number and
 * requests a verification code. The constructor wires views, starts PhoneNumberProxyActivity,
 * installs listeners and the area code adapter, then registers this frame in two static callback
 * slots. Helper classes share its state. SendCodeClickListener reads sending, selectedAreaCode and
 * animationStarted. AreaCodeItemClickListener writes selectedAreaCode, then calls applyAreaCode
 * and refreshInputState. TelephoneVerifyListener reads useSmsProxy. In landscape the phone field
 * starts hidden, and playSwitchAnimation swaps it in for the area field.
 */
package com.pribevan.mars.view.frame.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.common.PhoneNumberProxyActivity;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.view.frame.cast.CommonFrame;
import com.pribevan.mars.view.MarsViewManager;

public class PhoneVerifyFrame extends CommonFrame {

    public interface PhoneSubmitCallback {
        void onSubmit(String phoneNumber);
    }
    /**
     * Static, so only the frame that last called registerCallbacks receives submissions.
     */
    public static PhoneSubmitCallback phoneSubmitCallback = null;

    final TextInputLayout areaInputLayout;
    final TextInputLayout phoneInputLayout;
    private final MaterialButton sendButton;
    private final boolean isLandscape;

    /**
     * SendCodeClickListener ignores clicks while this is true.
     */
    boolean sending;

    /**
     * Holds a full area code list entry, description included; it is normalized before it is sent
     * or shown as a prefix.
     */
    String selectedAreaCode = "";

    boolean useSmsProxy = false;
    /**
     * SendCodeClickListener calls playSwitchAnimation only while this is false.
     */
    boolean animationStarted = false;


    public PhoneVerifyFrame(Object[] var) {
        super("view_mobile_phone_verify", var);
        setTitle(UjTools.GetStringResource("title_phone_vertify"));

        int orientation = UjTools.getOrientation();
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        areaInputLayout = (TextInputLayout) findView("areaInputLayout");
        phoneInputLayout = (TextInputLayout) findView("phoneInputLayout");
        sendButton = (MaterialButton) findView("btnPhoneVerfiySend");

        sending = false;

        // In landscape the phone field starts hidden with its end icon shown; setupListeners gives
        // that icon a click listener.
        if (isLandscape) {
            phoneInputLayout.setVisibility(View.INVISIBLE);
            phoneInputLayout.setEndIconVisible(true);
            phoneInputLayout.setEndIconDrawable(UjTools.GetResourceId("drawable", "ic_baseline_reply_24"));
        }

        // 啟動 PhoneNumberProxyActivity
        startPhoneNumberProxy();

        // 設置輸入框的監聽器
        setupListeners();

        // 設置區域代碼選擇器
        setupAreaCodeAdapter();

        this.registerCallbacks();
        this.onShown();
    }

    final void playSwitchAnimation() {
        // The swap exists only for landscape; in portrait this returns without animating.
        if (!isLandscape) {
            return;
        }

        Animation showAnimation = loadShowAnimation();
        // Fill-after keeps each view at its end state once the 1000 ms animation ends, instead of
        // snapping back.
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(1000);

        showAnimation.setAnimationListener(new PhoneInputAnimationListener(this));

        Animation hideAnimation = loadHideAnimation();
        hideAnimation.setFillAfter(true);
        hideAnimation.setDuration(1000);

        areaInputLayout.startAnimation(hideAnimation);
        phoneInputLayout.startAnimation(showAnimation);
    }

    /**
     * Load hide animation
     *
     * @return hide animation
     */
    final Animation loadHideAnimation() {
        int id = UjTools.GetResourceId("anim", "telephone_verify_hide");
        return AnimationUtils.loadAnimation(MarsMain.Instance().GetContext(), id);
    }

    /**
     * Normalize phone number to remove invalid characters.
     *
     * @param phone Phone number.
     * @return Normalized phone number.
     */
    final String normalizePhoneNumber(String phone) {
        // Keeps only digits, commas and plus signs; "+12 (Ab)" becomes "+12".
        return phone.replaceAll("[^0-9,+]", "");
    }

    /**
     * Start proxy activity to receive the phone number.
     */
    private void startPhoneNumberProxy() {
        Intent intent = new Intent(MarsMain.Instance().GetActivity(), PhoneNumberProxyActivity.class);
        MarsMain.Instance().GetActivity().startActivity(intent);
    }

    /**
     * Strip the description in parentheses from an area code entry.
     *
     * @param areaCode Area code with description.
     * @return Area code without description.
     */
    private String stripAreaDescription(String areaCode) {
        // Takes the text before the first parenthesis, keeping any trailing space: "+12 (Ab)"
        // gives "+12 ", and an entry with no parenthesis comes back whole.
        return areaCode.split("\\(")[0];
    }

    /**
     * Load show animation
     *
     * @return show animation
     */
    final Animation loadShowAnimation() {
        int id = UjTools.GetResourceId("anim", "telephone_verify_show");
        return AnimationUtils.loadAnimation(MarsMain.Instance().GetContext(), id);
    }


    /**
     * 開始重新發送驗證碼的倒數計時
     */
    final void startResendCountdown() {
        new ResendCountDownTimer(this, 2000, 1000).start();
    }

    /**
     * 應用選定的區域代碼
     */
    final void applyAreaCode() {
        String area = normalizePhoneNumber(selectedAreaCode);
        // An area containing "+8210" shows the prefix "010"; any other entry shows its normalized
        // code, so "+12 (Ab)" gives the prefix "+12 ". Passing false to setText below stops the
        // autocomplete from filtering and reopening its dropdown for this change.
        String areaCode = area.contains("+8210") ? "010" : area;

        ((AutoCompleteTextView) areaInputLayout.getEditText()).setText(stripAreaDescription(selectedAreaCode), false);
        phoneInputLayout.setPrefixText(areaCode + " ");
    }



    private void registerCallbacks() {
        // Both slots are static, so this replaces whatever frame registered last; refreshContent
        // calls it again to reclaim them.
        TelephoneVerify.Callback = new TelephoneVerifyListener(this);

        PhoneVerifyFrame.phoneSubmitCallback = new AreaCodeSelectCallback(this);
    }



    /**
     * 設置輸入框與按鈕的監聽器
     */
    private void setupListeners() {
        phoneInputLayout.getEditText().addTextChangedListener(new PhoneTextWatcher(this));

        if (isLandscape) {
            phoneInputLayout.setEndIconOnClickListener(new PhoneVerifyToggleClickListener(this));
        }

        areaInputLayout.getEditText().addTextChangedListener(new AreaTextWatcher(this));

        sendButton.setOnClickListener(throttle(new SendCodeClickListener(this)));
    }


    /**
     * 安裝區域代碼選擇器 Adapter
     */
    final void setupAreaCodeAdapter() {
        String[] data = UjTools.GetAreaCodeList();
        // Entries are stripped in place for display; AreaCodeItemClickListener maps a picked
        // stripped entry back to a full one.
        for (int i = 0; i < data.length; i++) {
            data[i] = stripAreaDescription(data[i]);
        }

        int id = UjTools.GetResourceId("layout", "list_item");
        ArrayAdapter<String> adapter = null;

        // With a single entry there is nothing to choose: the dropdown icon is hidden, the adapter
        // stays null and that entry is selected directly.
        if (data.length > 1) {
            adapter = new ArrayAdapter<>(MarsMain.Instance().GetContext(), id, data);
        } else {
            areaInputLayout.setEndIconVisible(false);
            // Fetched again because the local array now holds stripped text, while
            // selectedAreaCode needs the full entry.
            selectedAreaCode = UjTools.GetAreaCodeList()[0];
            applyAreaCode();
        }

        ((AppCompatAutoCompleteTextView) areaInputLayout.getEditText()).setAdapter(adapter);
        ((AppCompatAutoCompleteTextView) areaInputLayout.getEditText()).setOnItemClickListener(new AreaCodeItemClickListener(this));
    }

    final void refreshInputState() {
        // When the verify platform is locked, an account is logged in and the current view id is
        // 123, every view is closed.
        if (TelephoneVerifyPlatform.Instance().GetLockStatus()) {
            if (LoginMgr.Instance().CheckLoginState()) {
                if (MarsViewManager.getInstance().getCurrentId() == 123) {
                    MarsViewManager.getInstance().closeAll();
                }
            }
        }

        // Helper
        int remaining = TelephoneVerifyPlatform.Instance().GetBindCodeRemainingCount();
        // The remaining count is appended with no separator; with 3 left, the helper text is the
        // message followed by "3".
        String freq = UjTools.GetStringResource("verify_code_request_msg").concat(String.valueOf(remaining));
        phoneInputLayout.setHelperText(freq);

        // Errors are cleared here because SendCodeClickListener sends only when both fields report
        // no error.
        areaInputLayout.setError(null);
        phoneInputLayout.setError(null);
    }

    /**
     * Navigate to {@link VerifyCodeFrameView}.
     */
    final void openVerifyCodeFrame() {
        // The static type is set before opening frame 999 so the frame opened next sees Phone.
        VerifyCodeFrameView.verifyCodeType = VerifyCodeFrameView.VerifyCodeType.Phone;
        MarsViewManager.getInstance().openFrame(999);
    }

    @Override
    public void refreshContent() {
        this.refreshInputState();
        this.registerCallbacks();
    }
}
