/*
 * Raises the music stream to its maximum and plays a looping ring sound, remembering the earlier
 * volume so it can be put back later. The object's two fields link the steps: muteAndRing records
 * the level and sets volumeSaved, and restoreCurrentVolume writes that level back and clears the
 * flag. restoreCurrentVolume is private and is only handed to PlaybackTimeout as a function
 * reference, so muteAndRing must run before any restore.
 */
package app.location

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import com.almevel.mediacontactlib.Steps

object RingVolumeController {
    private val ringResId = BeepIds.ring

    private var savedVolume = 0

    private var volumeSaved = false

    fun muteAndRing(context: Context) {
        // Wake up device, raise media volume to its maximum, then start ringing;
        // the saved volume is restored by the callback handed to PlaybackTimeout
        Steps.wakeup()

        // The guard keeps the first saved level across repeated calls, so ringing twice before a
        // restore does not record the already maximized volume as the one to return to.
        if (!volumeSaved) {
            savedVolume = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamVolume(
                AudioManager.STREAM_MUSIC)
            volumeSaved = true
        }
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(
            AudioManager.STREAM_MUSIC,
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).getStreamMaxVolume(AudioManager.STREAM_MUSIC),
            0)
        val ss_callback = ::restoreCurrentVolume
        val mp = MediaPlayer.create(context, ringResId)
        mp.isLooping = true
        mp.start()
        PlaybackTimeout(mp, ss_callback, context).start()
    }

    private fun restoreCurrentVolume(context: Context) {
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(
            AudioManager.STREAM_MUSIC, savedVolume, 0)
        // Clearing the flag lets the next muteAndRing capture a fresh volume.
        volumeSaved = false
    }
}
