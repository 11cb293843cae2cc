/*
 * Abstract base for SDK screens. The constructor inflates a layout found by resource name.
 * initViews then fills a 256-slot message table with a printing default and wires whichever
 * title-bar views the layout has: title, logo, close and back. Subclasses supply the shown, hide,
 * release and data hooks. show2, hide, dispatchData and destroy call these hooks after updating
 * the root view or the stored args. Every listener made by throttle or throttleItemClick shares
 * one lock and one last-click time per frame. So within the throttle window, only the first click
 * across all of them runs.
 */
package com.pribevan.mars.core.view;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.emoji.EmojiBuilder;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;

import java.lang.ref.WeakReference;

public abstract class FrameBase {

	public static interface MessageProcessor 
	{
		public void process(MessageData msgData);
	}

	protected View rootView = null;
	/**
	 * Starts as OPEN. Only markHidden and markDestroyed change it; hide(), show2() and destroy()
	 * leave it alone.
	 */
	private ViewDefineBase.FRAME_FLAG frameState = ViewDefineBase.FRAME_FLAG.OPEN;
	protected final Object lock = new Object();
	/**
	 * Throttle window in milliseconds. With 1000 and a click accepted at t=5000, clicks up to
	 * t=6000 inclusive are dropped, and one at 6001 passes.
	 */
	protected long throttleMillis = 1000;
	/**
	 * Shared by every throttled listener of this frame, so a click on one button also blocks the
	 * others for the window.
	 */
	protected long lastClickTime = 0;

	private Object[] args = null;
	protected MaterialTextView titleText;

	protected MessageProcessor[] messageProcessors;

	public final int scrimColor = 0x77000000;

	/**
	 * Field initialisers run before the constructor body, so this default and the click listeners
	 * below exist before initViews uses them.
	 */
	protected MessageProcessor defaultProcessor = new DefaultViewMessageProcessor(this);
	/**
	 * Holds the frame only through a weak reference; see FrameMessageHandler.
	 */
	private final FrameMessageHandler messageHandler = new FrameMessageHandler(this);

	private ImageButton backButton;
	private ImageButton closeButton;
	private ImageView logoImage;
	Rect bounds;

	/**
	 * Back clicks are throttled; close clicks are not.
	 */
	private View.OnClickListener backClickListener = throttle(new BackButtonListener(this));
	private View.OnClickListener closeClickListener = new ForwardClickListener(this);

	public FrameBase(String layoutName)
	{
		inflateLayout(layoutName);
		// initViews runs during construction, before subclass field initialisers, so an override
		// must not rely on subclass fields.
		initViews();
	}

	/**
	 * getIdentifier returns 0 when no layout has the given name. With a null parent, the inflated
	 * root gets no layout params from its XML.
	 */
	private void inflateLayout(String layoutName) {

		if (MarsMain.Instance().LayoutInflater() == null)
			UjLog.LogErr("!!!!! LayoutInflater is null");

		rootView = MarsMain.Instance().LayoutInflater().inflate(
				MarsMain.Instance().GetContext().getResources().getIdentifier(layoutName, "layout", MarsMain.Instance().GetContext().getPackageName()),
				null);
	}

	/**
	 * Replaces the default back listener; does nothing when the layout has no back button.
	 */
	protected void SetRootBtnBackOnClicklistener(View.OnClickListener listener)
	{
		if(backButton != null)
			backButton.setOnClickListener(listener);
	}
	/**
	 * Replaces the default close listener; does nothing when the layout has no close button.
	 */
	protected void SetRootBtnCloseOnClicklistener(View.OnClickListener listener)
	{
		if(closeButton != null)
			closeButton.setOnClickListener(listener);
	}

	/**
	 * Sets the root to GONE, then calls onHide. After destroy the root is null, so hide only logs.
	 */
	public void hide() {
		if (rootView == null) {
			UjLog.LogErr("View hide fail - _view is null");
			return;
		}

		rootView.setVisibility(View.GONE);
		onHide();
	}

