/*
 * Starts FacebookSharePhotoActivity from the game's main activity with an empty extras bundle. The
 * image travels through FacebookManager.pendingImage rather than the intent.
 */
package com.pribevan.mars.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.pribevan.mars.core.MarsMain;

class SharePhotoLauncher implements Runnable {

	SharePhotoLauncher(FacebookManager outer) {
		manager = outer;
	}

	@Override
	public void run() {
        Intent intent = new Intent(MarsMain.Instance().GetActivity() , FacebookSharePhotoActivity.class);
        
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        MarsMain.Instance().GetActivity().startActivity(intent);
	}

	final FacebookManager manager;
}
