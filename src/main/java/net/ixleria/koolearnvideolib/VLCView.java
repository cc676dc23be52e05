/*
 * Video view that routes playback control to a LibVLC instance handed in through initVLCPlayer.
 * The duration, position, seek, play and pause methods all dereference mLibVLC, so initVLCPlayer
 * must run before any of them. openVideo does not start playback itself. Once both a URI and a
 * surface holder exist, it only broadcasts a pause command to the music service.
 */
package net.ixleria.koolearnvideolib;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.videolan.libvlc.LibVLC;

/**
 * Video view whose play methods, like
 * {@link #getCurrentPosition()} {@link #getDuration()}{@link #isPlaying()},
 * delegate to LibVLC.
 */
public class VLCView extends IxleriaVideoView {
    
    private static final String TAG= "VLCView";
    
    private LibVLC  mLibVLC;
    private Surface mSurface;
    
    public VLCView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public VLCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public VLCView(Context context) {
        super(context);
    }
    
    /**
     * Sets the LibVLC instance used for playback.
     * 
     * @param vlc the LibVLC instance
     */
    public void initVLCPlayer(LibVLC vlc) {
        mLibVLC = vlc;
        Log.i(TAG, "init vlc " + String.valueOf(vlc != null));
    }
    
    @Override
    protected void openVideo() {
        // Nothing is sent until both the URI and the surface holder are set.
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }
        
        // pause other music players
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);
    }
    
    @Override
    public int getDuration() {
        return (int)mLibVLC.getLength();
    }
    
    @Override
    public int getCurrentPosition() {
        return (int)mLibVLC.getTime();
    }
    
    @Override
    protected void pause() {
        
        // Toggles between states. Playing media is paused and the listener is told false,
        // otherwise playback resumes and the listener is told true.
        if (isPlaying()) {
            mLibVLC.pause();
            myControlChangeLinstener.setChangeView(false);
        } else {
            mLibVLC.play();
            myControlChangeLinstener.setChangeView(true);
        }
    }
    
    @Override
    public void seekTo(int msec) {
        mLibVLC.setTime(msec);
    }
    
    @Override
    public boolean isPlaying() {
        return mLibVLC.isPlaying();
    }
    
    @Override
    public void start() {
        mLibVLC.play();
    }
    
    @Override
    public void forwardAndbackSeekTo(int precent) {
        // The argument goes unchanged to setTime, so this behaves exactly like seekTo.
        mLibVLC.setTime(precent);
    }
    
    public void addHolderCallback(SurfaceHolder.Callback callback) {
        // The previous callback is removed first, so the holder keeps only the newest one.
        getHolder().removeCallback(mSHCallback);
        mSHCallback = callback;
        getHolder().addCallback(callback);
    }
    
    public SurfaceHolder getSurfaceHolder() {
        // Falls back to the view's own holder until mSurfaceHolder is set.
        return (null == mSurfaceHolder) ? getHolder() : mSurfaceHolder;
    }
    
    public Surface getSurface() {
        return (null == mSurface) ? getHolder().getSurface() : mSurface;
    }
}
