/*
 * On a click, hides the phone input's end icon and starts two 1000 ms animations together: the
 * show animation on the area-code field, with an InputFadeOutListener, and the hide animation on
 * the phone input.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.view.animation.Animation;

    class PhoneVerifyToggleClickListener implements View.OnClickListener
    {
        
        final PhoneVerifyFrame owner;

        PhoneVerifyToggleClickListener(PhoneVerifyFrame owner)
        {
            this.owner = owner;
        }

        @Override
        public void onClick(View view)
        {
            owner.phoneInputLayout.setEndIconVisible(false);
            Animation showAnim = owner.loadShowAnimation();
            // Fill-after keeps each view at its animation's end state; without it the views would
            // jump back after the second is up.
            showAnim.setFillAfter(true);
            showAnim.setDuration(1000);
            // Only the show animation has a listener, so the frame's flags follow that one.
            showAnim.setAnimationListener(new InputFadeOutListener(this));

            Animation hideAnim = owner.loadHideAnimation();
            hideAnim.setFillAfter(true);
            hideAnim.setDuration(1000);

            owner.areaInputLayout.startAnimation(showAnim);
            owner.phoneInputLayout.startAnimation(hideAnim);
        }
    }
