package com.pribevan.mars.core.view;

/**
 * Base of the view definitions; holds the state a frame is in.
 */
public class ViewDefineBase
{
	/**
	 * Adding or reordering constants shifts their ordinals.
	 */
	public enum FRAME_FLAG
	{
		OPEN,
		HIDE,
		DESTROY
	}
}
