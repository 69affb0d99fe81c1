package com.raldeza;

/**
 * A registered sound: a raw resource id, or 0 and a file path.
 */
public class IdealSoundID
{
    public int      m_SoundID;
    public String   m_SoundStr;

    public IdealSoundID(int uResID, String pszPath)
    {
        m_SoundID = uResID;
        m_SoundStr = pszPath;
    }
}
