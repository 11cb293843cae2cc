/*
 * Relays photo picking between the SelectPhoto singleton and an outside listener. Instance
 * registers itself as SelectPhoto's callback, the Select methods forward the scale to SelectPhoto,
 * and results come back through the PhotoCallback methods to eventCallback, which drops them while
 * it is null.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.SelectPhoto.PhotoSelectable;
import com.pribevan.mars.SelectPhoto.SelectPhoto;

public class SelectPhotoPlatform implements PhotoSelectable, SelectPhoto.PhotoCallback{

	public interface SelectPhotoPlatformEvent {
		void doEventUserCancel();
		void doEventNotFoundCameraApp();
		void doEventIOException();
		void doEventOtherError();
		void doEventSucceeded(byte[] data);
	}
	
	private static SelectPhotoPlatform instance;
	
	//外界可透過此 EventListener 處理結果
	public SelectPhotoPlatformEvent eventCallback;
	
	public static SelectPhotoPlatform Instance(){
		if (instance == null) {
			instance = new SelectPhotoPlatform();
			// Registration happens only on first creation; an object made with new is never
			// registered.
			SelectPhoto.getInstance().callback = instance;
		}
		return instance;
	}
	
	public boolean HasCamera() {
		return SelectPhoto.getInstance().hasCamera();
	}

	public void SelectPhoto(float scale) {
		SelectPhoto.getInstance().selectPhoto(scale);
	}

	public void SelectPhotoFromCamera(float scale) {
		SelectPhoto.getInstance().pickFromCamera(scale);
	}

	public void SelectPhotoFromGallery(float scale) {
		SelectPhoto.getInstance().pickFromLibrary(scale);
	}

	@Override
	public void doEventUserCancel() {
		if(null != eventCallback)
			eventCallback.doEventUserCancel();
	}

	@Override
	public void doEventFailed(String exception) {
		if(null != eventCallback){
			// Failure codes "1", "2" and "4" map to listener events; any other code, such as "3",
			// is ignored.
			switch (exception) {
			case "1":
				eventCallback.doEventNotFoundCameraApp();
				break;
			case "2":
				eventCallback.doEventIOException();
				break;
			case "4":
				eventCallback.doEventOtherError();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void doEventSucceeded(byte[] data) {
		if(null != eventCallback){
			eventCallback.doEventSucceeded(data);
		}
	}
}