	/**
	 * Rebuilds the message table on every call, so processors a subclass set earlier go back to
	 * the default.
	 */
	public void initViews() {

		UjLog.LogDebug("FrameBase - Init");
		messageProcessors = new MessageProcessor[256];
		for (int index = 0; index < 256; ++index)
			messageProcessors[index] = defaultProcessor;

		// Colour 0 is fully transparent. Focusable in touch mode lets the root take focus even
		// when the user is touching the screen.
		rootView.setBackgroundColor(0);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();

		// Each title-bar view is optional; findView returns null when the layout lacks it, and
		// only views that were found are shown and wired.
		titleText = (MaterialTextView)findView("textTitleBar");
		if(titleText != null)
		{
			titleText.setVisibility(View.VISIBLE);
		}
		logoImage = (ImageView)findView("imgUJIcon");
		if(logoImage != null)
		{
			logoImage.setVisibility(View.VISIBLE);
		}
		closeButton = (ImageButton)findView("btnTitleBarClose");
		if(closeButton != null) {
			closeButton.setOnClickListener(closeClickListener);
			closeButton.setVisibility(View.VISIBLE);
		}
		backButton = (ImageButton) findView("btnTitleBarBack");
		if(backButton != null) {
			backButton.setOnClickListener(backClickListener);
			// The back button is INVISIBLE, still taking its space, when there is no previous
			// frame to pop to.
			backButton.setVisibility(MarsViewManager.getInstance().hasPrevious() ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * The wrapper reads and updates this frame's shared lock and last-click time.
	 */
	public View.OnClickListener throttle(View.OnClickListener listener) {
		return new ThrottledClickListener(this, listener);
	}

	public View.OnTouchListener createTouchListener(Handler.Callback call) {
		return new ButtonTouchListener(this, call);
	}

	protected abstract void onShown();

	protected abstract void onHide();

	public abstract boolean canClose();

	public View findView(String holderName) {
		return findView("id", holderName);
	}

	/**
	 * Looks up the name as a resource of the given type in the app package; an unknown name gives
	 * id 0. Returns null once destroy has cleared the root.
	 */
	public View findView(String type, String holderName) {
		if (rootView == null) 
		{
			System.out.println("GetComponent [" + holderName + "] is null.");
			return null;
		}

		int id = MarsMain.Instance().GetContext().getResources().getIdentifier(
				holderName, type, MarsMain.Instance().GetContext().getPackageName());

		return rootView.findViewById(id);
	}

	/**
	 * Item-click counterpart of throttle; it shares the same window and last-click time.
	 */
	public UJRViewAdapterBase.OnItemClickListener throttleItemClick(UJRViewAdapterBase.OnItemClickListener listener) {
		return new ItemClickListener(this, listener);
	}

	public View getView() {
		return rootView;
	}

	protected boolean isDestroyed() {
		return this.frameState == ViewDefineBase.FRAME_FLAG.DESTROY;
	}

	protected boolean isHidden() {
		return this.frameState == ViewDefineBase.FRAME_FLAG.HIDE;
	}

	protected void markDestroyed() {
		this.frameState = ViewDefineBase.FRAME_FLAG.DESTROY;
	}

	protected void markHidden() {
		this.frameState = ViewDefineBase.FRAME_FLAG.HIDE;
	}

	protected abstract void onRelease();

	/**
	 * Calls onRelease first, while the views are still reachable. It then drops the table, the
	 * default processor and the root, so later findView, hide and show2 calls only log.
	 */
	public void destroy() {
		onRelease();

		messageProcessors = null;
		defaultProcessor = null;
		rootView = null;
	}

	public void setBackVisibility(int visibility) {

		if(backButton != null)
			backButton.setVisibility(visibility);
	}

	protected void setTitle(String titleString) {
		setTitleText(titleString, false);
	}

	protected void setTitleVisibility(int visibility) {
		if(titleText != null)
			titleText.setVisibility(visibility);

		if(logoImage != null)
			logoImage.setVisibility(visibility);
	}

	protected void setLogoVisibility(int visibility) {
		if(logoImage != null)
			logoImage.setVisibility(visibility);
	}

	protected void setCloseVisibility(int visibility) {
		if(closeButton != null)
			closeButton.setVisibility(visibility);
	}

	public void clearTint(Drawable drawable)
	{
		drawable.clearColorFilter();
		drawable.invalidateSelf();
	}

	/**
	 * SRC_ATOP paints color only over the drawable's opaque pixels and keeps its alpha.
	 * invalidateSelf asks for a redraw.
	 */
	public void setTint(Drawable drawable, int color){
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		drawable.invalidateSelf();
	}

	/**
	 * A missing view makes setOnClickListener throw NullPointerException, which is caught and
	 * logged. A view of another type still throws ClassCastException.
	 */
	protected void setButtonClick(String btnName, View.OnClickListener listener) {
		try
		{
			Button btn = (Button)findView(btnName);
			btn.setOnClickListener(listener);
		} 
		catch(NullPointerException e)
		{
			UjLog.LogErr(e.getMessage());
		}
	}

	protected void setImageButtonClick(String btnName, View.OnClickListener listener) {
		try
		{
			ImageButton btn = (ImageButton)findView(btnName);
			btn.setOnClickListener(listener);
		} 
		catch(NullPointerException e)
		{
			UjLog.LogErr(e.getMessage());
		}
	}

	/**
	 * Stores args before calling the hook, so the subclass can already read them through getArgs.
	 */
	public void dispatchData(Object[] args)
	{
		this.args = args;
		onDispatchData(args);
	}

	protected abstract void onDispatchData(Object[] args);

	public Object[] getArgs()
	{
		return this.args;
	}

	/**
	 * Does nothing when the layout has no title view. With showIcon set, the text is built as the
	 * named icon followed by the title.
	 */
	protected void setTitleText(String title, boolean showIcon) {

		if(titleText == null)
			return;

		if(showIcon == true)
		{
			Drawable icon = UjTools.GetImageResource("butn_03_24x24");
			EmojiBuilder builder = new EmojiBuilder();
			builder.addEmoji(icon).appendText(title);
			titleText.setText(builder.build());
		}
		else
		{
			titleText.setText(title);
		}
	}

	/**
	 * Restores visibility and focus, then calls onShown. After destroy it only logs.
	 */
	public void show2() {
		if (this.rootView == null) {
			UjLog.LogErr("View visible fail - _view is null");
			return;
		}

		this.rootView.setVisibility(View.VISIBLE);
		this.rootView.setFocusable(true);
		this.rootView.setFocusableInTouchMode(true);
		this.rootView.requestFocus();

		onShown();
	}

	/**
	 * Static, so it holds no hidden reference to the outer frame. Once the frame is collected, the
	 * weak reference is empty and pending messages are dropped.
	 */
	private static class FrameMessageHandler extends Handler
	{
		private final WeakReference<FrameBase> frameRef;

		public FrameMessageHandler(FrameBase frame)
		{
			frameRef = new WeakReference<>(frame);
		}

		public void handleMessage(Message msg)
		{
			FrameBase frame = frameRef.get();
			if (frame != null)
			{
				MessageData msgData = (MessageData) msg.obj;

				// msg.what must be in 0..255.
				frame.messageProcessors[msg.what].process(msgData);
			}
		}
	}
}
