/*
 * Matches a submitted phone number against the area code list and, on a match, stores the raw code
 * in the frame, applies it and puts only the remaining digits back into the phone input. If no
 * code matches, a not-supported toast is shown and the frame's fields are left as they were.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.common.utils.UjTools;

    class AreaCodeSelectCallback implements PhoneVerifyFrame.PhoneSubmitCallback
    {
        
        final PhoneVerifyFrame owner;

        AreaCodeSelectCallback(PhoneVerifyFrame owner)
        {
            this.owner = owner;
        }

        @Override
        public void onSubmit(String phoneNumber)
        {
            // The first code whose normalized form starts the number wins, so list
            // order decides overlapping codes.
            String[] codeList = UjTools.GetAreaCodeList();
            for (String code : codeList) {
                // The comparison uses the frame's normalized form of each code, while the
                // unnormalized code is what gets stored as the selection.
                String normCode = owner.normalizePhoneNumber(code);
                if(phoneNumber.startsWith(normCode))
                {
                    owner.selectedAreaCode = code;
                    owner.applyAreaCode();
                    // Set only on a match; a number with no known code leaves the flag unchanged.
                    owner.useSmsProxy = true;
                    // Only the leading code is removed.
                    phoneNumber = phoneNumber.substring(normCode.length());
                    owner.phoneInputLayout.getEditText().setText(phoneNumber);
                    return;
                }
            }
            UjTools.SafeToast(UjTools.GetStringResource("phone_select_phone_not_supported"));
        }
    }
