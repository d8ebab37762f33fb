/*
 * Plays a list of video tracks handed over in the intent, one at a time, in a VideoView covered by
 * a title bar, a bottom control bar and a seek bar that slide in and out. Touches on the video
 * area go to a GestureDetector: a tap toggles the overlay, a horizontal drag seeks, and a vertical
 * drag changes the music-stream volume on the right half of the screen or the window brightness on
 * the left half. A Handler on the main looper drives the timing: progress refresh every second,
 * delayed fade-out, applying a gesture seek, and hiding the centre box. Playback positions are
 * stored in SharedPreferences under each file name, next to one shared PAUSED flag. initVideo
 * reads them to choose between a plain start and a resume dialog, and next, prev and back write
 * them. Google and AppBrain interstitials are loaded here and shown on back, on the resume dialog
 * and when initVideo asks.
 */
package com.sp.hd.mx.videoplayer.player_video;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.appbrain.AdId;
import com.appbrain.InterstitialBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sp.hd.mx.videoplayer.Common.CommonUtils;
import com.sp.hd.mx.videoplayer.R;
import com.sp.hd.mx.videoplayer.model.Track;
import com.sp.hd.mx.videoplayer.model.VideoModel;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoCurrentPlayer.VideoPlayerView {


    /**
     * Holds per-gesture state. onDown sets firstTouch, and the first onScroll then fixes toSeek
     * and volumeControl until the next down. It works on the activity's isScrolling, volume,
     * brightness and newPosition, which endGesture resets when the finger lifts.
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean firstTouch;
        private boolean volumeControl;
        private boolean toSeek;

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            isScrolling = false;
            // Returning true consumes the double tap, so it starts no seek or slide.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            isScrolling = false;
            // Arms the mode choice, so each new gesture picks seek or volume/brightness again
            // instead of keeping the last one.
            firstTouch = true;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            isScrolling = false;
            // A single tap toggles the overlay. Showing it starts the progress refresh and queues
            // a fade-out after defaultTimeout, 3000 ms.
            if (isToolbarShow) {
                hideAll();
            } else {
                showAll(defaultTimeout);
            }
            return true;
        }

        /**
         * Unlike the activity's showAll, this version also slides the play view in, and it uses a
         * 55 dp offset for the bottom views. The handler's fade-out message runs the activity's
         * hideAll, which moves title_view and lyFloor only.
         */
        public void showAll(int timeout) {
            if (!isToolbarShow) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                showToolbar(title_view);
                showFloor(lyFloor);
                showFloor(play);
                isToolbarShow = true;
                // The progress message goes out at once so the seek bar is current as the overlay
                // appears. Earlier fade-outs are removed so an old timer cannot hide the overlay
                // that was just shown. A timeout of 0 leaves it shown.
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                handler.removeMessages(MESSAGE_FADE_OUT);
                if (timeout != 0) {
                    handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), timeout);
                }

            }

        }

        public void showFloor(final View v) {
            // Starts the view 55 dp below its place, plus the status bar height on API 19 and
            // later, and animates its translationY to 0 over 400 ms.
            ValueAnimator valueAnimator;
            if (Build.VERSION.SDK_INT >= 19) {
                valueAnimator = ValueAnimator.ofFloat((CommonUtils.dip2px(VideoPlayerActivity.this, 55) + CommonUtils.getStatusHeight(VideoPlayerActivity.this)), 0);
            } else {
                valueAnimator = ValueAnimator.ofFloat(CommonUtils.dip2px(VideoPlayerActivity.this, 55), 0);
            }
            valueAnimator.setTarget(v);
            valueAnimator.setDuration(400).start();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
        }

        public void showToolbar(final View v) {
            // Mirror of showFloor: starts the view above its place (a negative offset) and brings
            // it down to 0 over 500 ms.
            ValueAnimator valueAnimator;
            if (Build.VERSION.SDK_INT >= 19) {
                valueAnimator = ValueAnimator.ofFloat(-(CommonUtils.dip2px(VideoPlayerActivity.this, 55) + CommonUtils.getStatusHeight(VideoPlayerActivity.this)), 0);
            } else {
                valueAnimator = ValueAnimator.ofFloat(-CommonUtils.dip2px(VideoPlayerActivity.this, 55), 0);
            }
            valueAnimator.setTarget(v);
            valueAnimator.setDuration(500).start();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    v.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
        }

        public void hideAll() {
            // Calls the activity's hideToolbar and hideFloor, so the bottom views move by 75 dp
            // here, not by the 55 dp used in showFloor above. The isToolbarShow guard keeps
            // repeated calls from starting new animations.
            if (isToolbarShow) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                hideToolbar(title_view);
                hideFloor(lyFloor);
                hideFloor(play);
                isToolbarShow = false;
            }

        }

        private void onVolumeSlide(float percent) {
            // percent is the upward drag since the down event, as a fraction of the view height,
            // so it is a total for the gesture, not a step. volume holds the level at the start of
            // the gesture, and endGesture resets it to -1. Example: max 15, start 5, a drag up by
            // 40% of the height gives 6 + 5 = 11, shown as 73%.
            if (volume == -1) {
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (volume < 0) {
                    volume = 0;
                }
            }

            hideAll();
            int index = (int) (mMaxVolume * percent) + volume;
            // Clamps to the stream's range 0..mMaxVolume, so a long drag past either end stays at
            // the limit.
            if (index > mMaxVolume)
                index = mMaxVolume;
            else if (index < 0)
                index = 0;

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

            // Converts the level to a whole percentage of the maximum. A level of 0 shows "off"
            // and the muted icon instead of "0%".
            int vol = (int) ((1.0 * index / mMaxVolume) * 100);
            String result = vol + "%";
            if (vol == 0) {
                result = "off";
            }

            if (vol == 0) {
                img_voice_light.setImageResource(R.drawable.fm_ic_volume_off_white_36dp);
            } else {
                img_voice_light.setImageResource(R.drawable.fm_ic_volume_up_white_36dp);
            }
            tv_voice_light.setText(result);
            // Shows the centre box and hides the loading view. endGesture hides the box 500 ms
            // after the finger lifts.
            voice_light.setVisibility(View.VISIBLE);
            rlLoadView.setVisibility(View.GONE);
        }

        /**
         * A negative window brightness means the window follows the system setting. In that case
         * dragging starts from 0.5. The result is kept between 0.01, so that the screen never goes
         * fully dark, and 1. Example: 0.5 plus a 30% upward drag gives 0.8, shown as 80%.
         */
        private void onBrightnessSlide(float percent) {
            if (brightness < 0) {
                brightness = getWindow().getAttributes().screenBrightness;
                if (brightness <= 0.00f) {
                    brightness = 0.50f;
                } else if (brightness < 0.01f) {
                    brightness = 0.01f;
                }
            }
            voice_light.setVisibility(View.VISIBLE);
            rlLoadView.setVisibility(View.GONE);
            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            // The total drag is added to the start value captured on the first move, so moving
            // back and forth within one gesture does not build up.
            lpa.screenBrightness = brightness + percent;
            if (lpa.screenBrightness < 0.01f) {
                lpa.screenBrightness = 0.01f;
            } else if (lpa.screenBrightness > 1.0f) {
                lpa.screenBrightness = 1.0f;
            }

            tv_voice_light.setText(((int) (lpa.screenBrightness * 100)) + "%");
            img_voice_light.setImageResource(R.drawable.fm_ic_brightness_6_white_36dp);
            getWindow().setAttributes(lpa);
        }

        /**
         * Records the target time in newPosition and pauses playback, but does not seek.
         * endGesture posts MESSAGE_SEEK_NEW_POSITION, which seeks and starts again. The whole
         * duration maps to the full view width. Example: a 600000 ms video at 60000 ms, dragged
         * right by 25%, gives 150000 + 60000 = 210000 and the label "[+150s]".
         */
        private void onProgressSlide(float percent) {
            long position = videoView.getCurrentPosition();
            long duration = videoView.getDuration();

            long deltaMax = (long) (duration * percent);
            newPosition = deltaMax + position;
            // Only the lower clamp rewrites deltaMax to the real jump back, so from 20000 ms a
            // long left drag shows "[-20s]". At the upper clamp the label keeps the unclamped
            // delta.
            if (newPosition > duration) {
                newPosition = duration;
            } else if (newPosition <= 0) {
                newPosition = 0;
                deltaMax = -position;
            }


            // Integer seconds: a move worth under one second leaves the screen unchanged, but
            // newPosition has still been set, so endGesture will seek to it.
            int showDelta = (int) deltaMax / 1000;
            if (showDelta != 0) {


                if (seekBar != null) {
                    if (duration > 0) {
                        // The seek bar runs from 0 to 1000, so progress is per mille of the
                        // duration. The buffer percentage (0 to 100) is multiplied by 10 to the
                        // same scale.
                        seekBar.setProgress((int) (1000 * newPosition / duration));
                    }
                    seekBar.setSecondaryProgress(videoView.getBufferPercentage() * 10);
                }
                videoView.pause();
                rel_forward.setVisibility(View.VISIBLE);
                String text = showDelta > 0 ? ("+" + showDelta) : "" + showDelta;
                tv_forward.setText("[" + text + "s]");
                tv_forward_min.setText(CommonUtils.generateTime(newPosition));
                tvCurtime.setText(CommonUtils.generateTime(newPosition));
                tvTime.setText(CommonUtils.generateTime(duration));


            }


        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (!is_screen_lock) {
                // isScrolling stops the handler's progress and fade-out chain until endGesture
                // clears it. While the screen is locked, drags change nothing.
                isScrolling = true;
                float downX = e1.getX(), downY = e1.getY();
                float currentY = e2.getY();
                float currentX = e2.getX();
                // Both values are measured from the down point, not from the last move: y is
                // positive when the finger has moved up and x is positive when it has moved left,
                // hence the -x for seeking.
                float y = downY - currentY;
                float x = downX - currentX;
                // The first move of a gesture decides between seeking and volume/brightness
                if (firstTouch) {
                    // A tie between the horizontal and vertical distance goes to seeking. The
                    // volume/brightness split uses the display width, not the view width.
                    toSeek = !(Math.abs(distanceX) < Math.abs(distanceY));
                    volumeControl = downX > getResources().getDisplayMetrics().widthPixels * 0.5f;
                    firstTouch = false;
                }
                if (toSeek) {
                    onProgressSlide(-x / videoView.getWidth());
                } else {
                    float percent = (y / videoView.getHeight());
                    if (volumeControl) {
                        onVolumeSlide(percent);
                    } else {
                        onBrightnessSlide(percent);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }


    /**
     * Message codes for the handler created in the constructor.
     */
    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_FADE_OUT = 2;
    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;

    private static final int SCALE_TYPE_CENTER_CROP = 1;
    private static final int SCALE_TYPE_FILL = 2;

    /**
     * Size modes read by setScreenRate. currentSize starts at SIZE_16_9 and is passed in on every
     * configuration change.
     */
    private static int SIZE_DEFAULT = 0;
    private static int SIZE_4_3 = 1;
    private static int SIZE_16_9 = 2;
    Settings mSettings;
    private InterstitialAd mInterstitialAd;
    private AdListener reloadAdListener;
    private InterstitialBuilder interstitialBuilder;
    private AudioManager audioManager;
    private ImageView ivBack;
    private ImageView ivMenu;
    private ImageView ivPrev;
    private ImageView ivNext;
    private ImageView ivFullScreen;
    private VideoView videoView;
    private TextView tvTitle;
    private TextView tvLoadmsg;
    private RelativeLayout rlLoadView;
    private SeekBar seekBar;
    private TextView tvCurtime;
    private TextView tvTime;
    private RelativeLayout voice_light;
    private TextView tv_voice_light;
    private ImageView iv_start_pause;
    private TextView tv_forward;
    private TextView tv_forward_min;
    private ImageView crop;
    private RelativeLayout title_view;
    private RelativeLayout rel_forward;
    private LinearLayout play;
    private ImageView img_voice_light;
    GestureDetector gestureDetector;
    private int mMaxVolume;
    /**
     * -1 means the value is read from the window or the audio manager on the next slide.
     * endGesture puts -1 back after each gesture.
     */
    private float brightness = -1;
    private int volume = -1;
    /**
     * isDragging is set by the seek bar and isScrolling by gestures. Either one stops the periodic
     * progress update and the fade-out.
     */
    private boolean isDragging;
    private boolean isScrolling;
    boolean isVideoFromGallery;
    private ScaleGestureDetector mScaleGestureDetector;
    Cursor cursor;
    private int mHorizontalAspectRatioThreshold;
    private int mVerticalAspectRatioThreshold;
    /**
     * errorCount counts onError calls for the life of the activity, across every video opened in
     * it.
     */
    private int mScaleType, errorCount;
    private int defaultTimeout = 3000;
    /**
     * Set when video rendering starts, and used by onProgressChanged to turn seek-bar progress
     * into milliseconds. Until then it is 0, so dragging the bar seeks to 0.
     */
    private long duration;
    String videoFilePath;
    View overlay;
    Dialog overlayDialog;
    String title;
    Surface surface;
    private RelativeLayout flVideoView;
    SharedPreferences settings;
    /**
     * position is the index into mVideosList that next and prev move. It starts from
     * EXTRA_POSITION.
     */
    int startPosition, position, pos;
    int size;
    ImageView imgunlock;
    boolean is_screen_lock;
    /**
     * -1 means no gesture seek is pending. It is set by onProgressSlide and consumed by
     * MESSAGE_SEEK_NEW_POSITION.
     */
    private long newPosition = -1;
    private int screenHeight = 0;
    private int screenWidth = 0;
    private LinearLayout lySystemBar;

    private Handler handler;
    ArrayList<VideoModel> videoRows_play = new ArrayList<>();
    private LinearLayout lyFloor;
    /**
     * Starts as true (see the constructor), so the first hideAll in initVideo actually slides the
     * overlay away.
     */
    private boolean isToolbarShow;
    private ArrayList<Track> mVideosList;
    private int mPosition;
    /**
     * The current video's URI. Being static, it is shared by every instance of the activity, and
     * next/prev overwrite it before initVideo.
     */
    static Uri myUri;
    private final int CONNECTION_TIMES = 5;
    private final String TAG = "bst_MainActivity_max";
    private int screenRate;
    private int currentSize = SIZE_16_9;
    private boolean mBackPressed;
    VideoCurrentPlayer vpp;


    /**
     * The handler runs on the main looper because every message touches views.
     * MESSAGE_SHOW_PROGRESS re-posts itself every second. It stops re-posting while dragging or
     * scrolling, and onStopTrackingTouch and endGesture start it again. onDestroy removes it.
     */
    public VideoPlayerActivity() {
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_SHOW_PROGRESS:
                        setProgress();
                        // When a drag or scroll is in progress the chain is not re-posted, and
                        // setProgress returns 0 without touching the views.
                        if (!isDragging && !isScrolling) {
                            msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                            sendMessageDelayed(msg, 1000);
                            updatePausePlay();
                        }
                        break;
                    case MESSAGE_FADE_OUT:
                        // A fade-out is dropped while the user is touching. onStopTrackingTouch
                        // and endGesture queue a new one afterwards.
                        if (!isDragging && !isScrolling) {
                            hideAll();
                        }
                        break;
                    case MESSAGE_SEEK_NEW_POSITION:

                        tv_forward.setText("");
                        tv_forward_min.setText("");
                        rel_forward.setVisibility(View.GONE);
                        videoView.seekTo((int) newPosition);
                        videoView.start();
                        newPosition = -1;

                        break;
                    case MESSAGE_HIDE_CENTER_BOX:
                        voice_light.setVisibility(View.GONE);
                        rlLoadView.setVisibility(View.GONE);
                        break;
                }
            }
        };
        this.isScrolling = false;
        this.isToolbarShow = true;
        this.isVideoFromGallery = false;
        this.is_screen_lock = false;
        this.mBackPressed = false;
        this.newPosition = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, locked to portrait at first, with the screen kept on while playing.
        // enterFullScreen and back switch the requested orientation later.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setContentView(R.layout.activity_video_player);
        // overlay must be found before hideNavigation, which sets the system UI flags on it.
        overlay = findViewById(R.id.frmroot);
        hideNavigation();
        // The Google interstitial starts loading at once. reloadAdListener loads a fresh ad after
        // each close so one is ready for the next show, and showDialog swaps it out for a single
        // close.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        reloadAdListener = new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        };
        mInterstitialAd.setAdListener(reloadAdListener);

        // The AppBrain interstitial is preloaded now and preloaded again from its done callback
        // each time one finishes.
        interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.LEVEL_COMPLETE).setOnDoneCallback(new Runnable() {
            @Override
            public void run() {
                interstitialBuilder.preload(VideoPlayerActivity.this);
            }
        }).preload(VideoPlayerActivity.this);
        // Counter stored under "iii" in "adsflow", raised by one on every onCreate. commit writes
        // it synchronously.
        SharedPreferences prefs = getSharedPreferences("adsflow", MODE_PRIVATE);
        launchCount = prefs.getInt("iii", 0);
        launchCount = launchCount + 1;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("iii", launchCount);
        editor.commit();


        new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

            }
        }.start();


        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);

        // EXTRA_VIDEOS must hold at least one track and EXTRA_POSITION must be a valid index in
        // it; otherwise the get calls below throw.
        mVideosList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
        if (mVideosList.size() > 1) {
            position = mPosition;
            Log.v("mPosition selected", mVideosList.get(mPosition).getPath());
            Log.v("mPosition selected", mVideosList.get(mPosition).getName());
            Log.v("mPosition selected", "" + mPosition);
        } else {
            position = mPosition;
            Log.v("mPosition selected", mVideosList.get(position).getPath());
            Log.v("mPosition selected", mVideosList.get(position).getName());
            Log.v("mPosition selected", "" + mPosition);
        }

        for (int i = 0; i < mVideosList.size(); i++) {
            Log.v("mPosition - path", mVideosList.get(i).getPath());
            Log.v("mPosition - Album name", mVideosList.get(i).getName());
            Log.v("mPosition -", "" + i);
        }

        vpp = new VideoCurrentPlayer(this);
        vpp.initSystembar(this);
        play = (LinearLayout) this.findViewById(R.id.play_view);

        // The starting track's path is parsed as a URI. getFileName later takes its last segment
        // as the key for the saved position.
        title = mVideosList.get(mPosition).getTitle();
        videoFilePath = mVideosList.get(mPosition).getPath();
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        myUri = Uri.parse(videoFilePath);
        tvTitle.setText(title);


        videoView = (VideoView) this.findViewById(R.id.videoview);
        crop = (ImageView) this.findViewById(R.id.crop);
        crop.setOnClickListener(this);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivMenu.setOnClickListener(this);
        ivPrev = (ImageView) findViewById(R.id.iv_prev);
        ivPrev.setOnClickListener(this);
        ivNext = (ImageView) findViewById(R.id.iv_next);
        ivNext.setOnClickListener(this);
        imgunlock = (ImageView) findViewById(R.id.img_unlock);
        imgunlock.setOnClickListener(this);
        title_view = (RelativeLayout) this.findViewById(R.id.rl_tt);
        title_view.setOnClickListener(this);
        flVideoView = (RelativeLayout) this.findViewById(R.id.rl_allview);
        rlLoadView = (RelativeLayout) this.findViewById(R.id.load_view);
        voice_light = (RelativeLayout) this.findViewById(R.id.voice_light);
        ivBack = (ImageView) this.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivFullScreen = (ImageView) this.findViewById(R.id.iv_fullscreen);
        ivFullScreen.setOnClickListener(this);
        iv_start_pause = (ImageView) this.findViewById(R.id.iv_start_pause);
        iv_start_pause.setOnClickListener(this);
        img_voice_light = (ImageView) findViewById(R.id.img_voice_light);
        lyFloor = (LinearLayout) this.findViewById(R.id.ly_floor);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sizes the video view to the display's full pixel size, the same as fitToScreen does.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        lp.leftMargin = 0;
        videoView.setLayoutParams(lp);
        tvLoadmsg = (TextView) this.findViewById(R.id.tv_tip);
        tv_voice_light = (TextView) this.findViewById(R.id.tv_voice_light);

        tvTime = (TextView) this.findViewById(R.id.tv_time);
        tvCurtime = (TextView) this.findViewById(R.id.tv_curtime);
        tv_forward = (TextView) findViewById(R.id.tv_forward);
        rel_forward = (RelativeLayout) findViewById(R.id.rel_forward);
        tv_forward_min = (TextView) findViewById(R.id.tv_forward_min);
        seekBar = (SeekBar) this.findViewById(R.id.sb_time);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Touches on the video container go to TouchListener, which passes them to the detector
        // first. The container is clickable, so it keeps getting the rest of a gesture even when
        // the detector declines the down event.
        gestureDetector = new GestureDetector(this, new PlayerGestureListener());
        flVideoView.setClickable(true);
        flVideoView.setOnTouchListener(new TouchListener());
        // Runs last because initVideo sizes, hides and listens on views found above.
        this.initVideo(myUri);
    }


    private void showadmobinterstitial() {
        // Shows nothing if the interstitial has not finished loading, so callers go on as if no ad
        // existed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void hideNavigation() {
        // With IMMERSIVE_STICKY, a swipe from the edge shows the bars for a short time and they
        // hide again without resetting the flags.
        overlay.setSystemUiVisibility(
                // Hide the nav bar and status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public static boolean isEmptyString(String text) {
        // True for null, for blank text and for the literal text "null" after trimming, so " null
        // " counts as empty but "nul" does not.
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    public Uri getGalleryURI() {
        return getIntent().getData();
    }

    String getFileName(Uri uri) {
        // Treats the URI text as a path and returns the part after the last '/', so
        // "/sdcard/Movies/a.mp4" gives "a.mp4". Files with the same name in different folders
        // share one saved position.
        File file = new File(uri.toString());
        return file.getName();
    }

    private void startVideoPlayback(int mStartPosition, VideoView videoView) {
        // VideoView keeps a seek and a start asked for before the media is prepared and applies
        // them once it is, so this works right after setVideoURI.
        videoView.seekTo(mStartPosition);
        videoView.start();
    }

    /**
     * Start Over clears the saved position and PAUSED flag, and Resume seeks to the saved
     * position. When an interstitial is loaded, either action waits for the ad to close. The ad
     * listener is replaced for that one close: the replacement puts the reloading listener back
     * and reloads the next ad itself.
     */
    public void showDialog(final String prefName, final VideoView videoView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog b = builder.create();
        Window window = b.getWindow();
        window.setLayout(600, 400);
        // Not cancelable, so the video only loads once one of the two buttons is pressed.
        builder.setMessage("Do you wish to resume from where you stopped?").setCancelable(false).setIcon(R.drawable.ic_launcher).setTitle(prefName)
                .setPositiveButton("Start Over", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // The reloading listener goes back in first, so later ad
                                    // closes act as usual again.
                                    mInterstitialAd.setAdListener(reloadAdListener);
                                    // Start Over clears the position and the PAUSED flag before
                                    // the URI is set, so onPrepared takes its plain start branch
                                    // and plays from 0.
                                    editPref(prefName, videoView);
                                    videoView.setVideoURI(myUri);
                                    hideNavigation();
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                            });

                        } else {
                            editPref(prefName, videoView);
                            videoView.setVideoURI(myUri);
                        }
                    }
                })
                .setNegativeButton("Resume", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    mInterstitialAd.setAdListener(reloadAdListener);
                                    // PAUSED is still true here, so onPrepared also seeks to this
                                    // stored position once the media is ready.
                                    startPosition = settings.getInt(prefName, 0);
                                    videoView.setVideoURI(myUri);
                                    startVideoPlayback(startPosition, videoView);
                                    hideNavigation();
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                            });

                        } else {
                            startPosition = settings.getInt(prefName, 0);
                            videoView.setVideoURI(myUri);
                            startVideoPlayback(startPosition, videoView);
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private boolean isPrefAvailable(String pref, VideoView videoView) {
        // Both arguments are ignored and the result is the one PAUSED flag for all files. As a
        // side effect it loads the settings field, which callers read right after, so it must run
        // before settings is used.
        settings = getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
        return settings.getBoolean("PAUSED", false);
    }

    public void createPref(String pref, VideoView videoView) {
        // Stores the current position in milliseconds under the file's key and sets the shared
        // PAUSED flag. It must run while the player is still open, since it reads
        // getCurrentPosition.
        settings = getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(pref, videoView.getCurrentPosition());
        editor.putBoolean("PAUSED", true);
        editor.commit();
    }

    public void editPref(String pref, VideoView videoView) {
        // Resets this file's position to 0 and clears the shared PAUSED flag, so the next prepare
        // of any file starts from the beginning.
        settings = getSharedPreferences("LastVideoContinue", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(pref, 0);
        editor.putBoolean("PAUSED", false);
        editor.commit();

    }


    private void initVideo(final Uri myUri) {

        // Sizes the container to the screen and hides the overlay before loading the new URI. The
        // listeners below are registered again on every call and replace the earlier ones.
        screenWidth = CommonUtils.getScreenWidth(this);
        screenHeight = CommonUtils.getScreenHeight(this);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flVideoView.getLayoutParams();
        lp.height = screenHeight;
        lp.width = screenWidth;
        flVideoView.setLayoutParams(lp);
        hideAll();
        // Cases: PAUSED false loads the URI and onPrepared plays from 0. PAUSED true with a stored
        // 0 loads it plainly as well. If isVideoFromGallery is set, it plays from 0. Otherwise an
        // interstitial may show and the dialog decides, and the URI is not set until a button is
        // pressed.
        if (isPrefAvailable(getFileName(myUri), videoView)) {
            startPosition = settings.getInt(getFileName(myUri), 0);
            if (startPosition <= 0) {
                videoView.setVideoURI(myUri);
            } else if (isVideoFromGallery) {
                videoView.setVideoURI(myUri);
                startVideoPlayback(0, videoView);
            } else {
                showadmobinterstitial();
                showDialog(getFileName(myUri), videoView);
            }

        } else {
            videoView.setVideoURI(myUri);
        }


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // This runs on every prepare, including the reopen after completion and each retry
                // after an error. While PAUSED is set it seeks to this file's stored position,
                // which is 0 after completion.
                if (isPrefAvailable(getFileName(myUri), videoView)) {
                    startPosition = settings.getInt(getFileName(myUri), 0);
                    videoView.seekTo(startPosition);
                    videoView.start();
                } else {
                    videoView.start();
                }
            }
        });

        videoView.setOnInfoListener(new InfoListener());

        // Releases the finished player, resets this file's stored position and reopens the same
        // URI. onPrepared then starts it again from the beginning, so playback repeats.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onCompletion");
                // The loading view stays visible until the next info event from the reopened video
                // hides it.
                rlLoadView.setVisibility(View.VISIBLE);
                updatePausePlay();
                videoView.stopPlayback();
                mediaPlayer.release();
                settings.edit().putInt(getFileName(myUri), 0).commit();
                videoView.setVideoURI(myUri);

            }

        });
        // The same URI is reopened on each error. errorCount grows with every error and is never
        // reset here, so errors 1 to 6 retry and the seventh shows a dialog that finishes the
        // activity.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                if (errorCount > CONNECTION_TIMES) {
                    new AlertDialog.Builder(VideoPlayerActivity.this).setMessage("error.....").setPositiveButton(R.string.ok, new FinishClickListener()).setCancelable(false).show();
                } else {
                    videoView.stopPlayback();
                    mp.release();
                    videoView.setVideoURI(myUri);
                }

                errorCount++;

                // Returning true reports the error as handled, so VideoView shows no error dialog
                // of its own while the same URI is retried.
                return true;
            }

            class FinishClickListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int whichButton) {
                    VideoPlayerActivity.this.finish();
                }
            }
        });
    }

    private void hideAll() {
        // Hides the title bar upward and lyFloor downward. The play view is left where it is. The
        // guard keeps repeated calls from starting animations again.
        if (isToolbarShow) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            hideToolbar(title_view);
            hideFloor(lyFloor);
            isToolbarShow = false;
        }
    }

    private void showAll(int timeout) {
        // Same as the listener's showAll, except that the play view is not moved and the floor
        // offset is 75 dp.
        if (!isToolbarShow) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            showToolbar(title_view);
            showFloor(lyFloor);
            isToolbarShow = true;
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            handler.removeMessages(MESSAGE_FADE_OUT);
            if (timeout != 0) {
                handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), timeout);
            }
        }
    }

    public void showFloor(final View v) {
        // The hidden offset here must match hideFloor's end value (75 dp, plus the status bar on
        // API 19 and later), so the view slides back exactly from where it was parked.
        ValueAnimator valueAnimator;
        if (Build.VERSION.SDK_INT >= 19) {
            valueAnimator = ValueAnimator.ofFloat(CommonUtils.dip2px(this, 75) + CommonUtils.getStatusHeight(this), 0);
        } else {
            valueAnimator = ValueAnimator.ofFloat(CommonUtils.dip2px(this, 75), 0);
        }
        valueAnimator.setTarget(v);
        valueAnimator.setDuration(400).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    private void hideFloor(final View v) {
        // Moves the view from its place to 75 dp below it, plus the status bar height on API 19
        // and later, over 400 ms.
        ValueAnimator valueAnimator;
        if (Build.VERSION.SDK_INT >= 19) {
            valueAnimator = ValueAnimator.ofFloat(0, CommonUtils.dip2px(this, 75) + CommonUtils.getStatusHeight(this));
        } else {
            valueAnimator = ValueAnimator.ofFloat(0, CommonUtils.dip2px(this, 75));
        }
        valueAnimator.setTarget(v);
        valueAnimator.setDuration(400).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    public void showToolbar(final View v) {
        ValueAnimator valueAnimator;
        if (Build.VERSION.SDK_INT >= 19) {
            valueAnimator = ValueAnimator.ofFloat(-(CommonUtils.dip2px(this, 55) + CommonUtils.getStatusHeight(this)), 0);
        } else {
            valueAnimator = ValueAnimator.ofFloat(-CommonUtils.dip2px(this, 55), 0);
        }
        valueAnimator.setTarget(v);
        valueAnimator.setDuration(500).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    private void hideToolbar(final View v) {
        // Moves the title bar up by 55 dp, plus the status bar height on API 19 and later, over
        // 500 ms. This matches the start value in showToolbar.
        ValueAnimator valueAnimator;
        if (Build.VERSION.SDK_INT >= 19) {
            valueAnimator = ValueAnimator.ofFloat(0, -(CommonUtils.dip2px(this, 55) + CommonUtils.getStatusHeight(this)));
        } else {
            valueAnimator = ValueAnimator.ofFloat(0, -CommonUtils.dip2px(this, 55));
        }
        valueAnimator.setTarget(v);
        valueAnimator.setDuration(500).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_fullscreen:
                enterFullScreen();
                break;
            case R.id.iv_next:
                // Nothing happens at the last video (or the first, for prev). Otherwise the current
                // position is saved under the current file's key before switching videos.
                if (position < (mVideosList.size() - 1)) {
                    // The position is saved under the old file's name before myUri changes. This
                    // also sets PAUSED, so the next file is resumed from its own stored value: 0
                    // gives a plain start, anything above 0 brings up the dialog.
                    createPref(getFileName(myUri), videoView);
                    // The pre-increment updates the position field before nextVideo reads the new
                    // index.
                    nextVideo(++position);
                }
                break;
            case R.id.iv_prev:
                if (position > 0) {
                    createPref(getFileName(myUri), videoView);
                    prevVideo(--position);
                }
                break;

            case R.id.iv_start_pause:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    updatePausePlay();
                } else {
                    videoView.start();
                    updatePausePlay();
                }
                break;

            case R.id.iv_menu:
                // Lock hides every control and shows only the unlock icon. is_screen_lock makes
                // onScroll ignore drags, so seek, volume and brightness cannot change by accident.
                lyFloor.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
                title_view.setVisibility(View.GONE);
                imgunlock.setVisibility(View.VISIBLE);
                img_voice_light.setVisibility(View.GONE);
                tv_voice_light.setVisibility(View.GONE);
                is_screen_lock = true;

                break;

            case R.id.img_unlock:
                lyFloor.setVisibility(View.VISIBLE);
                play.setVisibility(View.VISIBLE);
                title_view.setVisibility(View.VISIBLE);
                imgunlock.setVisibility(View.GONE);
                img_voice_light.setVisibility(View.VISIBLE);
                tv_voice_light.setVisibility(View.VISIBLE);
                is_screen_lock = false;

                break;

            case R.id.crop:
                // The count runs 1, 2, 3 and then goes back to 0, so taps cycle stretch, fit to
                // screen, crop and start again with stretch.
                clickcount = clickcount + 1;
                if (clickcount == 1) {
                    crop.setImageResource(R.drawable.fm_strech);
                    stretch();
                    Toast.makeText(this, "STRETCH", Toast.LENGTH_SHORT).show();

                } else if (clickcount == 2) {
                    crop.setImageResource(R.drawable.fm_fitscreen);
                    fitToScreen();
                    Toast.makeText(this, "FIT TO SCREEN", Toast.LENGTH_SHORT).show();

                } else if (clickcount >= 3) {
                    crop.setImageResource(R.drawable.fm_crop);
                    cropvideo(videoView);
                    Toast.makeText(this, "CROP", Toast.LENGTH_SHORT).show();


                    clickcount = 0;
                }


                break;

        }
    }

    int clickcount = 0;

    private void fitToScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Uses the display's full pixel size with no left margin, the same layout as onCreate
        // sets.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        lp.leftMargin = 0;
        videoView.setLayoutParams(lp);
    }

    private void stretch() {


        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Both ratios are whole-number quotients, so a 1080x1920 screen gives 0. Either branch
        // leaves width WRAP_CONTENT and height MATCH_PARENT.
        int viewRatio = (layoutParams.width / layoutParams.height);
        int screenRatio = (width / height);

        if (viewRatio > screenRatio) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        videoView.setLayoutParams(layoutParams);
    }

    int launchCount = 0;

    @Override
    protected void onPause() {
        super.onPause();


        // Runs when leaving through back, which sets mBackPressed before finishing, or when the
        // video view is disabled. The position is saved before stopPlayback releases the player,
        // because saving reads the current position from it.
        if (mBackPressed || !videoView.isEnabled()) {

            createPref(getFileName(myUri), videoView);

            videoView.stopPlayback();
            videoView.resume();
            videoView.pause();


        } else if (this.videoView.isPlaying()) {

        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // VideoView.resume reopens the current URI, and onPrepared then decides the start position
        // again.
        videoView.resume();

    }

    @Override
    protected void onDestroy() {
        // Drops every pending message, including the self-repeating progress update, so no handler
        // code touches views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // for LANDSCAPE
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            showadmobinterstitial();
            // Set before super.onBackPressed so that the onPause that follows saves the position.
            mBackPressed = true;
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations resize the container to the new screen size. Landscape only swaps the
        // icon, while portrait sets the full-screen flag again. setScreenRate then resizes the
        // video view itself.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flVideoView.getLayoutParams();
            params.height = CommonUtils.getScreenHeight(this);
            params.width = CommonUtils.getScreenWidth(this);
            flVideoView.setLayoutParams(params);
            ivFullScreen.setImageResource(R.drawable.fm_icon_live_normal);

        } else {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flVideoView.getLayoutParams();
            params.height = CommonUtils.getScreenHeight(this);
            params.width = CommonUtils.getScreenWidth(this);
            flVideoView.setLayoutParams(params);
            ivFullScreen.setImageResource(R.drawable.fm_icon_live_fullscreen_normal);

        }
        setScreenRate(currentSize);
    }

    private void updatePausePlay() {
        if (videoView.isPlaying()) {
            iv_start_pause.setImageResource(R.drawable.fm_ic_stop_white_24dp);
        } else {
            iv_start_pause.setImageResource(R.drawable.fm_ic_play_arrow_white_24dp);
        }
    }

    class InfoListener implements MediaPlayer.OnInfoListener {
        /**
         * Buffering start shows "loading", and any other info event hides the loading view. Every
         * event shows the overlay for defaultTimeout. Returning false leaves the event unhandled
         * for other listeners.
         */
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "setOnInfoListener");
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    tvLoadmsg.setText("loading");
                    rlLoadView.setVisibility(View.VISIBLE);
                    updatePausePlay();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // The duration is read here, when the first frame renders, because the seek
                    // bar maths needs it and it is 0 before then.
                    duration = videoView.getDuration();
                    tvTime.setText(CommonUtils.generateTime(duration));
                    break;
            }
            if (what != MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                rlLoadView.setVisibility(View.GONE);
            }
            showAll(defaultTimeout);
            updatePausePlay();
            return false;
        }
    }

    private void enterFullScreen() {
        // Flips only the requested orientation. onConfigurationChanged then resizes the views.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void cropvideo(VideoView mVideoView) {


        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        int viewRatio = (layoutParams.width / layoutParams.height);
        int screenRatio = (width / height);

        if (viewRatio > screenRatio) {

            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {

            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mVideoView.setLayoutParams(layoutParams);
    }


    public void nextVideo(int position) {
        // Does nothing for an index past the end. An exception while switching is printed and the
        // current video keeps playing.
        if (mVideosList.size() > 0) {
            if (position < mVideosList.size()) {
                try {
                    videoFilePath = mVideosList.get(position).getPath();
                    tvTitle.setText(mVideosList.get(position).getTitle());
                    myUri = Uri.parse(videoFilePath);
                    initVideo(myUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void prevVideo(int position) {
        // Same as nextVideo, but a negative index is skipped and exceptions are not caught here.
        if (mVideosList.size() > 0) {
            if (position >= 0) {
                videoFilePath = mVideosList.get(position).getPath();
                tvTitle.setText(mVideosList.get(position).getTitle());
                myUri = Uri.parse(videoFilePath);
                initVideo(myUri);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. Progress is per mille: with a 600000 ms duration, progress 250
        // seeks to 150000 ms. It seeks on every step of the drag.
        if (fromUser) {
            Log.d("sqqqq", "onProgressChanged");
            int time = (int) (duration * progress * 1.0 / 1000);
            videoView.seekTo(time);


            tvCurtime.setText(CommonUtils.generateTime(time));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Audio is muted while the bar is being dragged so the repeated seeks are not heard.
        // isDragging stops the refresh chain.
        isDragging = true;
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        isDragging = false;
        // Restarts the fade-out and the once-a-second refresh that stopped while dragging.
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), defaultTimeout);
        handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
    }

    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // When the detector consumes the event, as on a single tap, endGesture is skipped for
            // that lift.
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP: {

                    endGesture();
                    break;
                }
            }
            // Returning false hands the event on to the clickable container, which keeps it
            // receiving the rest of the gesture.
            return false;
        }
    }

    private void endGesture() {
        // Puts the slide sentinels back so the next gesture reads the current volume and
        // brightness again.
        isScrolling = false;
        volume = -1;
        brightness = -1f;
        // Any pending seek is sent at once, replacing an older one, and the fade-out and refresh
        // chain are restarted.
        if (newPosition >= 0) {
            handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            handler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), defaultTimeout);
            handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
        }
        // Earlier hide requests are removed so the centre box stays for 500 ms after the last
        // gesture.
        handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
    }

    private long setProgress() {
        if (isDragging || isScrolling) {
            return 0;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // 1000L makes the product a long before dividing. Example: 30000 of 120000 ms
                // gives 250.
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = videoView.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);
        }
        // Returns the current position in ms, or 0 when skipped because the user is touching.
        tvCurtime.setText(CommonUtils.generateTime(position));
        return position;
    }

    @Override
    public void hideStatusBar() {
    }

    @Override
    public void showStatusBar() {
    }


    private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    public void setScreenRate(int mCurrentSize) {
        // Landscape sizes from the screen height and portrait from the screen width. Integer maths
        // divides first in landscape: height 1080 gives 360 × 4 = 1440 for 4:3 and 120 × 16 = 1920
        // for 16:9. In portrait, width 1080 gives 1080 × 9 / 16 = 607.
        screenWidth = CommonUtils.getScreenWidth(this);
        screenHeight = CommonUtils.getScreenHeight(this);
        // Checks the requested orientation, not the current configuration.
        int currentOrientation = this.getRequestedOrientation();
        int w = 0, h = 0;
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (mCurrentSize == SIZE_DEFAULT) {
                w = videoView.getWidth();
                h = videoView.getHeight();
            } else if (mCurrentSize == SIZE_4_3) {
                h = screenHeight;
                w = h / 3 * 4;
            } else if (mCurrentSize == SIZE_16_9) {
                h = screenHeight;
                w = h / 9 * 16;
            }

        } else {
            if (mCurrentSize == SIZE_DEFAULT) {
                w = videoView.getWidth();
                h = videoView.getHeight();
            } else if (mCurrentSize == SIZE_4_3) {
                w = screenWidth;
                h = w * 3 / 4;
            } else if (mCurrentSize == SIZE_16_9) {
                w = screenWidth;
                h = w * 9 / 16;
            }
        }
        // The view size is only applied when both values are positive, so a view that has not been
        // laid out yet keeps its parameters.
        if (w > 0 && h > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            lp.width = w;
            lp.height = h;
            videoView.setLayoutParams(lp);
        }
    }
}
