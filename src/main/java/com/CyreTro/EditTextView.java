/*
 * An input box for the game that draws nothing itself and sends each change in its text, together
 * with its m_KeyID, to the GL view of its Defence3D context. It starts disabled with a one-point
 * layout at -1,-1. setEditTextPadding enables it, fixes its size to a rectangle and stores that
 * rectangle, and onLayout puts the view back there whenever it is laid out anywhere else. Back key
 * presses are consumed, both down and up.
 */
package com.CyreTro;

import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melsaDex.Snake.Defence3D;

public class EditTextView extends EditText {
	private int m_OldLeft=0;
	private int m_OldRight=0;
	private int m_OldTop=0;
	private int m_OldBottom=0;
	private Defence3D mContext;
	private boolean m_IsSetLayout=false;
	/**
	 * Stays null until a caller assigns it, and each text-change report sends whatever value it
	 * holds at that moment.
	 */
	public String m_KeyID=null;

	
	public EditTextView(Defence3D context) {
		super(context);
		this.mContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setGravity(Gravity.CENTER_VERTICAL);
		// The box stays disabled at a one-point layout until setEditTextPadding gives it a real
		// rectangle.
		invalidEditText();
	}
	
	/**
	 * 禁止重绘
	 */
	public void draw(Canvas canvas){
	}
	
	/**
	 * 隐藏 EditText
	 */
	private void invalidEditText() {
		layout(-1, -1, -1, -1);
		setEnabled(false);
		
		addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s){
				try{
					// Any exception from the report is printed and swallowed, so typing keeps
					// working even when the report fails.
					mContext.getGlView().onEditTextChanged(m_KeyID, s.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			public void beforeTextChanged(CharSequence s,int start,int count,int after){
			}
			public void onTextChanged(CharSequence s,int start,int before,int count){
			}
		});
	}
	
	/**
	 *设置是否可见 
	 */
	public void setVisible(boolean v){
		if(v){
			setCursorVisible(true);
			setVisibility(View.VISIBLE);
			setFocusable(true);
		}
		else{
			// Hiding only turns off the cursor and visibility; the view stays enabled and keeps
			// its text.
			setCursorVisible(false);
			setVisibility(View.INVISIBLE);
		}
	}
		
	/**
	 *设置框大小 
	 */
	public void setEditTextPadding(int left,int top,int right,int bottom)
	{	
		setEnabled(true);

		int w=right-left;
		// A reversed or empty range gives size 0, e.g. left=100, right=60 gives w=0.
		if(w<=0)
			w=0;
		// Width, minimum and maximum are all set to one value, so the length of the text can
		// neither grow nor shrink the box.
		setEditTextWidth(w);
		
	    int h=bottom-top;
	    if(h<=0)
	    	h=0;	    
	    setEditTextHeight(h);
	    
	    // The next onLayout uses this flag to reapply the stored rectangle once.
	    m_IsSetLayout = true;
	    
	    setOldLayout(left,top,right,bottom);
	    
	    layout(left,top,right,bottom);
	}
	
	/**
	 *获得输入的字符串 
	 */
	public String GetEditTextStr()
	{
		return this.getText().toString();
	}
	
	
	/**
	 * 设置框宽度
	 */
	private void setEditTextWidth(int width)
	{
		setWidth(width);
		setMinWidth(width);
		setMaxWidth(width);
	}
	
	 /**
	  * 设置框高度
	  */
	private void setEditTextHeight(int height)
	{
		setHeight(height);
		setMinHeight(height);
		setMaxHeight(height);
	}
	

	private void setOldLayout(int left, int top, int right, int bottom)
	{
		m_OldLeft = left;
		m_OldTop = top;
		m_OldRight = right;
		m_OldBottom = bottom;
	}
	
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{

		// Bounds other than the stored ones, for example from a relayout by the parent, are
		// replaced by the stored rectangle.
		if (left != m_OldLeft || top != m_OldTop || right != m_OldRight || bottom != m_OldBottom)
		{
			m_IsSetLayout = false;
			layout(m_OldLeft,m_OldTop,m_OldRight,m_OldBottom);
		}
		if(m_IsSetLayout)
		{
			// The flag is cleared before the call so the layout after setEditTextPadding is
			// repeated only once.
			m_IsSetLayout = false;
			layout(m_OldLeft,m_OldTop,m_OldRight,m_OldBottom);
		}
	}	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so EditText's own key handling does not
        // see it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }	
	

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	return true;
        }
		return super.onKeyUp(keyCode, event);
    }	
	
}
