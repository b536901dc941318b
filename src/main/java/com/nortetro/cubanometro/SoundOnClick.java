/*
 * A click listener base that starts a short sound on each click and then hands the view to the
 * subclass's playOnClick; each click creates its own MediaPlayer, which RELEASE frees once
 * playback completes.
 */
package com.nortetro.cubanometro;

import android.media.MediaPlayer;
import android.view.View;

public abstract class SoundOnClick implements View.OnClickListener
{
    /**
     * Releases a player once its sound has played.
     */
    public static final MediaPlayer.OnCompletionListener RELEASE = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            mediaPlayer.release();
        }
    };

    @Override
    public void onClick(View view)
    {
        MediaPlayer mediaPlayer = MediaPlayer.create(view.getContext(), R.raw.foward);
        mediaPlayer.setOnCompletionListener(RELEASE);
        mediaPlayer.start();
        // start() does not wait for the sound to end, so the action runs while it plays.
        playOnClick(view);
    }

    public abstract void playOnClick(View view);
}
