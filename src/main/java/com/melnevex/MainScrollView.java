/*
 * ScrollView that passes the new vertical offset of every scroll to an optional OptionListener
 * through onOptionSelected.
 */
package com.melnevex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MainScrollView extends ScrollView {
	
	OptionListener listener;
	
	public MainScrollView(Context context) {
		super(context);
	}
	
	public MainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling works like a plain ScrollView.
		if(listener != null) {  
			listener.onOptionSelected(t);
		}
	}
	
	public void setScrollViewListener(OptionListener scrollViewListener) {  
        this.listener = scrollViewListener;  
    }

}
