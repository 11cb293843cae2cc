/*
 * Follows the animation that brings the area-code field back in place of the phone input, reaching
 * the phone frame through owner.owner. While it runs, sending is true and the phone field cannot
 * take focus; at the end the phone input and its edit field are hidden and both flags are cleared.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.view.animation.Animation;

    class InputFadeOutListener implements Animation.AnimationListener
    {
        
        final PhoneVerifyToggleClickListener owner;

        InputFadeOutListener(PhoneVerifyToggleClickListener owner)
        {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            owner.owner.sending = true;
            owner.owner.areaInputLayout.setVisibility(View.VISIBLE);
            // Focus is turned off at the start, so the fading phone field cannot receive input
            // during the 1000 ms animation.
            owner.owner.phoneInputLayout.getEditText().setFocusable(false);
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            owner.owner.phoneInputLayout.getEditText().setVisibility(View.INVISIBLE);
            owner.owner.phoneInputLayout.setVisibility(View.INVISIBLE);
            // False marks the area field as the one in view again; PhoneInputAnimationListener
            // sets it true after the opposite swap.
            owner.owner.animationStarted = false;
            owner.owner.sending = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }
