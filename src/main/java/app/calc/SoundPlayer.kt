/*
 * Keeps one shared SoundPool that plays a short clip, and optionally a vibration, for each
 * calculator key press. load must run first: it builds the pool once and fills soundIds, mapping
 * string keys (digits, Chinese numerals, "-" and ".") and Int keys to sample ids. play calls
 * playSound and then vibrate, and each checks its own AppSettings flag and fetches its system
 * service lazily through MyApplication. streamId keeps the last started stream, so a new press
 * stops the previous clip before the next one starts.
 */
package app.calc

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Vibrator

import com.bx.scan.bugoo.app.MyApplication

import app.core.ui.main.model.data.AppSettings
import com.bx.scan.bugoo.R

object SoundPlayer {

    private var soundPool: SoundPool? = null
    private var audioManager: AudioManager? = null
    private var vibrator: Vibrator? = null

    /**
     * Keys are mixed on purpose, with String and Int keys sharing one map, so "0" and an Int id
     * never collide.
     */
    private var soundIds: MutableMap<Any, Int>? = null //用于存放音频流id的hashmap
    /**
     * Starts at 0 before anything has played; afterwards it holds the id returned by the latest
     * play call.
     */
    private var streamId = 0

    /**
     * Each call replaces soundIds with a fresh map but reuses an existing pool, loading every
     * sample into it again.
     */
    fun load(context: Context) {
        soundIds = HashMap()
        if (soundPool == null) { //初始化soundpool
            val mAudioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            soundPool = SoundPool.Builder()
                .setMaxStreams(16) //设置允许同时播放的流的最大值
                .setAudioAttributes(mAudioAttributes)
                .build()
        }
        // Priority 1 is passed for every sample, so no clip is favoured over another.
        soundIds!!["0"] = soundPool!!.load(context, 2131623963, 1)
        soundIds!!["1"] = soundPool!!.load(context, 2131623951, 1)
        soundIds!!["2"] = soundPool!!.load(context, 2131623962, 1)
        soundIds!!["3"] = soundPool!!.load(context, 2131623961, 1)
        soundIds!!["4"] = soundPool!!.load(context, 2131623943, 1)
        soundIds!!["5"] = soundPool!!.load(context, 2131623942, 1)
        soundIds!!["6"] = soundPool!!.load(context, 2131623956, 1)
        soundIds!!["7"] = soundPool!!.load(context, 2131623955, 1)
        soundIds!!["8"] = soundPool!!.load(context, 2131623940, 1)
        soundIds!!["9"] = soundPool!!.load(context, 2131623950, 1)
        // Each Chinese numeral loads the same id as its Arabic digit, for example "零" and "0", so
        // both keys play the same clip.
        soundIds!!["零"] = soundPool!!.load(context, 2131623963, 1)
        soundIds!!["壹"] = soundPool!!.load(context, 2131623951, 1)
        soundIds!!["贰"] = soundPool!!.load(context, 2131623962, 1)
        soundIds!!["叁"] = soundPool!!.load(context, 2131623961, 1)
        soundIds!!["肆"] = soundPool!!.load(context, 2131623943, 1)
        soundIds!!["伍"] = soundPool!!.load(context, 2131623942, 1)
        soundIds!!["陆"] = soundPool!!.load(context, 2131623956, 1)
        soundIds!!["柒"] = soundPool!!.load(context, 2131623955, 1)
        soundIds!!["捌"] = soundPool!!.load(context, 2131623940, 1)
        soundIds!!["玖"] = soundPool!!.load(context, 2131623950, 1)
        soundIds!!["拾"] = soundPool!!.load(MyApplication.instance(), 2131623958, 1)
        soundIds!!["佰"] = soundPool!!.load(MyApplication.instance(), 2131623945, 1)
        soundIds!!["仟"] = soundPool!!.load(MyApplication.instance(), 2131623960, 1)
        soundIds!!["万"] = soundPool!!.load(MyApplication.instance(), 2131623959, 1)
        soundIds!!["亿"] = soundPool!!.load(MyApplication.instance(), 2131623946, 1)
        soundIds!!["-"] = soundPool!!.load(MyApplication.instance(), 2131623944,  1)
        soundIds!!["."] = soundPool!!.load(MyApplication.instance(), 2131623954, 1)
        // These keys are button view ids, so a caller can pass the clicked view's id straight to
        // play.
        soundIds!![R.id.btnparentheses] = soundPool!!.load(context, 2131623941, 1)
        soundIds!![R.id.btnpi] = soundPool!!.load(context, 2131623936, 1)
        soundIds!![R.id.btnroot] = soundPool!!.load(context, 2131623938, 1)
        soundIds!![R.id.btnpow] = soundPool!!.load(context, 2131623939, 1)
        soundIds!![R.id.btnfactorial] = soundPool!!.load(context, 2131623949, 1)
        soundIds!![R.id.btnpercentage] = soundPool!!.load(context, 2131623948, 1)
        soundIds!![R.id.btnBack] = soundPool!!.load(context, 2131623953, 1)
        soundIds!![100000] = soundPool!!.load(context, 2131623957, 1)
        soundIds!![200000] = soundPool!!.load(context, 2131623952, 1)
        soundIds!![300000] = soundPool!!.load(context, 2131623937, 1)
    }

    /**
     * Sound comes before vibration, and each is skipped on its own when its setting is off.
     */
    fun play(key: Any) {
        playSound(key)
        vibrate()
    }

    /**
     * Keys with no entry in soundIds are ignored, with nothing played and no error.
     */
    fun playSound(id: Any) {
        if (!AppSettings.getInstance().isVoiceEnabled()) {
            return
        }
        if (audioManager == null) {
            audioManager = MyApplication.instance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        if (soundIds!![id] != null) { //当播放一个音比较长，而中间又想播放另一个音时
            // Only one clip sounds at a time, even though the pool allows 16 streams, because the
            // previous stream is stopped first.
            soundPool!!.stop(streamId)
            // Volume is 1 on both channels, loop 0 plays once, and rate 1 is normal speed.
            streamId = soundPool!!.play(soundIds!![id]!!, 1f, 1f, 0, 0, 1f)
        }
    }

    fun vibrate() {
        if (!AppSettings.getInstance().isVibrationEnabled()) {
            return
        }
        if (vibrator == null) {
            vibrator = MyApplication.instance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (vibrator!!.hasVibrator()) {
            // The pattern alternates wait and buzz lengths in milliseconds: 0 wait, 0 buzz, 0
            // wait, then 100 buzz, giving one 100 ms pulse, and -1 means no repeat.
            vibrator?.vibrate(longArrayOf(0, 0, 0, 100), -1)
        }
    }
}
