package com.selmeria;

import java.util.ArrayList;

/**
 * Keeps the touches that are down, by pointer id. The UI thread reads it and the GL thread
 * changes it, so every method is synchronized.
 */
public class TouchPointMan
{
	private ArrayList<TouchPoint> m_touches = new ArrayList<TouchPoint>();

	private int IndexOf( int id )
	{
		for( int i = 0; i < m_touches.size(); ++i )
		{
			if( m_touches.get( i ).GetId() == id )
				return i;
		}
		return -1;
	}

	public synchronized void AddTouch( TouchPoint touch )
	{
		int index = IndexOf( touch.GetId() );
		if( index >= 0 )
			m_touches.set( index, touch );
		else
			m_touches.add( touch );
	}

	public synchronized void DelTouch( TouchPoint touch )
	{
		int index = IndexOf( touch.GetId() );
		if( index >= 0 )
			m_touches.remove( index );
	}

	/**
	 * Returns true, and keeps the new place, only when a touch that is down has moved.
	 */
	public synchronized boolean TouchMove( TouchPoint touch )
	{
		int index = IndexOf( touch.GetId() );
		if( index < 0 )
			return false;
		TouchPoint old = m_touches.get( index );
		if( old.GetX() == touch.GetX() && old.GetY() == touch.GetY() )
			return false;
		m_touches.set( index, touch );
		return true;
	}

	public synchronized int GetTouchCount()
	{
		return m_touches.size();
	}

	public synchronized TouchPoint GetTouch( int i )
	{
		return m_touches.get( i );
	}

	public synchronized void Clear()
	{
		m_touches.clear();
	}
}
