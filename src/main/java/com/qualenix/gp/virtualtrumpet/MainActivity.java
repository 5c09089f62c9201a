/*
 * Shows a loading layout with a banner while an interstitial ad loads, then switches once to a
 * play screen with three trumpet keys. The interstitial listener decides when the switch happens:
 * after the first ad is closed, or when loading fails before any switch. Setting up the play
 * screen looks up its views, so it must run after the play layout is set. A single touch listener
 * on the keys changes the trumpet picture and loops one sound at a time through the shared
 * MusicPlayer, using buttonRect and iPlayingKey to follow a finger sliding between keys.
 */
package com.qualenix.gp.virtualtrumpet;

import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Random;

public class MainActivity extends AppCompatActivity {
    /**
     * Sound i belongs to key button i+1 and to trumpet picture i+1.
     */
    private static final Integer SoundArray[] = {R.raw.sounda, R.raw.soundb, R.raw.soundc};
    private static final Integer BgImageArray[] = {R.drawable.back1, R.drawable.back2, R.drawable.back3};
    /**
     * Entry 0 is the idle picture and entries 1 to 3 show a pressed key, so this array has one
     * more entry than SoundArray.
     */
    private static final Integer TrumpetImageArray[] = {R.drawable.trumpa, R.drawable.trumpd2, R.drawable.trumpb1,  R.drawable.trumpc};
    private int iBgImage;
    /**
     * Bounds of each key in its parent's coordinates, filled once layout has run and read on every
     * finger move.
     */
    RectF buttonRect[] = new RectF[SoundArray.length];
    MediaPlayer MusicPlayer;
    /**
     * Index of the sound most recently started; moves within that key do not restart it.
     */
    private int iPlayingKey;
    private AdView mAdView1;
    private AdView mAdView2;
    private InterstitialAd mInterstitialAd;
    /**
     * Stays false until the play screen is shown, so the automatic show and the switch happen only
     * once.
     */
    private boolean bFirstInterstialAd = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, this.getResources().getString(R.string.ad_app_id));
        setContentView(R.layout.layout_loading);

        AddBannerAdView1();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.ad_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only an ad loaded before the switch is shown here; ads reloaded later are kept
                // without being shown.
                if (bFirstInterstialAd == false) mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only switch to the play screen once; later reload failures keep the current screen
                if (bFirstInterstialAd == false) {
                    setContentView(R.layout.layout_play);
                    TrumpetInit();
                    AddBannerAdView2();
                    bFirstInterstialAd = true;
                }
            }

            @Override
            public void onAdClosed() {
                if (bFirstInterstialAd == false) {
                    setContentView(R.layout.layout_play);
                    TrumpetInit();
                    AddBannerAdView2();
                    bFirstInterstialAd = true;
                }
                // Runs after every close, so a new ad is requested each time.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void TrumpetInit() {
        // Starts from the idle picture with no key pressed.
        ChangeTrumpetImage(0);
        Random r = new Random();
        iBgImage = r.nextInt(BgImageArray.length);
        ChangeBgImage();
        final ImageButton ib1 = (ImageButton) findViewById(R.id.imageButton1);
        final ImageButton ib2 = (ImageButton) findViewById(R.id.imageButton2);
        final ImageButton ib3 = (ImageButton) findViewById(R.id.imageButton3);
        // Deferred so it runs after layout, when getX, getY and the sizes hold real values.
        ib1.post(new Runnable() {
            @Override
            public void run() {
                // A button at x=100, y=400 that is 200 wide and 150 high gives the rectangle (100,
                // 400, 300, 550).
                buttonRect[0] = new RectF(ib1.getX(), ib1.getY(), ib1.getX()+ib1.getWidth(), ib1.getY()+ib1.getHeight());
                buttonRect[1] = new RectF(ib2.getX(), ib2.getY(), ib2.getX()+ib2.getWidth(), ib2.getY()+ib2.getHeight());
                buttonRect[2] = new RectF(ib3.getX(), ib3.getY(), ib3.getX()+ib3.getWidth(), ib3.getY()+ib3.getHeight());

            }
        });
        TouchMoveKeyProcess();
    }

    public void onClickFunctionButton(View v) {
        int id = v.getId();
        if (id == R.id.imageButtonBg) {
            // Moves to the next background and wraps around; with three images the index goes 0,
            // 1, 2, 0.
            if (iBgImage < BgImageArray.length - 1) iBgImage++;
            else iBgImage = 0;
            ChangeBgImage();
        }
    }

    private void TouchMoveKeyProcess() { // 트럼펫 입력 처리
        final ImageButton imageButton1;
        final ImageButton imageButton2;
        final ImageButton imageButton3;

        imageButton1 = (ImageButton)findViewById(R.id.imageButton1);
        imageButton2 = (ImageButton)findViewById(R.id.imageButton2);
        imageButton3 = (ImageButton)findViewById(R.id.imageButton3);

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        switch (view.getId()) {
                            case R.id.imageButton1:
                                ChangeTrumpetImage(1);
                                PlayMusicSound(0);
                                break;
                            case R.id.imageButton2:
                                ChangeTrumpetImage(2);
                                PlayMusicSound(1);
                                break;
                            case R.id.imageButton3:
                                ChangeTrumpetImage(3);
                                PlayMusicSound(2);
                                break;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Cancel is handled like lifting the finger, so no sound keeps looping.
                        ChangeTrumpetImage(0);
                        StopMusicSound();
                        break;
                    // A move into another button switches to its sound; moves inside the button
                    // that is playing leave its sound as it is.
                    case MotionEvent.ACTION_MOVE:
                        int iTouchKey = -1; // 아무도 토닉안되는 상태로
                        for (int i=0; i< buttonRect.length; i++) {
                            // Event coordinates are relative to the touched button, so adding the
                            // button's position gives parent coordinates, the same space as
                            // buttonRect. A finger that went down on a button at x=100 and now
                            // reports x=250 is at 350 in the parent.
                            if (buttonRect[i].contains(view.getX() + event.getX(), view.getY() + event.getY())) {
                                iTouchKey = i; // 각 키버튼별 입력상태
                                break;
                            }
                        }
                        // Skips when the finger is outside every key or still on the key that is
                        // playing.
                        if (iTouchKey<0 || iTouchKey>2 || iTouchKey == iPlayingKey) break; // 키버튼 안을 클리하지 않으면 get out
                        // The +1 skips the idle picture at index 0.
                        ChangeTrumpetImage(iTouchKey+1);
                        PlayMusicSound(iTouchKey);
                        break;
                }
                return true;
            }
        };
        imageButton1.setOnTouchListener(touchListener);
        imageButton2.setOnTouchListener(touchListener);
        imageButton3.setOnTouchListener(touchListener);
    }

    private void ChangeBgImage() {
        ImageButton imageButtonBg;
        imageButtonBg = (ImageButton)findViewById(R.id.imageButtonBg);
        imageButtonBg.setBackgroundResource(BgImageArray[iBgImage]);
    }

    private void ChangeTrumpetImage(int iTrumpetImage) {
        ImageView imageViewTrumpet;
        imageViewTrumpet = (ImageView)findViewById(R.id.imageViewTrumpet);
        imageViewTrumpet.setBackgroundResource(TrumpetImageArray[iTrumpetImage]);
    }

    private void PlayMusicSound(int iSoundKey) { // 트럼펫 소리
        // Indexes past the last sound return without playing anything.
        if (iSoundKey > SoundArray.length-1) return;
        // The previous player is stopped and released before a new one is created, so only one
        // sound plays.
        if (MusicPlayer != null) {
            MusicPlayer.stop();
            MusicPlayer.release();
            MusicPlayer = null;
        }
        MusicPlayer = MediaPlayer.create(this, SoundArray[iSoundKey]);
        iPlayingKey = iSoundKey;
        MusicPlayer.start();
        // Looping keeps the note sounding while the finger is down, until ACTION_UP or
        // ACTION_CANCEL calls StopMusicSound.
        MusicPlayer.setLooping(true);
    }

    private void StopMusicSound() {
        if (MusicPlayer != null) {
            MusicPlayer.stop();
            MusicPlayer.release();
            MusicPlayer = null;
        }
    }

    public void AddBannerAdView1() {
        // Looked up in the layout set just before this call, so the view must exist in that
        // layout.
        mAdView1 = (AdView) findViewById(R.id.adViewBanner1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
    }

    public void AddBannerAdView2() {
        // Called only after the play layout is set, since that is where this banner is looked up.
        mAdView2 = (AdView) findViewById(R.id.adViewBanner2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest);
    }


}
