/*
 * Treats any path as online playback unless it starts with the localhost cache-server prefix.
 */
package net.ixleria.koolearnvideolib.utils;

public class StringUtil {

    public static boolean isOnlinePlay(String mVideoPath)
    {
        if(mVideoPath.startsWith("http://localhost")) //本地缓存服务连接
        {
            return false;
        }
        else//在线播放
        {
            return true;
        }
    }

}
