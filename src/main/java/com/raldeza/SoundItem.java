/*
 * Tracks one SoundPool sample: its sample id, the stream from its last play, and the volume and
 * rate that the next play will use, pushing rate and volume changes to that stream while one
 * exists.
 */
package com.raldeza;

import android.media.SoundPool;

class SoundItem
{
    /**
     * Compared with the uptime clock in playSfx to drop repeats within 80 ms.
     */
    long	        m_lastPlayTm;	   //上次的播放时间,控制0.08秒以内不能多次播放
    int 	        m_soundID;		   //申请的音效的ID
    /**
     * 0 until playSfx stores the id returned by SoundPool.play.
     */
    int				m_streamID;		   //播放的stream的id
    float			m_lVolume;	       //音量,因为软件音量为0-1,所以为float型
    float			m_rVolume;

    float			m_rate;	           //播放速度，在1.0处节点为正常速度

    private SoundPool	m_soundPool;

    public SoundItem(SoundPool pool, int soundId, int streamId, float lv, float rv, float rate)
    {
        m_lastPlayTm = 0;
        m_soundPool = pool;
        m_soundID = soundId;
        m_streamID = streamId;
        m_lVolume = lv;
        m_rVolume = rv;
        m_rate = rate;
    }

    public void SetRate(float rate)
    {
        // The live stream changes at once, and the stored rate applies to later plays.
        if(m_streamID!=0)
            m_soundPool.setRate(m_streamID, rate);

        m_rate = rate;
    }

    public void SetVolume(float lv,float rv)
    {
        if(m_streamID!=0)
            m_soundPool.setVolume(m_streamID,lv,rv);

        // Stored even when nothing has played yet, so the next play starts at this volume.
        m_lVolume = lv;
        m_rVolume = rv;
    }

    public float GetLVolume()
    {
        return m_lVolume;
    }

    public float GetRVolume()
    {
        return m_rVolume;
    }

}
