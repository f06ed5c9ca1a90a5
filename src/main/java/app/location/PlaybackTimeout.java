package app.location;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * After 60 s, if the player is still playing, it is stopped and released and onTimeout is called.
 * The 1 s ticks do nothing.
 */
public final class PlaybackTimeout extends CountDownTimer {
    public final MediaPlayer player;
    public final Function1<Context, Unit> onTimeout;
    public final Context context;

    public PlaybackTimeout(MediaPlayer mp, Function1<Context, Unit> saveAndRestoreVolume, Context ctx) {
        super(60000, 1000);
        this.player = mp;
        this.onTimeout = saveAndRestoreVolume;
        this.context = ctx;
    }

    @Override
    public final void onFinish() {
        MediaPlayer player = this.player;
        // A player that has already finished is neither released here nor reported to onTimeout.
        if (player.isPlaying()) {
            player.stop();
            player.release();
            onTimeout.invoke(context);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
