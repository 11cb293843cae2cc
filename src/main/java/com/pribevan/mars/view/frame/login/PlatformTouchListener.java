/*
 * Built per platform button from the binding delegate and the list item it stands for; the
 * delegate's owner supplies the tint, bind and clear-tint calls. The decision on release depends
 * on whether platformItem.platformID is already bound and whether PlatformMgr has it registered.
 * onTouch always returns false, so the event is not consumed and the view's own touch handling
 * still runs.
 */
package com.pribevan.mars.view.frame.login;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.PlatformMgr;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

    /**
     * Touch handler for one platform button; it tints the button while pressed and on release
     * either asks to unbind, binds, or reports the platform as unavailable.
     */
    class PlatformTouchListener implements View.OnTouchListener
    {
        
        final PlatformBindingItemDelegate adapter;
        final SinglePlatformItem platformItem;
        
        PlatformTouchListener(PlatformBindingItemDelegate adapter, SinglePlatformItem item)
        {
            this.adapter = adapter;
            this.platformItem = item;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            switch (motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // The cast expects the listener to be set only on ImageButton views; any other
                    // view throws ClassCastException here.
                    ImageButton bt = (ImageButton)view;
                    adapter.owner.setTint(bt.getDrawable(), 0x77000000);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                case MotionEvent.ACTION_UP:
                    // The ID comes from the stored item, so it matches the list entry this
                    // listener was built for.
                    int platformID = platformItem.platformID;
                    // A platform that is already bound offers an unbind confirmation instead of a
                    // binding.
                    if(LoginMgr.Instance().IsBindPlatform(platformID))
                    {
                        String title = UjTools.GetStringResource("unbind_alert_title");
                        String content = UjTools.GetStringResource("user_center_already_linked_msg");
                        String ok = UjTools.GetStringResource("UjAlertDialogConfirm");
                        String cancel = UjTools.GetStringResource("UjAlertDialogCancel");

                        // UnbindCallback receives this listener and the ID to act on when a dialog
                        // button is chosen.
                        UnbindCallback callback = new UnbindCallback(this, platformID);
                        // Only confirm and cancel are offered; no negative button is set.
                        UjMaterialAlertDialog.getInstance().createAlert(title, content, callback).setPositiveButton(ok).setNeutralButton(cancel).show();
                    }
                    else if(platformID == 9 || PlatformMgr.Instance().isRegister(platformID))
                        adapter.owner.doBindPlatform(platformID);
                    else
                    {
                        // The unregistered ID is logged as a warning before the user sees a toast.
                        UjLog.LogWarn("Platform[" + platformID + "] not initialized yet.");
                        UjTools.SafeToast(UjTools.GetStringResource("sns_platform_not_exists"));
                    }
                    // falls through: release and cancel both clear the pressed tint
                case MotionEvent.ACTION_CANCEL:
                    // bt is declared in the ACTION_DOWN case but is in scope across the switch; it
                    // is assigned again because a release or cancel does not pass through that
                    // assignment.
                    bt = (ImageButton)view;
                    adapter.owner.clearTint(bt.getDrawable());
                    break;
            }
            return false;
        }
    }
