/*
 * Follows the animation that brings the phone input in place of the area-code field. At the start
 * it shows the input, makes its edit field focusable, focuses it and shows the end icon; at the
 * end it hides the area field, sets animationStarted true and clears sending. InputFadeOutListener
 * performs the reverse swap.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.view.animation.Animation;

    class PhoneInputAnimationListener implements Animation.AnimationListener
    {
        
        final PhoneVerifyFrame owner;

        PhoneInputAnimationListener(PhoneVerifyFrame owner)
        {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            // sending stays true for the whole animation and is cleared in onAnimationEnd.
            owner.sending = true;
            owner.phoneInputLayout.setVisibility(View.VISIBLE);
            owner.phoneInputLayout.getEditText().setVisibility(View.VISIBLE);
            // Both focusable flags are turned back on because InputFadeOutListener turned focus
            // off, and requestFocus has no effect on a view that cannot take focus.
            owner.phoneInputLayout.getEditText().setFocusableInTouchMode(true);
            owner.phoneInputLayout.getEditText().setFocusable(true);
            owner.phoneInputLayout.getEditText().requestFocus();
            owner.phoneInputLayout.setEndIconVisible(true);
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            owner.areaInputLayout.setVisibility(View.INVISIBLE);
            owner.animationStarted = true;
            owner.sending = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }
