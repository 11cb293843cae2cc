/*
 * Wraps one inflated list row and lets the row delegates fill it either by view id or by id name.
 * Child views are found through a per-holder cache keyed by resource id, so each child is searched
 * for in the row once and then reused while the holder is recycled. The static create methods
 * inflate a layout into a new holder. Most setters return the holder, so calls can be chained as
 * the delegates do. If a name or id points at a widget of another type than the setter expects,
 * the cast in that setter throws ClassCastException.
 */
package com.pribevan.mars.view.rview.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.MarsMain;

public class UJRViewHolder extends RecyclerView.ViewHolder {
	
	/**
	 * The same view that is handed to the RecyclerView.ViewHolder constructor; every lookup
	 * searches below it.
	 */
	private View itemView;
	/**
	 * Maps a resolved resource id to the child view found for it. Both findView overloads share
	 * it, so a name and its numeric id hit the same entry.
	 */
	private SparseArray<View> viewCache;
	/**
	 * Set only at construction; it is 0 when the holder is built through the three-argument
	 * create.
	 */
	private int position;
	
	public UJRViewHolder(Context context, View itemView, @Nullable ViewGroup root, int position) {
		super(itemView);
		this.position = position;
		this.viewCache = new SparseArray<>();
		this.itemView = itemView;
		// Tagging the row with its holder lets code that has only the view get the holder back.
		this.itemView.setTag(this);
	}
	
	public View getItemView() {
		return itemView;
	}
	
	@SuppressWarnings("unchecked")
	private <T extends View> T findView(int viewId) {
		// On a miss, or for an id whose earlier search found nothing, get returns null, so the
		// search runs again.
		View view = viewCache.get(viewId);
		if (view == null) {
			view = getItemView().findViewById(viewId);
			viewCache.put(viewId, view);
		}
		
		return (T)view;
	}
	
	@SuppressWarnings("unchecked")
	private <T extends View> T findView(String viewName) {
		// The name is turned into an id on each call, through the app resources under the package
		// name. Only the view search is cached, keyed by that id.
		int viewId = MarsMain.Instance().GetContext().getResources().getIdentifier(viewName,
				"id", MarsMain.Instance().GetContext().getPackageName());
		
		View view = (T) viewCache.get(viewId);
		if (view == null) {
			view = getItemView().findViewById(viewId);
			viewCache.put(viewId, view);
		}
		
		return (T)view;
	}
	
	/*
	 * static
	 */
	public static UJRViewHolder create(@NonNull Context context, @Nullable ViewGroup parent, int layoutId)
	{
		return create(context, parent, layoutId, 0);
	}
	
	public static UJRViewHolder create(@NonNull Context context, @Nullable ViewGroup parent, int layoutId, int position) {
		// attachToRoot is false, so the row gets the parent's layout params without being added to
		// it; RecyclerView attaches it itself.
		View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		return new UJRViewHolder(context, itemView, parent, position);
	}

	public boolean getSwitchChecked(String id) {
		return ((Switch) findView(id)).isChecked();
	}

	public float getTextSize(String id) {
		TextView tv = findView(id);
		return tv.getTextSize();
	}


	public UJRViewHolder setButtonOnClickListener(String id, View.OnClickListener listener) {
		View view = findView(id);

		// ImageButton extends ImageView, not Button, so it needs its own branch. Any other view
		// that is not a Button throws on the cast.
		if(view instanceof ImageButton){
			((ImageButton) view).setOnClickListener(listener);
		}else{
			((Button) view).setOnClickListener(listener);
		}

		return this;
	}

	public UJRViewHolder setButtonOnClicklistener(int viewId, View.OnClickListener listener) {
		((Button) findView(viewId)).setOnClickListener(listener);
		return this;
	}

	public UJRViewHolder setButtonOnTouchListener(String id, View.OnTouchListener listener) {
		View view = findView(id);

		if(view instanceof ImageButton){
			((ImageButton) view).setOnTouchListener(listener);
		}else{
			((Button) view).setOnTouchListener(listener);
		}

		return this;
	}

	public UJRViewHolder setButtonText(String id, String text){
		((Button) findView(id)).setText(text);
		return this;
	}

	public void setItemEnabled(boolean isEnabled) {
		// Enables or disables only the row view itself, not its children.
		getItemView().setEnabled(isEnabled);
	}

	public UJRViewHolder setImageDrawable(int viewId, Drawable drawable) {
		((ImageView) findView(viewId)).setImageDrawable(drawable);
		return this;
	}
	
	public UJRViewHolder setImageDrawable(String id, Drawable drawable) {
		((ImageView) findView(id)).setImageDrawable(drawable);
		return this;
	}
	
	public UJRViewHolder setImageResource(int viewId, int resouceId) {
		((ImageView) findView(viewId)).setImageResource(resouceId);
		return this;
	}
	
	public UJRViewHolder setImageResource(String id, int resouceId) {
		((ImageView) findView(id)).setImageResource(resouceId);
		return this;
	}

	public UJRViewHolder setImageButtonResource(String id, int resId) {
		((ImageButton) findView(id)).setImageResource(resId);
		return this;
	}

	public UJRViewHolder setSwitchChecked(String id, boolean checked) {
		((Switch) findView(id)).setChecked(checked);
		return this;
	}
	
	public UJRViewHolder setText(int viewId, String text) {
		((TextView) findView(viewId)).setText(text);
		return this;
	}

	public UJRViewHolder setText(String id, String text) {
		((TextView) findView(id)).setText(text);
		return this;
	}

	public UJRViewHolder setTextColor(String id, int color) {
		((TextView) findView(id)).setTextColor(color);
		return this;
	}
	
	public UJRViewHolder setTextOfMaterialTextView(String id, String s) {
		((MaterialTextView) findView(id)).setText(s);
		return this;
	}

	public UJRViewHolder setTextSize(String id, float size) {
		TextView tv = findView(id);
		// The size is taken as pixels, the same unit getTextSize returns, so a value read back
		// with getTextSize and passed here leaves the text unchanged.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		return this;
	}

	public UJRViewHolder setTextSize(String id, float size, int unit) {
		TextView tv = findView(id);
		tv.setTextSize(unit, size);
		return this;
	}

	public UJRViewHolder setTextViewLayoutChangeListener(String id, View.OnLayoutChangeListener e) {
		TextView tv = findView(id);
		tv.addOnLayoutChangeListener(e);
		return this;
	}


	public UJRViewHolder setVisibility(String id, int visibility) {
		findView(id).setVisibility(visibility);
		return this;
	}
}
