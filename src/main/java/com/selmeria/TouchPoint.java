package com.selmeria;

/**
 * One pointer that is down: its id and its last place.
 */
public class TouchPoint
{
	private int m_id;
	private float m_x;
	private float m_y;

	public TouchPoint( int id, float x, float y )
	{
		m_id = id;
		m_x = x;
		m_y = y;
	}

	public int GetId()
	{
		return m_id;
	}

	public float GetX()
	{
		return m_x;
	}

	public float GetY()
	{
		return m_y;
	}
}
