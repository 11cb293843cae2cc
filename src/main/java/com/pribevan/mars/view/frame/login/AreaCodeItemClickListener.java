package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.widget.AdapterView;

import com.pribevan.mars.core.common.utils.UjTools;

class AreaCodeItemClickListener implements AdapterView.OnItemClickListener {

    final PhoneVerifyFrame owner;
    AreaCodeItemClickListener(PhoneVerifyFrame owner){ this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An entry matches if it contains the picked stripped text, so a short code such as "+1"
        // also matches "+1x…". Each match overwrites the previous one, so the last matching entry
        // wins.
        for (String code : UjTools.GetAreaCodeList()) {
            if (code.contains((String) parent.getItemAtPosition(position))) {
                owner.selectedAreaCode = code;
                owner.applyAreaCode();
                owner.refreshInputState();
            }
        }
    }
}
