/*
 * Keeps one EditTextView for each string key inside a parent ViewGroup, and registers itself with
 * Ideal.AddJniObject under "EditTextViewFactory" so it can be reached by name. Init must run first
 * because it creates the map; UnInit removes every view from the parent and sets the map and
 * references to null. Setters run on the UI thread through runOnUiThread. Enable, visibility and
 * rectangle changes put their arguments in a Message bundle and pass it to processMessage, which
 * looks up the view by msg.obj and acts on msg.what. Getters read on the calling thread.
 */
package com.CyreTro;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selmeria.Ideal;
import com.melsaDex.Snake.Defence3D;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EditTextViewFactory {
	private Defence3D m_Context=null;
	private ViewGroup m_ParentView=null;
	 private Map <String,EditTextView>m_EditTextViewArray = null;
	private int m_InitEditNum=5;
	
	public EditTextViewFactory(Defence3D context, ViewGroup parentView)
	{
		m_ParentView = parentView;
		m_Context = context;
	}

	/**
	 * Asking for the same key twice gives the same view, which is only made visible again, so each
	 * key has at most one view.
	 */
	private EditTextView CreateEditText(String id) {
		EditTextView inputView = m_EditTextViewArray.get(id);
		if (inputView == null)
		{
				inputView = new EditTextView(m_Context);
				inputView.m_KeyID = id;
				inputView.setSingleLine(true);
				m_EditTextViewArray.put(id, inputView);	 //加入到Map中			
				m_ParentView.addView(inputView);
		}		
		else
		{
			inputView.setVisibility(View.VISIBLE);			
		}
		return inputView;
	}
	
	public void Init()
	{
		m_EditTextViewArray = new HashMap<String, EditTextView>();
		
		Ideal.AddJniObject("EditTextViewFactory", this);
		
		// A Handler made with no arguments uses the Looper of the thread that calls Init; any
		// message sent to it goes through processMessage like the runOnUiThread path.
		m_MainHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				processMessage(msg);
				super.handleMessage(msg);
			}
		};			
	}
	
	Handler m_MainHandler=null;
	private static final String STR_ENABLE="enable";
	private static final String STR_VISIBLE="visible";
	
	private static final int SET_ENABLE=1;
	private static final int SET_VISIBLE=2;
	private static final int SET_RECT=3;
	
	private void processMessage(Message msg)
	{
		// msg.obj carries the key; an unknown key makes the whole message do nothing.
		String sidx=msg.obj.toString();
		
		EditTextView editView = GetInputView(sidx);
		
		if(editView!=null)
		{
			Bundle bundle = msg.getData();
			
			switch(msg.what)
			{
				case SET_ENABLE:
					boolean enable = bundle.getBoolean(STR_ENABLE);
					editView.setEnabled(enable);
					break;
				case SET_VISIBLE:	//设置是否可以见
					boolean v = bundle.getBoolean(STR_VISIBLE);
					editView.setVisible(v);
					Editable txt = editView.getText();
					// Setting the text to its current value fires the TextWatcher, so the GL view
					// receives the current text again after a change in visibility.
					editView.setText(txt);
					editView.invalidate();
					Log.e("edit","id:"+sidx+ " v:"+v);
					break;
				case SET_RECT:		//设置矩形区域
					int left=bundle.getInt(STR_LEFT);
					int right=bundle.getInt(STR_RIGHT);
					int top=bundle.getInt(STR_TOP);
					int bottom=bundle.getInt(STR_BOTTOM);					
					// The bundle holds the edges of the rectangle, not its width and height;
					// setEditTextPadding works out the sizes.
					editView.setEditTextPadding(left, top,right, bottom);
					editView.invalidate();
					break;
			}
		}
	}
	
	public void UnInit()
	{
		if(m_ParentView!=null)
		{			
			Iterator <EditTextView> iter = m_EditTextViewArray.values().iterator();      
		    while (iter.hasNext()) 
		    {      
		        EditTextView item = iter.next();      
		        m_ParentView.removeView(item);
		    }             
		}
		
		// After this the map is null, so Init must run again before any other method is used.
		m_EditTextViewArray.clear();
		m_EditTextViewArray = null;
		m_ParentView = null;	
		m_Context = null;
	}
	
	private EditTextView GetInputView(String key)
	{		
		return m_EditTextViewArray.get(key);
	}
	
	public String getEditTextStr(String editIdx)
	{
		// Runs on the calling thread, and the key must already have a view.
		EditTextView editView = GetInputView(editIdx);
		return editView.GetEditTextStr();
	}
	
	public void setEditTextStr(final String editIdx, final String editText) {
		// The text changes later on the UI thread, so a getEditTextStr call made right after this
		// may still return the old text.
		m_Context.runOnUiThread(
		new Runnable()
		{
			public void run()
			{
				EditTextView editView = GetInputView(editIdx);
				editView.setText(editText);
			}
		});
	}
	
	public String getHintText(String editIdx)
	{
		EditTextView editView = GetInputView(editIdx);
		// A field whose hint was never set answers an empty hint.
		return editView.getHint() == null ? "" : editView.getHint().toString();
	}
	
	public void setHintText(final String editIdx, final String hintString) {
		 m_Context.runOnUiThread(
			    new Runnable()
			    {
			            public void run()
			            {
							EditTextView editView = GetInputView(editIdx);
			            	editView.setHint(hintString);
			            }
			    });   
	}
	
	public void CreateInputView(final String key)
	{
		// Creation happens later on the UI thread; calls made with the same key before it runs
		// find no view.
		m_Context.runOnUiThread(
			    new Runnable()
			    {
			    	public void run()
			    	{
			    		EditTextView editText = CreateEditText(key);
			    		editText.setIncludeFontPadding(false);		    		
			    	  }
			    });
	}
	
	public void RemoveInputView(String key)
	{
		// The lookup happens on the calling thread, so a view whose creation is still waiting on
		// the UI thread is not hidden.
		final EditTextView view = GetInputView(key);
		if(view!=null)
		{
			 m_Context.runOnUiThread(
			    new Runnable()
			    {
			            public void run()
			            {
			            	// The view is only hidden; it stays in the map with its text, and
			            	// CreateInputView with the same key shows it again.
			            	view.setVisibility(View.INVISIBLE);
			            }
			    });   
		}
	}
	
	public void setEnable(final String editIdx, boolean enable) {
		  // The message is never sent to m_MainHandler; it runs directly through processMessage on
		  // the UI thread.
		  Message message = Message.obtain();  
          message.obj = editIdx;
          Bundle  data = new Bundle();
          data.putBoolean(STR_ENABLE, enable);
          message.setData(data);           
          message.what = SET_ENABLE;
   	  	  m_Context.runOnUiThread(
   	    	    	new Runnable()
   	    	        {
   	    	                public void run()
   	    	                {
   	    	                	processMessage(message);
   	    	                }
   	    	   });    
	}
	
	public void setVisible(final String editIdx, boolean visible) 
	{
		  Message message = Message.obtain();  
          message.obj = editIdx;
          Bundle  data = new Bundle();
          data.putBoolean(STR_VISIBLE, visible);
          message.setData(data);           
          message.what = SET_VISIBLE;
   	  	  m_Context.runOnUiThread(
   	    	    	new Runnable()
   	    	        {
   	    	                public void run()
   	    	                {
   	    	                	processMessage(message);
   	    	                }
   	    	   });    
	}
	
	private static final String STR_LEFT="left";
	private static final String STR_BOTTOM="bottom";
	private static final String STR_RIGHT="right";
	private static final String STR_TOP="top";
	
	public void setEditTextPadding(final String editIdx, int left, int top, int right, int bottom)
	{
		  Message message = Message.obtain();  
          message.obj = editIdx;
          Bundle  data = new Bundle();
          data.putInt(STR_LEFT, left);
          data.putInt(STR_RIGHT, right);
          data.putInt(STR_TOP, top);
          data.putInt(STR_BOTTOM, bottom);   
          
          message.setData(data);           
          message.what = SET_RECT;
   	  	  m_Context.runOnUiThread(
   	    	    	new Runnable()
   	    	        {
   	    	                public void run()
   	    	                {
   	    	                	processMessage(message);
   	    	                }
   	    	   });    
	}
	
	public void setEditTextColor(final String editIdx, final int r,final int g,final int b,final int a)
	{
		m_Context.runOnUiThread(
			    new Runnable()
			    {
			            public void run()
			            {
							EditTextView editView = GetInputView(editIdx);
							// Color.argb takes each component from 0 to 255, with alpha first.
							editView.setTextColor(Color.argb(a,r, g, b));
			            }
			    });	
	}
	
	public void setInputType(final String editIdx, final int type)
	{
		int m_type=0;
		// Only 1 is mapped, to password text; any other value is used as raw InputType flags, e.g.
		// 2 is TYPE_CLASS_NUMBER.
		if(type==1)     //密码类型
		{			
			m_type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		else
		{
			m_type = type;
		}
		
		final int t = m_type;
		m_Context.runOnUiThread(
			    new Runnable()
			    {
			            public void run()
			            {
							EditTextView editView = GetInputView(editIdx);
							editView.setInputType(t);
			            }
			    });
	}
	

}
