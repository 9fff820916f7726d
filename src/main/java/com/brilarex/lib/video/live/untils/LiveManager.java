/*
 * Keeps one shared helper that takes snapshots from a Player and plays a shutter sound. The caller
 * first passes in the player, its port and an optional buffer through setData. getPicSizeOnJPEG
 * then checks external storage, sizes the buffer, fills it with a JPEG and returns the byte count.
 * writePicToFile decodes that many buffered bytes and writes them under the screenshot directory.
 * The buffer field links these two calls and is cleared after each write or failed grab, so every
 * snapshot needs a fresh getPicSizeOnJPEG first. Each sound method keeps one player or pool and
 * releases the previous one on its next call.
 */
package com.brilarex.lib.video.live.untils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.os.StatFs;

import com.brilarex.lib.video.R;
import com.brilarex.lib.video.live.LiveConstant;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.MediaPlayer.PlayM4.Player;

/**
 * description：海康
 */
public class LiveManager {

    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static LiveManager instance;
    /**
     * SD卡目录
     */
    private File sdcard = Environment.getExternalStorageDirectory();
    /**
     * 海康播放器
     */
    private Player mPlayer;
    /**
     * 海康播放器标识
     */
    private int port;
    /**
     * 截图回调数据
     */
    private byte[] mPicBuffer;

    private MediaPlayer mMediaPlayer;

    private SoundPool mSoundPool;

    private LiveManager() {

    }

    public static LiveManager getInstance() {

        if (instance == null) {
            instance = new LiveManager();
        }
        return instance;
    }

    /**
     * Must run before getPicSizeOnJPEG, which uses mPlayer and port directly; a null buffer is
     * accepted, since that method allocates one of the needed size.
     */
    public void setData(Player mPlayer, int port, byte[] mPicBuffer) {

        this.mPlayer = mPlayer;
        this.port = port;
        this.mPicBuffer = mPicBuffer;
    }

    /**
     * 通过JPEG压缩还截图
     *
     * @return
     */
    public int getPicSizeOnJPEG() {

        int picsize = 0;
        // Every failure below returns -1: storage not mounted, a zero picture size, too little
        // free space, or an empty JPEG.
        if (!checkSDCARDUsable()) {
            Logger.i("LiveManager", "SD卡不可用，无法截图");
            return -1;
        }

        Player.MPInteger picwidth = new Player.MPInteger();
        Player.MPInteger pcicheight = new Player.MPInteger();

        mPlayer.getPictureSize(port, picwidth, pcicheight);

        // Leaves room for three bytes per pixel, e.g. 1920 x 1080 gives 6,220,800 bytes; this
        // bounds the JPEG output and is also the figure checked against free space.
        picsize = picwidth.value * pcicheight.value * 3;
        if (picsize <= 0) {
            return -1;
        }
        if (!checkSDCARDSize(picsize)) {
            Logger.i("LiveManager", "SD卡空间不足，无法截图");
            return -1;
        }

        // The buffer is reused when it is already large enough and replaced only when it is
        // missing or too short, so a buffer from setData may be longer than picsize.
        if (mPicBuffer == null) {
            mPicBuffer = null;
            mPicBuffer = new byte[picsize];
        } else if (mPicBuffer.length < picsize) {
            mPicBuffer = null;
            mPicBuffer = new byte[picsize];
        }

        Player.MPInteger nDataSize = new Player.MPInteger();//截屏JPEG图片大小
        // The JPEG is written into the start of the buffer, and its real length comes back in
        // nDataSize.
        mPlayer.getJPEG(port, mPicBuffer, picsize, nDataSize);

        // On an empty result the buffer is dropped, so writePicToFile refuses to run until a new
        // grab succeeds.
        if (nDataSize.value <= 0) {
            mPicBuffer = null;
            return -1;
        }

        return nDataSize.value;
    }

