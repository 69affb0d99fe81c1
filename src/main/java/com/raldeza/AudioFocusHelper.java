package com.raldeza;

import android.content.Context;
import android.media.AudioManager;

import com.selmeria.IdealGLSurfaceView;

/**
 * Drives the shared sound manager's total volume scale from audio focus events. Playback keeps
 * running and is muted or restored, not paused.
 */
public class AudioFocusHelper implements  AudioManager.OnAudioFocusChangeListener
{
    AudioManager    m_audioManager=null;            //声音管理系统
    Context         m_context=null;                 //上下文
    float           m_totalScale=0;                 //保存的音量
    boolean         m_muted=false;                  //m_totalScale holds the scale from before a loss

    public AudioFocusHelper(Context cxt)
    {
        m_context = cxt;
        m_audioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        switch (focusChange)
        {
            case AudioManager.AUDIOFOCUS_GAIN:          //重新获得焦点,可以开始继续播放声音
            {
                resumeSound();
            }
            break;

            case AudioManager.AUDIOFOCUS_LOSS:          //永久丢失焦点
            {
                stopSound();
            }
            break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://暂时丢失焦点,需要暂停播放
            {
                stopSound();
            }
            break;

            // A duck event is handled like a full loss: the volume goes to 0 instead of being
            // lowered.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //瞬间丢失焦点,可以不用暂停,降低音量就好
            {
                stopSound();
            }
            break;

            default:break;
        }
    }

    //请求焦点
    public boolean requestFocus()
    {
        // Asks for lasting focus on the music stream, the same stream the SoundPool and player
        // use. Returns true only when the request is granted.
        int result = m_audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    //放弃焦点
    public boolean abandonFocus()
    {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == m_audioManager.abandonAudioFocus(this);
    }

    //重新开始播放
    private void resumeSound()
    {
        IdealGLSurfaceView.soundManager.setTotalVolueScale(m_totalScale);
        m_muted = false;
    }

    //停止播放
    private void stopSound()
    {
        // Saves the total scale at the first loss so that AUDIOFOCUS_GAIN can restore it through
        // resumeSound; a further loss before the gain finds it muted already.
        if(!m_muted)
        {
            m_totalScale = IdealGLSurfaceView.soundManager.getTotalVolueScale();
            m_muted = true;
        }
        IdealGLSurfaceView.soundManager.setTotalVolueScale(0);
    }
}
