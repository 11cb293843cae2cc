/*
 * Keeps frames keyed by integer id, shows one at a time inside a single full-screen dialog, and
 * keeps a back stack of earlier ids. Open, replace and pop calls only post a ShowFrameRunnable, so
 * showFrame runs on the UI thread. showFrame either reuses a registered frame, or marks the others
 * and applies those marks before attaching a new frame from the subclass's createFrame. A handler
 * that holds the manager weakly routes messages into a 256-slot callback table.
 */
package com.pribevan.mars.core.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.platform.MarsPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class FrameManager{
    /**
     * Id of the frame in the dialog; 0 means none, and showFrame never pushes 0 onto the back
     * stack.
     */
    private int currentId = 0;
    private Map<Integer, Object> frameData = null;
    private Map<Integer, Integer> frameStates = null;
    /**
     * Ids of earlier frames, most recent first: push and removeFirst both work at the head, and
     * iteration also starts there.
     */
    private Deque<Integer> backStack = null;
    private Map<Integer, FrameBase> frames = null;
    private List<Integer> expiredIds = null;
    private final WeakMessageHandler handler;
    /**
     * Created lazily by getDialog, and set back to null when the current frame is shown again, so
     * the next getDialog builds a new one.
     */
    private Dialog dialog;
    
    public FrameManager(){
    	defaultHandler = new DefaultMessageHandler(this);
    	handler = new WeakMessageHandler(this);
        frames = new HashMap<Integer, FrameBase>();
        expiredIds = new ArrayList<Integer>();
        frameData = new HashMap<Integer, Object>();
        frameStates = new HashMap<Integer, Integer>();
        backStack = new ArrayDeque<Integer>();
        // Every message id from 0 to 255 starts on the shared default callback, which only prints
        // a line.
        messageHandlers = new MessageCallback[256];
        for (int i = 0; i < 256; i++)
        	messageHandlers[i] = defaultHandler;
    }

    /**
     * Ids of frames marked destroyed are collected first and removed in a second loop, because
     * removing from the HashMap while its iterator runs would throw
     * ConcurrentModificationException.
     */
    private void destroyExpiredFrames() {
        FrameBase _frame;
        Map.Entry<Integer, FrameBase> _pair;
        Iterator<Map.Entry<Integer, FrameBase> > _iter = frames.entrySet().iterator();
        if(frames.size() > 0) {
            if(expiredIds.size() > 0) {
                expiredIds.clear();
            }
            while(_iter.hasNext()) {
                _pair = _iter.next();
                if(_pair != null) {
                    _frame = _pair.getValue();
                    if(_frame != null){
                    	if(_frame.isDestroyed()) {
                            expiredIds.add(_pair.getKey());
                        }
                    }
                } else {
                    System.out.println("!!!Destroy frame error, _registerFrame has null data.");
                }
            }
            if(expiredIds.size() > 0) {
                for(int i = 0; i < expiredIds.size(); i++) {
                    int frameId = expiredIds.get(i);
                    _frame = frames.get(frameId);
                    if(_frame != null){
                        _frame.destroy();
                    }
                    removeFrame(frameId);
                }
                expiredIds.clear();
                // Reached only when at least one frame was removed; dismissing a shown dialog also
                // fires the DismissListener that attachFrame set last.
                getDialog().dismiss();
            }
        }
    }

    private void refreshFrames() {
        Map.Entry<Integer, FrameBase> _pair;
        Iterator<Map.Entry<Integer, FrameBase> > _iter = frames.entrySet().iterator();
        FrameBase _frame;
        if(frames.size() > 0) {
            while(_iter.hasNext()) {
                _pair = _iter.next();
                if(_pair != null) {
                    _frame = _pair.getValue();
                    if(_frame != null){
                        if (_frame.isHidden()||_frame.isDestroyed()) {
                            _frame.hide();
                        }
                    }
                } else {
                    System.out.println("!!!Destroy frame error, _registerFrame has null data.");
                }
            }
        }
    }

    // hide: hide the previous frame, close: close the previous frame, answer: push the previous frame onto the back stack
    final void showFrame(int frameId, boolean hide, boolean close, boolean answer, Object[] datas) {
        int currSdkLang = UjTools.GetSDKLanguage();
        UjTools.SetSDKLanguage(currSdkLang, false);
        
        // Showing the current id again is a reload that skips both the push and the reuse branch.
        // Example: with 3 current, openFrame(5) arrives with answer true, so 3 is pushed and the
        // stack reads [3].
        boolean isSameTab = frameId == currentId;
        if(answer && currentId != 0 && !isSameTab) {
        	backStack.push(currentId);
        }
        
        if(containsFrame(frameId) && !isSameTab) {
        	// Pops pass answer false, and their target is the stack head, so the head is dropped.
        	// Example: with stack [3], popFrame shows 3 and leaves the stack empty.
        	if(!answer)
        		backStack.removeFirst();
        	
            FrameBase frame = frames.get(frameId);
            
            // The dialog may be down after destroyExpiredFrames dismissed it, so it is raised
            // again before the frame's view goes in.
            if(!getDialog().isShowing()){
                getDialog().show();
                WaitProgressManager.Instance().CheckCurrentProgress();
            }
            
            frame.show2();

            frame.dispatchData(datas);
            getDialog().setContentView(frame.getView());

            // Closing unregisters and destroys the previous frame at once; in the pop example
            // frame 5 goes and 3 becomes current.
            if(close && frames.containsKey(Integer.valueOf(currentId))) {
                FrameBase previousFrame = frames.get(Integer.valueOf(currentId));
                if(previousFrame != null){
                    frames.remove(Integer.valueOf(currentId));
                    previousFrame.destroy();
                }
            } else if(hide && frames.containsKey(currentId)) {
            	FrameBase previousFrame = frames.get(currentId);
                if(previousFrame != null){
                    previousFrame.hide();
                }
            }
            
            currentId = frameId;
            return;
        }
        
        // For a new frame, close marks every registered frame whose canClose is false as
        // destroyed, and hide marks the rest hidden. refreshFrames and destroyExpiredFrames below
        // act on those marks.
        if(frames.size() > 0){
            for(Map.Entry<Integer, FrameBase> pair : frames.entrySet()) {
                if(pair != null) {
                    FrameBase rFrame = pair.getValue();
                    if(rFrame != null){
                        if(!rFrame.canClose() && close){
                        	rFrame.markDestroyed();
                        }else if(hide){
                        	rFrame.markHidden();
                        }
                    }
                } else {
                    System.out.println("!!!Destroy frame error, _registerFrame has null data.");
                }
            }
        }
        
        try{
            FrameBase frame = null;
            
            // On a reload the current frame is marked destroyed, and its dialog is cancelled and
            // dropped, so the rebuilt frame goes into a new dialog from getDialog.
            if(isSameTab) {
                if(frames.containsKey(frameId)){
                    FrameBase currentFrame = frames.get(Integer.valueOf(frameId));
                    if(currentFrame != null){
                    	currentFrame.markDestroyed();
                    	if(dialog != null){
                    		dialog.cancel();
                    		dialog = null;
                    	}
                    }
                }
            }
            
            refreshFrames();
            destroyExpiredFrames();
            
            frame = createFrame(frameId, datas);
            
            if(frame != null){
                // These marks on the new frame take effect only when a later showFrame or closeAll
                // runs refreshFrames and destroyExpiredFrames.
                if(hide){
                	frame.markHidden();
                }
                if(close){
                	frame.markDestroyed();
                }
                attachFrame(frameId, frame);
            }
        }catch (Exception e1){
            e1.printStackTrace();
        }
    }

    /**
     * Built once: full screen, translucent theme, no title, not cancellable by the back key, and a
     * black background at alpha 150 of 255.
     */
    public Dialog getDialog(){
        if (dialog == null) {
            dialog = new Dialog(MarsMain.Instance().GetContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            ColorDrawable _cd = new ColorDrawable(Color.BLACK);
            _cd.setAlpha(150);
            dialog.getWindow().setBackgroundDrawable(_cd);
        }
        // Runs on every call, so the dialog's system UI flags always copy the activity's current
        // ones.
        dialog.getWindow().getDecorView().setSystemUiVisibility(MarsMain.Instance().GetActivity().getWindow().getDecorView().getSystemUiVisibility());
        return dialog;
    }

    public abstract FrameBase createFrame(int frameId, Object[] datas);

    /**
     * Returns false and posts nothing unless frameId is registered and the stack is non-empty.
     * Example: with stack [7,4,2], popTo(4) posts pops to 7 and then 4, and each removes the head
     * when it runs.
     */
    public Boolean popTo(Integer frameId) {        
        if(hasPrevious() && containsFrame(frameId)) {
            // Each pop is only posted to the UI thread, so the ids to pop through are read off the
            // back stack now, and one pop is posted for each of them down to frameId.
            for(Integer id : backStack) {
                postShow(id, false, true, false, null);
                if(id.intValue() == frameId.intValue())
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Posts a return to the head of the back stack that closes the current frame; getFirst throws
     * NoSuchElementException on an empty stack, so check hasPrevious first.
     */
    public void popFrame() {
        postShow(backStack.getFirst(), false, true, false, null);
    }

    /**
     * Puts the view in the dialog, wires show and dismiss listeners to this frame, then registers
     * it and makes it current; a null frame changes nothing.
     */
    public void attachFrame(int frameId, FrameBase frame) {
        if(frame != null) {
            getDialog().setContentView(frame.getView());
            getDialog().setOnShowListener(new ShowListener(this, frame));
            getDialog().setOnDismissListener(new DismissListener(this, frame));
            // A dialog that is already up fires no onShow, so the frame's show step runs here.
            if(getDialog().isShowing())
                frame.show2();
            getDialog().show();
            WaitProgressManager.Instance().CheckCurrentProgress();
            currentId = frameId;
            frames.put(frameId, frame);
        }
    }
    
    /**
     * runOnUiThread runs the ShowFrameRunnable at once on the UI thread and queues it from any
     * other thread, so posted calls keep their order.
     */
    public void postShow(int frameId, boolean isHide, boolean isClose, boolean isReplace, Object[] args){
    	MarsMain.Instance().GetActivity().runOnUiThread(new ShowFrameRunnable(this, frameId, isHide, isClose, isReplace, args));
    }
    
    /**
     * showFrame sees the current id, destroys that frame and its dialog, and builds a fresh frame
     * from datas.
     */
    public void reshow(Object[] datas){
        postShow(getCurrentId(), true, false, false, datas);
        UjMaterialAlertDialog.getInstance().recreate();
    }

    public boolean containsFrame(int frameId) {
        return frames.containsKey(frameId);
    }

    public FrameBase getCurrentFrame() {
        return frames.get(currentId);
    }

    public void removeFrame(int frameId) {
        frames.remove(frameId);
    }

    public boolean hasPrevious() {
        return backStack.size() > 0;
    }
    
    public void printFrames(){
    	UjLog.LogErr("!!!!! [PrintCurrentPreviousFrames]");
    	UjLog.LogErr("!!!!! ===================");
    	Object[] elements = backStack.toArray();
    	for(Object element : elements){
    		UjLog.LogErr("!!!!! " + element.toString());
    	}
    	UjLog.LogErr("!!!!! ===================");
    }
    
    public int getCurrentId(){
    	return currentId;
    }

    /**
     * Empties the back stack, destroys registered frames whose canClose returns false, resets
     * currentId to 0 only if any frame was registered, then sends the login-view-close platform
     * message.
     */
    public void closeAll() {
    	clearStack();
    	
    	if(frames.size() > 0){
            for(Map.Entry<Integer, FrameBase> pair : frames.entrySet()) {
                if(pair != null) {
                    FrameBase rFrame = pair.getValue();
                    if(rFrame != null){
                    	if(!rFrame.canClose()){
                    		rFrame.markDestroyed();
                    	}
                    }
                } else {
                	System.out.println("!!!Destroy frame error, _registerFrame has null data.");
                }
            }
            
            try{
                refreshFrames();
                destroyExpiredFrames();
                currentId = 0;
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    	
    	new BackgroundExecutor().post();
        
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_LOGIN_VIEW_CLOSE, new String[0]);
    }
    
    public void refreshAll(){
    	if(frames.size() > 0){
    		Map.Entry<Integer, FrameBase> pair;
    		Iterator<Map.Entry<Integer, FrameBase> > it = frames.entrySet().iterator();
            FrameBase frame;
            while(it.hasNext()){
                pair = it.next();
                if(pair != null) {
                    frame = pair.getValue();
                    if(frame != null){
                    	frame.dispatchData(frame.getArgs());
                    }
                } else {
                    System.out.println("!!!Update frame error, _registerFrame has null data.");
                }
            }
        }
    	new BackgroundExecutor().post();
    }

    public void clearStack() {
        backStack.clear();
    }
    
	public void replaceFrame(int frameId) {
		postShow(frameId, true, false, true, null);
	}

	public void replaceFrameWith(int frameId, Object[] datas) {
		postShow(frameId, true, false, true, datas);
	}

	/**
	 * Opens frame frameId with the given data, hiding the current frame and keeping it on the back
	 * stack.
	 */
	public void openFrame(int frameId, Object... datas) {
		postShow(frameId, true, false, true, datas);
	}
	
	/**
	 * Example: with frame 5 current over stack [3], the pop shows 3, destroys 5 and empties the
	 * stack; replaceFrame(8) then pushes 3 back and shows 8 in 5's place.
	 */
	public void popAndReplace(Integer frameId) {
        popFrame();
        replaceFrame(frameId);
	}

    /**
     * Holds the manager through a WeakReference, so queued messages don't keep it reachable;
     * messages that arrive after it is collected are dropped.
     */
    private static class WeakMessageHandler extends Handler{
        private final WeakReference<FrameManager> frameRef;

        public WeakMessageHandler(FrameManager frameManager){
        	frameRef = new WeakReference<FrameManager>(frameManager);
        }

        @Override
        public void handleMessage(Message msg){
            FrameManager frameManager = frameRef.get();
            if (frameManager != null){
                MessageData data = (MessageData) msg.obj;
                // msg.what indexes the 256-slot table, so it must be 0 to 255, and msg.obj must be
                // a MessageData or null or the cast throws.
                frameManager.messageHandlers[msg.what].handle(data);
            }
        }
    }
    
    public interface MessageCallback{
    	void handle(MessageData data);
    }
    
    protected MessageCallback defaultHandler;
    protected MessageCallback[] messageHandlers;
    public Handler getHandler(){
    	return handler;
    }
}