    /**
     * 检测SD卡是否可用
     *
     * @return
     */
    public boolean checkSDCARDUsable() {

        String state = Environment.getExternalStorageState();

        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 检测是否有空闲空间存储图片
     *
     * @param picsize
     * @return
     */
    public boolean checkSDCARDSize(int picsize) {

        StatFs stat = new StatFs(sdcard.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        // Free space is block size times available blocks, kept in long, and it must be strictly
        // greater than picsize.
        long nAvaliableSize = blockSize * availableBlocks;

        if (nAvaliableSize > picsize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建截图路径
     *
     * @return
     */
    public String createPicFile() {

        if (null == Calendar.getInstance()) {
            return null;
        }

        // The name is the current local time to the second, so two calls within the same second
        // produce the same name.
        String picfilename = getNowTime("yyyy-MM-dd-HH-mm-ss") + ".jpg";
        File file = new File(picfilename);
        String picpath = file.getAbsolutePath();

        if (picpath != null && !picpath.equals("")) {
            Logger.i("LiveManager", "创建缩略图成功:" + picpath);
            picpath = picpath.replaceAll("/", "");
        } else {
            return null;
        }
        return picpath;
    }

    /**
     * 获取时间
     *
     * @param dateformat
     * @return
     */
    public String getNowTime(String dateformat) {

        Date date = new Date();
        // A new formatter is built on each call and uses the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateformat);

        return dateFormat.format(date);
    }

    /**
     * 将图片保存至指定目录
     *
     * @param size
     * @param picfilename
     * @return
     */
    public boolean writePicToFile(int size, String picfilename) {

        // size should be the value returned by getPicSizeOnJPEG; only the first size bytes of the
        // buffer are decoded.
        if (mPicBuffer == null || size <= 0) {
            return false;
        }

        Bitmap bmmPicture = null;

        try {
            // If the bytes cannot be decoded, decodeByteArray returns null, the compress call
            // below then throws, and the catch turns that into false.
            bmmPicture = BitmapFactory.decodeByteArray(mPicBuffer, 0, size);
            // The file name is joined to LiveConstant.SCREEN_SHOTS_LOCATION by plain
            // concatenation, with no separator added.
            String picPath = LiveConstant.SCREEN_SHOTS_LOCATION + picfilename;
            File file = new File(picPath);
            if (!file.exists()) {
                // Missing parent directories are created, and the result of mkdirs is not checked,
                // so a failure surfaces as an exception from the stream below.
                File parent = file.getParentFile();
                parent.mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(picPath);
            if (fos != null) {
                try {
                    // The decoded image is re-encoded as JPEG at quality 100 instead of the
                    // grabbed bytes being written directly.
                    bmmPicture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
            }
            Logger.i("LiveManager", "截图成功,图片路径：" + picPath);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("LiveManager", "截图失败,失败原因：" + e.getMessage());
            return false;
        } finally {
            // Whatever the outcome, the bitmap is recycled and the buffer cleared, so each saved
            // snapshot needs its own getPicSizeOnJPEG call.
            if (bmmPicture != null && !bmmPicture.isRecycled()) {
                bmmPicture.recycle();
                System.gc();
            }
            mPicBuffer = null;
        }
    }

    /**
     * 播放截图的声音
     */
    public void takePictureSound(Context context) {
        try {
            // A new player is created on each call, and the one before it is released.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.reset();
            }
            // The raw resource is read through its file descriptor with an offset and length, and
            // the descriptor is closed once setDataSource has taken it.
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.paizhao);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
            // prepare blocks the calling thread until the sound is ready to start.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放音频文件
     *
     * @param context
     */
    public void playAudio(Context context) {
        // A new pool, allowing up to 4 streams, is built on every call, and the one before it is
        // released. The sound plays once it has loaded.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        // The arguments are up to 4 streams, the music stream type and a quality value.
        SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        mSoundPool = soundPool;
        HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
        // load is asynchronous, so playback waits for the load-complete callback; the sound plays
        // at full volume on both channels, with priority 0, no loop and normal rate.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> pool.play(sampleId, 1, 1, 0, 0, 1));
        // The map only records the sound ID under key 0 and is local, so it is discarded when the
        // call returns.
        soundPoolMap.put(0, soundPool.load(context, R.raw.paizhao, 1));
    }


}
