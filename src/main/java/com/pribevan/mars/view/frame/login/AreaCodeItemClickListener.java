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
        // also matches "+1x…". The shortest matching entry is taken, as it is the closest to the
        // picked code.
        String picked = (String) parent.getItemAtPosition(position);
        String best = null;
        for (String code : UjTools.GetAreaCodeList()) {
            if (code.contains(picked) && (best == null || code.length() < best.length())) {
                best = code;
            }
        }
        if (best != null) {
            owner.selectedAreaCode = best;
            owner.applyAreaCode();
            owner.refreshInputState();
        }
    }
}
