/*
 * Gives an image button pressed feedback and fires the callback only when the finger lifts inside
 * the rectangle saved at press time. Down stores the button's rectangle in the frame's bounds and
 * darkens the drawable, moves outside clear the tint and moves back restore it, and up or cancel
 * clear it.
 */
package com.pribevan.mars.core.view;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class ButtonTouchListener implements View.OnTouchListener
{
	final FrameBase frame;
	final Handler.Callback callback;

	ButtonTouchListener(FrameBase frame, Handler.Callback callback)
	{
		this.frame = frame;
		this.callback = callback;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		ImageButton button = (ImageButton) view;
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{
			frame.bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
			frame.setTint(button.getDrawable(), 0x77000000);
		}
		if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			frame.clearTint(button.getDrawable());
			// Event coordinates are relative to the view, so its left and top are added to compare
			// them with the rectangle stored in parent coordinates.
			if (frame.bounds.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY()))
			{
				if (callback.handleMessage(null))
				{
					return true;
				}
			}
			else
			{
				frame.bounds = null;
			}
		}
		if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (!frame.bounds.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY()))
			{
				frame.clearTint(button.getDrawable());
			}
			else
			{
				frame.setTint(button.getDrawable(), 0x77000000);
			}
		}
		if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
		{
			frame.clearTint(button.getDrawable());
		}
		return false;
	}
}
