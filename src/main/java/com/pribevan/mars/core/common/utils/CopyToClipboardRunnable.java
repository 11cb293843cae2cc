/*
 * Puts UjTools.clipboardLabel and clipboardText on the system clipboard as plain text; both
 * statics are read when run executes, so they must be set first.
 */
package com.pribevan.mars.core.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.pribevan.mars.core.MarsMain;

class CopyToClipboardRunnable implements Runnable {
	CopyToClipboardRunnable(){
	}
	@Override
	public void run() {
		ClipboardManager clipboard = (ClipboardManager) MarsMain.Instance().GetContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(UjTools.clipboardLabel, UjTools.clipboardText);
		clipboard.setPrimaryClip(clip);
	}
}
