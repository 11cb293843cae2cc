/*
 * Starts photo selection from gallery or camera and reports the outcome both as message 15 to
 * MarsMain and to an optional callback. selectPhoto shows a source dialog when a camera exists and
 * otherwise goes straight to the gallery. Each pick path stores the quality and launches the
 * selection activity with type and quality extras. The static sendResult and notifyFailure report
 * the outcome.
 */
package com.pribevan.mars.SelectPhoto;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.pribevan.mars.common.SelectPhotoFromGalleryOrCameraActivity;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;

public class SelectPhoto implements PhotoSelectable {
	public interface PhotoCallback {
		void doEventSucceeded(byte[] bitmap);
		void doEventFailed(String msg);
		void doEventUserCancel();
	}

	public enum SelectPhotoType {
		PHOTO_LIBRARY,
		CAMERA,
	}

	private static SelectPhoto instance;
	/**
	 * Stored as a whole number; setQuality truncates the float it receives.
	 */
	private int quality;

	public PhotoCallback callback;

	public static SelectPhoto getInstance() {
		if (instance == null) {
			instance = new SelectPhoto();
		}
		return instance;
	}

	private void launchActivity(SelectPhotoType type) {
		Intent it = new Intent(MarsMain.Instance().GetActivity(), SelectPhotoFromGalleryOrCameraActivity.class);
		// The type travels as its ordinal: 0 for PHOTO_LIBRARY, 1 for CAMERA.
		it.putExtra("type", type.ordinal());
		it.putExtra("quality", quality);
        MarsMain.Instance().GetActivity().startActivity(it);
	}

	// return true if the device has any camera
	public boolean hasCamera() {
		return MarsMain.Instance().GetContext().getPackageManager().
				hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	public void selectPhoto(float quality) {
        if (!hasCamera()) { // try photo library
            getInstance().pickFromLibrary(quality);
            return;
        }

        // show choose menu
        CharSequence[] option = new CharSequence[] {
                UjTools.GetStringResource("select_photo_from_gallery"),
                UjTools.GetStringResource("select_photo_from_camera"),
                UjTools.GetStringResource("UjAlertDialogCancel")
        };

        MarsMain.Instance().GetActivity().runOnUiThread(new PhotoSourceDialogRunnable(this, option, quality));
	}

	public void pickFromLibrary(float quality) {
		setQuality(quality);
		launchActivity(SelectPhotoType.PHOTO_LIBRARY);
	}

	public void pickFromCamera(float quality) {
		setQuality(quality);
		launchActivity(SelectPhotoType.CAMERA);
	}

	// =================================================
	// helper methods

	public void setQuality(float quality) {
		// The cast drops the fraction, so 80.7 is stored as 80 and 0.5 as 0.
		this.quality = (int)quality;
	}

	// =================================================
	// static helper methods

	public static void sendResult(byte[] dataBytes) {
        sendResult(dataBytes, 0, 0);
    }

    /**
     * Non-null data is sent Base64-encoded without line breaks under id 1, and null sends id 3
     * with an empty string. Width and height are appended as text, both 0 from the single-argument
     * form.
     */
    public static void sendResult(byte[] dataBytes, int width,int height) {
		String serializedData = "";
		String msgId = "";
		if (dataBytes != null) {
			serializedData = Base64.encodeToString(dataBytes, Base64.NO_WRAP);
			msgId = "1";
		} else {
			msgId = "3";
		}

		MarsMain.Instance().SendMessage("15",
				msgId,
				new String[]{serializedData, String.valueOf(width),String.valueOf(height)});

		// The callback gets the raw bytes on success, and a null array counts as a user cancel.
		if (SelectPhoto.getInstance().callback != null) {
			if (msgId.equals("1")) {
				SelectPhoto.getInstance().callback.doEventSucceeded(dataBytes);
			} else {
				SelectPhoto.getInstance().callback.doEventUserCancel();
			}
		}
	}

	public static void notifyFailure(String errorMsg) {
		MarsMain.Instance().SendMessage("15",
				"2",
				new String[] { errorMsg });

		if (SelectPhoto.getInstance().callback != null) {
			SelectPhoto.getInstance().callback.doEventFailed(errorMsg);
		}
	}
}
