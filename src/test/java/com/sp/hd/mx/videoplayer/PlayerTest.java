/*
 * Robolectric tests that open VideoPlayerActivity with three tracks and a start index, then drive
 * it in several ways: button clicks, synthetic touch gestures on the root layout, and listeners
 * taken from the VideoView shadow or by reflection. Assertions read the title and time labels,
 * ShadowVideoView state, the AudioManager music volume, the window brightness, and the
 * "LastVideoContinue" preferences, where a position is kept under each video's file name. Each
 * call to open builds a new activity and replaces controller and activity, so the helpers always
 * act on the newest player.
 */
package com.sp.hd.mx.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.sp.hd.mx.videoplayer.model.Track;
import com.sp.hd.mx.videoplayer.player_video.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Set by open, and used by tests that step the activity through pause, stop and destroy.
     */
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity activity;

    /**
     * Opens the player as BaseFragment.playVideos does, on three videos at the given row.
     */
    private void open(int position) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        tracks.add(new Track("City lights", "/sdcard/Holiday/city.mp4"));
        tracks.add(new Track("Beach walk", "/sdcard/Holiday/beach.mp4"));
        tracks.add(new Track("Alpine lake", "/sdcard/Camera/lake.mp4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_VIDEOS", tracks);
        intent.putExtra("EXTRA_POSITION", position);
        // setup() runs the activity through create, start and resume, with the intent as its
        // launch intent.
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        AppRunner.idle();
    }

    private VideoView video() {
        return activity.findViewById(R.id.videoview);
    }

    private ShadowVideoView shadowVideo() {
        return shadowOf(video());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        AppRunner.idle();
    }

    private boolean shows(int id, int drawable) {
        // Drawables loaded from the same resource share a ConstantState, so equal states mean the
        // view shows that resource.
        return ((ImageView) activity.findViewById(id)).getDrawable().getConstantState()
                .equals(activity.getDrawable(drawable).getConstantState());
    }

    private void touch(int action, long downTime, float x, float y) {
        // Every event of a gesture shares one downTime, while eventTime is taken fresh, so the
        // view sees them as a single gesture.
        activity.findViewById(R.id.rl_allview).dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Drags a finger over the video from one point to another and lifts it.
     */
    private void drag(float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, x1, y1);
        // The midpoint step gives the gesture a move before the final one, so the drag has some
        // distance travelled before it reaches its end point.
        touch(MotionEvent.ACTION_MOVE, t, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(MotionEvent.ACTION_MOVE, t, x2, y2);
        touch(MotionEvent.ACTION_UP, t, x2, y2);
    }

    private void tap() {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 160, 200);
        touch(MotionEvent.ACTION_UP, t, 160, 200);
        // Ten idle passes let work that was posted by earlier posted work also run, so the bars
        // settle before the test checks them.
        for (int i = 0; i < 10; i++) {
            AppRunner.idle();
        }
    }

    /**
     * Presses a button of the dialog shown last.
     */
    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppRunner.idle();
    }

    @Test
    public void playsTheChosenTrackThenNextAndPreviousStoppingAtTheEnds() {
        // Index 1 is Beach walk. The first next reaches Alpine lake at the end, and the second
        // stays there. Later, two prevs stop at City lights, index 0.
        open(1);
        assertEquals("Beach walk", text(R.id.tv_title));
        assertEquals("/sdcard/Holiday/beach.mp4", shadowVideo().getVideoURIString());
        click(R.id.iv_next);
        click(R.id.iv_next);
        assertEquals("Alpine lake", text(R.id.tv_title));
        assertEquals("/sdcard/Camera/lake.mp4", shadowVideo().getVideoURIString());
        click(R.id.iv_prev);
        assertEquals("Beach walk", text(R.id.tv_title));
        click(R.id.iv_prev);
        click(R.id.iv_prev);
        assertEquals("City lights", text(R.id.tv_title));
        click(R.id.iv_next);
        assertEquals("Beach walk", text(R.id.tv_title));
    }

    @Test
    public void playPauseAndTheSeekBar() {
        open(0);
        click(R.id.iv_start_pause);
        assertTrue(video().isPlaying());
        assertTrue(shows(R.id.iv_start_pause, R.drawable.fm_ic_stop_white_24dp));
        click(R.id.iv_start_pause);
        assertFalse(video().isPlaying());
        assertTrue(shows(R.id.iv_start_pause, R.drawable.fm_ic_play_arrow_white_24dp));

        // The duration is 2 h, or 7,200,000 ms. The info listener is read from the VideoView field
        // mOnInfoListener. Rendering start makes the total time label show "2:00:00".
        shadowVideo().setDuration(2 * 3600 * 1000);
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video(), "mOnInfoListener");
        info.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals("2:00:00", text(R.id.tv_time));
        SeekBar seekBar = activity.findViewById(R.id.sb_time);
        // Progress 250 lands at a quarter of the duration, 1,800,000 ms, which is shown as "30:00"
        // with no hour part.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 250, true);
        assertEquals(1800000, video().getCurrentPosition());
        assertEquals("30:00", text(R.id.tv_curtime));
    }

    @Test
    public void tapTogglesTheBarsAndLockIgnoresDrags() {
        open(0);
        View titleBar = activity.findViewById(R.id.rl_tt);
        // The title bar starts translated above the screen, and the tap brings it to 0.
        assertTrue(titleBar.getTranslationY() < 0);
        tap();
        assertEquals(0f, titleBar.getTranslationY(), 0f);

        // The menu button locks the screen: the bottom bar hides and the unlock icon shows. An
        // upward drag on the right side then leaves the volume unchanged.
        click(R.id.iv_menu);
        assertEquals(View.GONE, activity.findViewById(R.id.ly_floor).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_unlock).getVisibility());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        drag(280, 380, 280, 80);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.img_unlock);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_floor).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_unlock).getVisibility());
        tap();
        assertTrue(titleBar.getTranslationY() < 0);
    }

    @Test
    public void leavingThePlayerStopsItsProgressUpdates() {
        open(0);
        tap();
        click(R.id.iv_back);
        // After pause, stop and destroy and five simulated seconds, Duration.ZERO means no
        // progress update is still scheduled.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void cropCyclesAndFullScreenTogglesTheOrientation() {
        open(0);
        // Four clicks cycle through the three modes and wrap back to STRETCH, each with a matching
        // toast and icon.
        String[] toasts = {"STRETCH", "FIT TO SCREEN", "CROP", "STRETCH"};
        int[] icons = {R.drawable.fm_strech, R.drawable.fm_fitscreen, R.drawable.fm_crop, R.drawable.fm_strech};
        for (int i = 0; i < toasts.length; i++) {
            click(R.id.crop);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(shows(R.id.crop, icons[i]));
        }

        // Full screen asks for landscape. The first back only returns to portrait, and the second
        // finishes the activity.
        click(R.id.iv_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(R.id.iv_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dragsSeekAndSetVolumeAndBrightness() {
        open(0);
        // A 600,000 ms video is used. A horizontal drag over half the width shows "[+300s]", half
        // of 600 s, and on release the player seeks there and plays.
        shadowVideo().setDuration(600000);
        int width = video().getWidth(), height = video().getHeight();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, width * 0.1f, 200);
        touch(MotionEvent.ACTION_MOVE, t, width * 0.6f, 200);
        assertEquals("[+300s]", text(R.id.tv_forward));
        touch(MotionEvent.ACTION_UP, t, width * 0.6f, 200);
        AppRunner.idle();
        assertEquals(300000, video().getCurrentPosition());
        assertTrue(video().isPlaying());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting from volume 2, an upward drag of 20% of the height on the right adds (int)(max
        // * 0.2). For a max of 15 that gives 2 + 3 = 5, shown as "33%".
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        drag(width * 0.9f, 300, width * 0.9f, 300 - height * 0.2f);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertEquals(2 + (int) (max * 0.2f), volume);
        assertEquals((int) (100.0 * volume / max) + "%", text(R.id.tv_voice_light));

        // The same upward drag on the left side changes brightness instead, ending near 0.7 and
        // shown as a whole percent.
        drag(width * 0.1f, 300, width * 0.1f, 300 - height * 0.2f);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertEquals(0.7f, brightness, 0.01f);
        assertEquals((int) (brightness * 100) + "%", text(R.id.tv_voice_light));
    }

    @Test
    public void volumeAndBrightnessStopAtTheirLimits() {
        open(0);
        int width = video().getWidth(), height = video().getHeight();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // Over-long drags are clamped. Volume stops at max ("100%") going up and at 0 ("off")
        // going down. Brightness stops at 0.01, shown as "1%".
        drag(width * 0.9f, height * 0.95f, width * 0.9f, height * 0.1f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", text(R.id.tv_voice_light));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        drag(width * 0.9f, height * 0.1f, width * 0.9f, height * 0.95f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("off", text(R.id.tv_voice_light));

        drag(width * 0.1f, height * 0.1f, width * 0.1f, height * 0.95f);
        assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals("1%", text(R.id.tv_voice_light));
    }

    private SharedPreferences resumePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
    }

    @Test
    public void positionIsSavedAndResumed() {
        open(0);
        // Moving to the next video saves the position of the one being left, here 42000 under
        // "city.mp4".
        video().seekTo(42000);
        click(R.id.iv_next);
        assertEquals(42000, resumePrefs().getInt("city.mp4", -1));
        video().seekTo(7000);
        click(R.id.iv_back);
        controller.pause();
        assertEquals(7000, resumePrefs().getInt("beach.mp4", -1));

        open(1);
        // Reopening at a saved position asks first. The negative button resumes from 7000 and
        // plays.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(7000, video().getCurrentPosition());
        assertTrue(video().isPlaying());
    }

    /**
     * Leaves Beach walk at the given position with back, then opens it again, which asks to resume.
     */
    private void reopenAfterLeavingAt(int position) {
        open(1);
        video().seekTo(position);
        click(R.id.iv_back);
        controller.pause();
        open(1);
    }

    @Test
    public void startOverPlaysFromTheStartAndClearsThePosition() {
        reopenAfterLeavingAt(7000);
        // The positive button starts over: the stored position becomes 0, PAUSED becomes false,
        // and the same file plays from 0.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, resumePrefs().getInt("beach.mp4", -1));
        assertFalse(resumePrefs().getBoolean("PAUSED", true));
        assertEquals("/sdcard/Holiday/beach.mp4", shadowVideo().getVideoURIString());
        assertEquals(0, video().getCurrentPosition());
    }

    /**
     * The ad service with an ad always loaded, keeping the listener that the player sets last.
     */
    private static class LoadedAd extends InterstitialAd {
        AdListener listener;

        LoadedAd(Context context) {
            super(context);
        }

        @Override
        public void setAdListener(AdListener listener) {
            // super is not called, so the test holds the only listener and fires its callbacks by
            // hand.
            this.listener = listener;
        }

        @Override
        public boolean isLoaded() {
            return true;
        }
    }

    @Test
    public void resumeWaitsForTheAdAndALaterAdDoesNotRepeatIt() {
        reopenAfterLeavingAt(7000);
        LoadedAd ad = new LoadedAd(activity);
        // The ad is swapped in by reflection before resume is pressed, so the player's resume
        // waits on this ad's close.
        ReflectionHelpers.setField(activity, "mInterstitialAd", ad);
        press(DialogInterface.BUTTON_NEGATIVE);
        ad.listener.onAdClosed();
        assertEquals(7000, video().getCurrentPosition());
        video().seekTo(20000);
        // A second close must not seek back to 7000, so the 20000 position set in between
        // survives.
        ad.listener.onAdClosed();
        assertEquals(20000, video().getCurrentPosition());
    }

    @Test
    public void errorsReopenTheVideoThenADialogEndsThePlayer() {
        open(0);
        MediaPlayer.OnErrorListener onError = shadowVideo().getOnErrorListener();
        // Six errors in a row each reload the same video and show no dialog. The seventh error
        // brings up a dialog whose positive button ends the player.
        for (int i = 0; i < 6; i++) {
            // Handled, so VideoView shows no error popup of its own while the player retries.
            assertTrue(onError.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
            assertEquals("/sdcard/Holiday/city.mp4", shadowVideo().getVideoURIString());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        onError.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAdIsEverLoadedSoPlaybackGoesOn() {
        open(0);
        // With no ad loaded, the prepared callback starts playback at once. Going back finishes
        // the player and counts 1 under "iii" in the "adsflow" preferences.
        shadowVideo().getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video().isPlaying());
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
        assertEquals(1, activity.getSharedPreferences("adsflow", Context.MODE_PRIVATE).getInt("iii", 0));
    }
}
