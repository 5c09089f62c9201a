/*
 * Robolectric tests that drive MainActivity through its loading screen, play screen, background
 * button and note keys. launch registers media info for the three raw sounds, records every
 * MediaPlayer created in order, then builds the activity, so each test calls it before the other
 * helpers, which need activity set. waitForAd advances the main looper so InterstitialAd's delayed
 * load and its posted close both run. touch sends events through the activity as a finger would,
 * and playing checks the newest player.
 */
package com.qualenix.gp.virtualtrumpet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Index k here pairs with keys[k] and held[k] in pressingKeyPlaysItsNoteUntilReleased.
     */
    private static final int[] SOUNDS = {R.raw.sounda, R.raw.soundb, R.raw.soundc};
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity activity;

    /**
     * Must equal the data source the activity sets, since playing compares them with equals.
     */
    private static DataSource source(int sound) {
        return DataSource.toDataSource("android.resource://com.qualenix.gp.virtualtrumpet/" + sound);
    }

    private void dropNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, InterstitialAd's delayed check calls onAdFailedToLoad instead of
        // onAdLoaded.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private void launch() {
        for (int sound : SOUNDS) {
            // Duration of 1000 ms with no preparation delay, so a prepare completes at once.
            ShadowMediaPlayer.addMediaInfo(source(sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Players are appended in creation order, so the last element is the newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the interstitial's load (one second in the ad stand-in) and what follows it run. */
    private void waitForAd() {
        // The load is posted with a 1000 ms delay and show posts the close with none, so both run
        // in one call; a reload started on close comes due another second later, which is why the
        // first test waits twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int backgroundOf(int id) {
        // Gives the drawable resource id the background was inflated from, which the tests compare
        // with R.drawable ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Touches the screen at the centre of target, as a finger does. */
    private void touch(int action, View target) {
        int[] at = new int[2];
        // Window coordinates are used because the activity dispatches from the window; a view at
        // (0, 100) sized 200 by 80 is touched at (100, 140).
        target.getLocationInWindow(at);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0));
    }

    private MediaPlayer playing(int sound) {
        // Assumes the last touch created a player; an empty list throws here.
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(source(sound), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying() && player.isLooping());
        return player;
    }

    @Test
    public void launchShowsLoadingScreenThenPlayScreenOnce() {
        launch();
        assertNotNull(activity.findViewById(R.id.adViewBanner1).getBackground());
        assertNull(activity.findViewById(R.id.imageButtonBg));

        waitForAd(); // loaded, shown and closed: the play screen, and another interstitial loads
        View bg = activity.findViewById(R.id.imageButtonBg);
        assertEquals(R.drawable.trumpa, backgroundOf(R.id.imageViewTrumpet));
        assertNotNull(activity.findViewById(R.id.adViewBanner2).getBackground());

        dropNetwork();
        // assertSame shows the failed reload did not rebuild the play screen's views.
        waitForAd(); // the reload fails: the play screen stays as it is
        assertSame(bg, activity.findViewById(R.id.imageButtonBg));
    }

    @Test
    public void failedFirstAdShowsPlayScreen() {
        dropNetwork();
        launch();
        waitForAd();
        assertNotNull(activity.findViewById(R.id.adViewBanner2).getBackground());
    }

    @Test
    public void backgroundButtonStepsThroughBackgroundsAndWraps() {
        launch();
        waitForAd();
        List<Integer> backs = Arrays.asList(R.drawable.back1, R.drawable.back2, R.drawable.back3);
        // Starts from whatever background is current; with i = 2, step 1 expects index (2 + 1) % 3
        // = 0, back1.
        int i = backs.indexOf(backgroundOf(R.id.imageButtonBg));
        for (int step = 1; step <= backs.size(); step++) {
            activity.findViewById(R.id.imageButtonBg).performClick();
            assertEquals((int) backs.get((i + step) % backs.size()), backgroundOf(R.id.imageButtonBg));
        }
    }

    @Test
    public void pressingKeyPlaysItsNoteUntilReleased() {
        launch();
        waitForAd();
        int[] keys = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3};
        int[] held = {R.drawable.trumpd2, R.drawable.trumpb1, R.drawable.trumpc};
        for (int k = 0; k < keys.length; k++) {
            View key = activity.findViewById(keys[k]);
            touch(MotionEvent.ACTION_DOWN, key);
            assertEquals(held[k], backgroundOf(R.id.imageViewTrumpet));
            MediaPlayer player = playing(SOUNDS[k]);

            touch(MotionEvent.ACTION_UP, key);
            assertEquals(R.drawable.trumpa, backgroundOf(R.id.imageViewTrumpet));
            // END means the player was released on lift, not just paused.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        touch(MotionEvent.ACTION_DOWN, activity.findViewById(R.id.imageButton1));
        MediaPlayer player = playing(R.raw.sounda);
        touch(MotionEvent.ACTION_CANCEL, activity.findViewById(R.id.imageButton1));
        assertEquals(R.drawable.trumpa, backgroundOf(R.id.imageViewTrumpet));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void slidingIntoAnotherKeySwitchesNote() {
        launch();
        // Shifts the content 100 px down, so only window coordinates land on the right key.
        activity.findViewById(android.R.id.content).setPadding(0, 100, 0, 0); // as below a status bar
        waitForAd();
        touch(MotionEvent.ACTION_DOWN, activity.findViewById(R.id.imageButton1));
        MediaPlayer first = playing(R.raw.sounda);
        touch(MotionEvent.ACTION_MOVE, activity.findViewById(R.id.imageButton1));
        // Moving within the held key must keep the same player rather than create another.
        assertSame(first, playing(R.raw.sounda));

        touch(MotionEvent.ACTION_MOVE, activity.findViewById(R.id.imageButton3));
        assertEquals(R.drawable.trumpc, backgroundOf(R.id.imageViewTrumpet));
        MediaPlayer third = playing(R.raw.soundc);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // Moving off every key onto the trumpet image keeps the last note and its image.
        touch(MotionEvent.ACTION_MOVE, activity.findViewById(R.id.imageViewTrumpet));
        assertEquals(R.drawable.trumpc, backgroundOf(R.id.imageViewTrumpet));
        assertSame(third, playing(R.raw.soundc));
    }
}
