/*
 * Base class for the frames in this package that don't host a web view. The constructor finds the
 * frame's root FrameLayout by the frame id, attaches the back, touch and layout listeners, and
 * fills in the version label. Each onShown applies the company skin to the layout and then calls
 * the subclass's refreshContent. Close requests are refused, and the hide and release hooks are
 * empty.
 */
package com.pribevan.mars.view.frame.cast;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameBase;
import com.pribevan.mars.view.ViewSkin;

/**
 * Base for non-web frames; wires back key, touch and layout listeners onto rootView.
 */
public abstract class CommonFrame extends FrameBase {
    /**
     * A shared KeyLogListener that subclasses can attach; this class itself never attaches it.
     */
    static protected View.OnKeyListener defaultKeyListener = new KeyLogListener();

    /**
     * Static, so it holds one value for all CommonFrame instances, and each constructor overwrites
     * it.
     */
    static FrameLayout frameLayout;

    private String versionPrefix = "ver.";
    private MaterialTextView versionView;
    /**
     * Read by BackKeyListener; while it is false, back events pass through unhandled.
     */
    boolean backKeyEnabled = true;

    private View.OnKeyListener backKeyListener = new BackKeyListener(this);

    View.OnTouchListener touchListener = new FrameTouchListener(this);
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener(this);

    Object[] extraArgs;
    String   frameId;

    public CommonFrame(String frameId, Object[] extraArgs){
        super(frameId);
        this.extraArgs = extraArgs;
        // The frame id also serves as the view id of the frame's root FrameLayout.
        frameLayout = (FrameLayout)findView(frameId);
        this.frameId = frameId;

        // Listeners attach in the constructor, so rootView must already exist once super returns.
        SetOnKeyListener(backKeyListener);
        SetOnTouchListener(touchListener);
        SetOnOrientationChangeListener(layoutListener);

        versionView = (MaterialTextView) findView("versionValue");
        // set version text
        if(!MarsDefine.VERSION.isEmpty() && versionView != null){
            // Splits at the first dot only: "a.b.c" gives ["a", "b.c"], so the label reads
            // "ver.b.c". A version with no dot gives a single part, and the label is left
            // unchanged.
            String[] parts = MarsDefine.VERSION.split("\\.", 2);
            if(parts.length > 1){
                String displayValue = String.format("%s%s", versionPrefix, parts[1]);
                versionView.setText(displayValue);
            }
        }
    }

    private void SetOnOrientationChangeListener(View.OnLayoutChangeListener layoutChangeListener){
        if(layoutChangeListener!=null){
            // addOnLayoutChangeListener adds this listener alongside any already registered; a
            // null listener is ignored.
            rootView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    private void SetOnTouchListener(View.OnTouchListener listener) {
        if (listener != null) {
            // setOnTouchListener replaces any earlier touch listener on rootView.
            rootView.setOnTouchListener(listener);
        }
    }

    /** Hide keyboard on screen touch */
    void hideKeyboard(View rootView) {
        // Needs MarsMain to have an Activity. The keyboard is hidden for the window that the given
        // view belongs to.
        Context context = MarsMain.Instance().GetActivity();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        // clear focus
        rootView.requestFocus();
    }

    /**
     * Public so that callers can swap out the back handler; passing null leaves the current
     * listener in place.
     */
    public void SetOnKeyListener(View.OnKeyListener listener) {
        if (listener!=null) {
            this.rootView.setOnKeyListener(listener);
        }
    }

    @Override
    protected void onDispatchData(Object[] obj) {}

    @Override
    protected void onShown() {
        // The skin is applied before refreshContent, and again on every show.
        ViewSkin.getInstance().applySkin(frameLayout, UjTools.GetSDKCompany(), frameId);
        refreshContent();
    }

    @Override
    protected void onHide() {
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    protected void onRelease() {
    }

    /**
     * Called on each onShown so subclasses can redraw their content.
     */
    protected abstract void refreshContent();
}
