/*
 * Plays background music through one MediaPlayer and short effects through one SoundPool, both
 * addressed by integer ids that RegisterSoundPath must register first. All player, pool, map and
 * scale state lives in static fields, so Init must run before any other call, and after UnInit
 * nulls them every method that touches them throws until Init runs again. A registered id holds
 * either a raw resource id or a file path: playMusic streams it through the player, while loadSfx
 * loads it into the pool and stores a SoundItem under the same registered id. The volumes these
 * methods set are a per-kind scale multiplied by a shared total scale, and ProcCommand decodes
 * batches of five-int commands into these calls.
 */
package com.raldeza;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CSoundManager
{
    /**
     * Command codes, read from the third int of each five-int record in ProcCommand; a code
     * matching none of them is skipped without error.
     */
    public static final int SF_playMusic               = 1;
    public static final int SF_pauseMusic              = 2;
    public static final int SF_resumeMusic             = 3;
    public static final int SF_stopMusic               = 4;
    public static final int SF_setMusicVolumeScale     = 5;
    public static final int SF_playSfx                 = 6;
    public static final int SF_stopSfx                 = 7;
    public static final int SF_pauseSfx                = 8;
    public static final int SF_resumeSfx               = 9;
    public static final int SF_changeSfxRate           = 10;
    public static final int SF_changeSfxVolume         = 11;
    public static final int SF_setSfxVolumeScale       = 12;
    public static final int SF_pauseAll                = 13;
    public static final int SF_resumeAll               = 14;
    public static final int SF_stopAll                 = 15;
    public static final int SF_vibrate                 = 16;
    public static final int SF_SetMaxSfxVolume         = 17;
    public static final int SF_SetMaxMusicVolume       = 18;
    public static final int SF_LoadSfx                 = 19;

    private static SoundPool	                                    m_soundPool;                //声音池
    /**
     * Filled by RegisterSoundPath and read by both playMusic and loadSfx, so music and effects
     * share one id space.
     */
    private static HashMap<Integer, IdealSoundID>                   m_musicMap;                 //注册音乐的id
    /**
     * Keyed by the registered id given to loadSfx, not by the sample id that SoundPool returns;
     * that sample id is kept inside the SoundItem.
     */
    private static HashMap<Integer, SoundItem>                      m_soundPoolMap;	            //加载音效的hashmap
    private static MediaPlayer                                      m_MediaPlayer;	            //播放音乐的MediaPlayer
    private static Vibrator                                         m_Vibrator;

    /**
     * Music and effect scales are stored unscaled so that a change of the total scale can
     * recompute the final volume from them.
     */
    private static float                                            m_MusicVolumeScale;			//背景声音的音量
    private static float                                            m_SfxVolumeScale;			//声音的音量
    /**
     * Multiplies both the music and the effect scale; 1.0 leaves them unchanged and 0 silences
     * both.
     */
    private static float                                            m_TotalVolumeScale;
    private static Context                                          m_context;	                //保存上下文
    /**
     * Unlike the other fields this is per instance, and it stays null below Lollipop, hence the
     * null check in UnInit.
     */
    AudioFocusHelper                                                m_audioFocusHelper = null;

    /**
     * Registering an id that is already present replaces the earlier entry.
     */
    public void RegisterSoundPath(int uMusicId, int uResID, String pszPath)
    {
        IdealSoundID soundID = new IdealSoundID(uResID, pszPath);
        m_musicMap.put(uMusicId, soundID);
    }

    public int GetRegisterSoundPathCount()
    {
        return m_musicMap.size();
    }
    //初始化声音系统,主要是建立声音池,因为声音池需要时间来进行声音解码,所以在一开始就进行声音池的初始化
    public void Init(Context cxt)
    {
        m_context = cxt;
        // Up to 32 effect streams can play at once on the music stream; the last argument is the
        // sample-rate conversion quality.
        m_soundPool = new SoundPool(32, AudioManager.STREAM_MUSIC, 100);

        m_musicMap = new HashMap<>();
        m_soundPoolMap = new HashMap<>();
        m_MediaPlayer = new MediaPlayer();

        m_Vibrator = (Vibrator) cxt.getSystemService(Context.VIBRATOR_SERVICE);
        m_MusicVolumeScale = 1.0f;
        m_SfxVolumeScale = 1.0f;
        m_TotalVolumeScale = 1.0f;

        // Audio focus is requested only on API 21 and later; older devices play without it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            m_audioFocusHelper = new AudioFocusHelper(cxt);
            m_audioFocusHelper.requestFocus();
        }
    }

    //反初始化
    public void UnInit()
    {
        //停止所有音效,将播放器全部回收
        stopAll();
        // stopAll runs first because it still needs the pool and the player before they are
        // released.
        m_soundPool.release();
        m_soundPool = null;
        m_MediaPlayer.release();
        m_MediaPlayer = null;

        m_musicMap.clear();
        m_musicMap=null;
        m_soundPoolMap.clear();
        m_soundPoolMap = null;

        if(m_audioFocusHelper!=null)
            m_audioFocusHelper.abandonFocus();
    }

    //震动
    public void vibrate(long[] pattern, int repeat)
    {
        // Follows the Vibrator API: pattern holds alternating off and on durations in
        // milliseconds, and repeat is the index to loop from, or -1 to play once.
        m_Vibrator.vibrate(pattern, repeat);
    }

    public void vibrate(int uTime)
    {
        m_Vibrator.vibrate(uTime);
    }

    //设置总音量缩放
    public void setTotalVolueScale(float fScale)
    {
        // Reapplying both scales pushes the new total to the player and to every loaded effect;
        // for example, total 0 silences everything, and setting 1.0 again with a music scale of
        // 0.5 brings the player back to 0.5.
        m_TotalVolumeScale = fScale;
        setMusicVolumeScale(m_MusicVolumeScale);
        setSfxVolumeScale(m_SfxVolumeScale);
    }

    public float getTotalVolueScale()
    {
        return m_TotalVolumeScale;
    }

    //设置音乐音量缩放
    public void setMusicVolumeScale(float fScale)
    {
        m_MusicVolumeScale = fScale;
        // The player is given the product, so a music scale of 0.5 under a total of 0.5 sets
        // volume 0.25.
        float totalScale=fScale*m_TotalVolumeScale;
        m_MediaPlayer.setVolume(totalScale, totalScale);
    }

    public void changeSfxRate(int uHashID,float rate)
    {
        // uHashID must already be loaded by loadSfx; for any other id the map returns null and the
        // call throws.
        SoundItem si = m_soundPoolMap.get(uHashID);
        si.SetRate(rate);
    }

    public void changeSfxVolume(int uHashID, float fLVolume,float fRVolume)
    {
        SoundItem si = m_soundPoolMap.get(uHashID);
        // Example: effect scale 0.5, total 1.0 and fLVolume 0.8 give a left volume of 0.4.
        si.SetVolume(m_SfxVolumeScale*fLVolume*m_TotalVolumeScale,m_SfxVolumeScale*fRVolume*m_TotalVolumeScale);
    }

    public void setSfxVolumeScale(float fScale)
    {
        m_SfxVolumeScale = fScale;
        float totalScale=fScale*m_TotalVolumeScale;

        // Every loaded item gets the same value on both channels, replacing any per-item volume
        // set earlier with changeSfxVolume.
        Iterator<Map.Entry<Integer, SoundItem>> iter = m_soundPoolMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<Integer, SoundItem> entry = iter.next();
            SoundItem si = entry.getValue();
            si.SetVolume(totalScale, totalScale);
        }
    }

    //播放背景音乐,因为背景音乐一般是很大的,如果用声音池,那需要较长时间的解压加载,所以使用MediaPlayer
    private void playMusicFromPath(String pszPath, int bLoop)
    {
        File f = new File(pszPath);
        // A missing file ends the call with no log and no playback.
        if(!f.exists())return;

        // Any nonzero bLoop enables looping.
        boolean uLooping = (bLoop != 0);
        m_MediaPlayer.setLooping(uLooping);

        try
        {
            // The player must be in its idle state here, which the reset in playMusic provides;
            // any failure to set the source aborts playback.
            m_MediaPlayer.setDataSource(pszPath);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        // Volume is applied before prepare and start so playback starts at the scaled level.
        float totalScale=m_MusicVolumeScale*m_TotalVolumeScale;
        m_MediaPlayer.setVolume(totalScale, totalScale);

        //准备音乐数据
        try
        {
            // prepare is synchronous and blocks until the source is ready; a failure is only
            // printed, and start is still called afterwards.
            m_MediaPlayer.prepare();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        //播放
        m_MediaPlayer.start();
    }

    //播放背景音乐,因为背景音乐一般是很大的,如果用声音池,那需要较长时间的解压加载,所以使用MediaPlayer
    private void playMusicFromID(int uResID, int bLoop)
    {
        AssetFileDescriptor   assetDescr= m_context.getResources().openRawResourceFd(uResID);
        // A null descriptor ends the call silently.
        if(assetDescr==null)return;

        //根据isLoop设置是否循环
        boolean uLooping = (bLoop != 0);
        m_MediaPlayer.setLooping(uLooping);

        try
        {
            // Offset and length pick the resource's bytes out of the shared package file the
            // descriptor points to.
            m_MediaPlayer.setDataSource(assetDescr.getFileDescriptor(),assetDescr.getStartOffset(),assetDescr.getLength());
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        finally
        {
            // The player keeps its own copy of the descriptor, so it is closed whether or not
            // setDataSource succeeded.
            try
            {
                assetDescr.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        float totalScale=m_MusicVolumeScale*m_TotalVolumeScale;
        m_MediaPlayer.setVolume(totalScale, totalScale);

        //准备音乐数据
        try
        {
            m_MediaPlayer.prepare();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        //播放
        m_MediaPlayer.start();
    }

    public void playMusic(int uMusicId,int bLoop)
    {
        // Reset stops any current music and returns the player to idle before the lookup, so even
        // an unknown id silences the music that was playing.
        m_MediaPlayer.reset();
        IdealSoundID soundID = m_musicMap.get(uMusicId);
        if(soundID==null)
        {
            Log.e("ideal","playMusic cant found music id  "+uMusicId);
            return;
        }

        // A nonzero resource id takes precedence; the path is used only when it is 0.
        if(soundID.m_SoundID!=0)
        {
            playMusicFromID(soundID.m_SoundID,bLoop);
        }
        else
        {
            playMusicFromPath(soundID.m_SoundStr, bLoop);
        }
    }


    //暂停背景音乐
    public void pauseMusic()
    {
        m_MediaPlayer.pause();
    }

    //继续播放背景音乐
    public void resumeMusic()
    {
        m_MediaPlayer.start();
    }

    //停止播放背景音乐
    public void stopMusic()
    {
        // stop followed by reset leaves the player with no source until the next playMusic.
        m_MediaPlayer.stop();
        m_MediaPlayer.reset();
    }

    //加载音效,用SoundPool进行加载,SoundPool将音效放进SoundPool,方便以后的播放
    public void loadSfx(int  uResID)
    {
        // Effects are looked up in the same registration map as music.
        IdealSoundID soundId = m_musicMap.get(uResID);
        if(soundId==null)
        {
            Log.e("ideal","cant found sfx id  "+uResID);
            return ;
        }

        int nID=0;

        //最后的参数代表优先级,目前不起作用
        if(soundId.m_SoundID!=0)
            nID = m_soundPool.load(m_context, soundId.m_SoundID, 1);
        else
            nID = m_soundPool.load(soundId.m_SoundStr,1);

        // New items start at the current effect scale times the total, for example 0.8 × 1.0 =
        // 0.8, with stream id 0 (never played) and rate 1.0.
        float fTotalVolume = m_TotalVolumeScale*m_SfxVolumeScale;
        SoundItem si = new SoundItem(m_soundPool, nID, 0, fTotalVolume, fTotalVolume, 1.0f);
        // Loading an id again replaces the earlier item in the map.
        m_soundPoolMap.put(uResID, si);
    }


    //卸载音效
    public void unload(int uHashID)
    {
        SoundItem si = m_soundPoolMap.get(uHashID);

        // An id that was never loaded is tolerated: nothing is unloaded and remove does nothing.
        if(si!=null)
            m_soundPool.unload(si.m_soundID);

        m_soundPoolMap.remove(uHashID);
    }


    //卸载所有音效
    public void unloadAll()
    {
        Iterator<Map.Entry<Integer, SoundItem>> iter = m_soundPoolMap.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry<Integer, SoundItem> entry = iter.next();
            SoundItem si = entry.getValue();
            m_soundPool.unload(si.m_soundID);
        }

        // Clearing after the loop drops every item, whose sample ids are now invalid.
        m_soundPoolMap.clear();
    }

    //播放音效,uLoop代表播放几次,0代表播放1次,-1代表一直循环
    public void playSfx(SoundItem si, int uLoop)
    {
        // Only the left volume is checked; at 0.01 or below the effect is not started at all, so a
        // total scale of 0 suppresses new plays.
        if (si.m_lVolume > 0.01f)
        {
            long nowTm = SystemClock.uptimeMillis();
            // Repeats within 80 ms are dropped: a last play at 1000 ms blocks a call at 1050 (50
            // is not above 80), while one at 1081 plays.
            if (nowTm - si.m_lastPlayTm > 80)
            {
                // uLoop 0 plays once and -1 loops forever; the new stream id replaces the stored
                // one, so stop, pause and resume reach only the latest stream of the item.
                si.m_streamID = m_soundPool.play(si.m_soundID, si.m_lVolume, si.m_rVolume, 1, uLoop, si.m_rate);
                si.m_lastPlayTm = nowTm;
            }
        }
    }

    public void playSfx(int uHashID, int uLoop)
    {
        // The id must be loaded; an unknown id gives a null item, which playSfx dereferences.
        SoundItem si = m_soundPoolMap.get(uHashID);
        playSfx(si, uLoop);
    }

    //停止播放音效
    public void stopSfx(SoundItem si)
    {
        // Stream id 0 means the item was never played, so there is nothing to stop.
        if(si.m_streamID!=0)
            m_soundPool.stop(si.m_streamID);
    }

    public void stopSfx(int uHashID)
    {
        SoundItem si = m_soundPoolMap.get(uHashID);
        stopSfx(si);
    }

    //暂停播放音效
    public void pauseSfx(SoundItem si)
    {
        if(si.m_streamID!=0)
           m_soundPool.pause(si.m_streamID);
    }

    public void pauseSfx(int uHashID)
    {
        SoundItem si = m_soundPoolMap.get(uHashID);
        pauseSfx(si);
    }

    //重新播放音效
    public void resumeSfx(SoundItem si)
    {
        if(si.m_streamID!=0)
            m_soundPool.resume(si.m_streamID);
    }

    public void resumeSfx(int uHashID)
    {
        SoundItem si = m_soundPoolMap.get(uHashID);
        resumeSfx(si);
    }

    //暂停全部
    public void pauseAll()
    {
        // Pauses the latest stream of each loaded effect, then the music.
        Iterator<Map.Entry<Integer, SoundItem>> iter = m_soundPoolMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<Integer, SoundItem> entry = iter.next();
            SoundItem si = entry.getValue();
            pauseSfx(si);
        }

        m_MediaPlayer.pause();
    }

    //重新播放全部
    public void resumeAll()
    {
        Iterator<Map.Entry<Integer, SoundItem>> iter = m_soundPoolMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<Integer, SoundItem> entry = iter.next();
            SoundItem si = entry.getValue();
            resumeSfx(si);
        }

        // start resumes the player from its paused position.
        m_MediaPlayer.start();
    }

    //停止所有
    public void stopAll()
    {
        Iterator<Map.Entry<Integer, SoundItem>> iter = m_soundPoolMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<Integer, SoundItem> entry = iter.next();
            SoundItem si = entry.getValue();
            stopSfx(si);
        }

        // The player is stopped but not reset; the next playMusic resets it before setting a new
        // source.
        m_MediaPlayer.stop();
    }

    //处理CSoundManager的命令,每条命令占5个int
    public void ProcCommand(int[] cmdBuffer, int nCount)
    {
        // Each record is five ints: [0] sound id, [1] integer argument (loop flag, milliseconds or
        // percent), [2] command code, [3] and [4] values in 16.16 fixed point.
        int nCmdCount = nCount * 5;

        for (int i = 0; i < nCmdCount; i += 5)
        {
            if(cmdBuffer[i + 2] == SF_playMusic)
                playMusic(cmdBuffer[i + 0], cmdBuffer[i + 1]);
            else if(cmdBuffer[i + 2] == SF_pauseMusic)
                pauseMusic();
            else if(cmdBuffer[i + 2] == SF_resumeMusic)
                resumeMusic();
            else if(cmdBuffer[i + 2] == SF_stopMusic)
                stopMusic();
            else if(cmdBuffer[i + 2] == SF_setMusicVolumeScale)
            {
                // Fixed point with 16 fraction bits: 32768 / 65536 gives 0.5.
                float fScale = cmdBuffer[i + 3] / 65536.0f;
                setMusicVolumeScale(fScale);
            }
            else if(cmdBuffer[i + 2] == SF_playSfx)
                playSfx(cmdBuffer[i + 0], cmdBuffer[i + 1]);
            else if(cmdBuffer[i + 2] == SF_stopSfx)
                stopSfx(cmdBuffer[i + 0]);
            else if(cmdBuffer[i + 2] == SF_pauseSfx)
                pauseSfx(cmdBuffer[i + 0]);
            else if(cmdBuffer[i + 2] == SF_resumeSfx)
                resumeSfx(cmdBuffer[i + 0]);
            else if(cmdBuffer[i + 2] == SF_changeSfxRate)
            {
                SoundItem si = m_soundPoolMap.get(cmdBuffer[i + 0]);
                si.SetRate(cmdBuffer[i + 3] / 65536.0f);
            }
            else if(cmdBuffer[i + 2] == SF_changeSfxVolume)
            {
                SoundItem si = m_soundPoolMap.get(cmdBuffer[i + 0]);
                // The product is divided by 65536 at the end; with both scales 1.0, a value of
                // 49152 gives volume 0.75.
                si.SetVolume(m_SfxVolumeScale * cmdBuffer[i + 3] * m_TotalVolumeScale / 65536.0f,m_SfxVolumeScale * cmdBuffer[i + 4] * m_TotalVolumeScale / 65536.0f);
            }
            else if(cmdBuffer[i + 2] == SF_setSfxVolumeScale)
            {
                setSfxVolumeScale(cmdBuffer[i + 3] / 65536.0f);
            }
            else if(cmdBuffer[i + 2] == SF_pauseAll)
                pauseAll();
            else if(cmdBuffer[i + 2] == SF_resumeAll)
                resumeAll();
            else if(cmdBuffer[i + 2] == SF_stopAll)
                stopAll();
            else if(cmdBuffer[i + 2] == SF_vibrate)
                vibrate(cmdBuffer[i + 1]);
            else if(cmdBuffer[i + 2] == SF_SetMaxSfxVolume)
            {
                // The argument is a percentage, so 80 becomes scale 0.8.
                float fScale = cmdBuffer[i + 1] / 100.0f;
                setSfxVolumeScale(fScale);
            }
            else if(cmdBuffer[i + 2] == SF_SetMaxMusicVolume)
            {
                float fScale = cmdBuffer[i + 1] / 100.0f;
                setMusicVolumeScale(fScale);
            }
            else if(cmdBuffer[i + 2] == SF_LoadSfx)
                loadSfx(cmdBuffer[i + 0]);
        }
    }
}
