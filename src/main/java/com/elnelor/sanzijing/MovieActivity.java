/*
 * Plays a video in landscape at full screen and lays solid text views over parts of the frame, to
 * hide burned-in Chinese and English subtitles and a bottom-right corner. onCreate reads per-book
 * settings, picks the slot for the device class, starts playback and adds the masks. Once the
 * player is prepared, adjustVideoLayout sizes the video and then repositions and recolors the
 * masks. A subtitle button cycles subtitleMode, which updateSubtitleMode turns into mask colors
 * and a button label, and four buttons shift or resize both subtitle masks together.
 */
package com.elnelor.sanzijing;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.elnelor.common.StrCls;
import com.elnelor.common.anUtils;
import com.elnelor.data.GlobalCache;
import com.elnelor.data.LocalDatabase;
import com.elnelor.sanzijing.databinding.ActivityMovieBinding;

public class MovieActivity extends fsActivity {
    /**
     * The modes run 0 to 3, so the subtitle button can cycle through them with modulo MODE_NONE +
     * 1: both, then English, then Chinese, then none.
     */
    static int MODE_EN = 1;
    static int MODE_CH = 2;
    static int MODE_BOTH = 0;
    static int MODE_NONE = 3;

    /**
     * ctrlSubtitle decides whether the subtitle button is shown, and fullScreen makes
     * adjustVideoLayout scale to the screen width instead of fitting the video inside the screen.
     */
    boolean ctrlSubtitle;
    boolean fullScreen;
    TextView chMaskView;
    TextView enMaskView;

    // Bottom right mask.
    TextView bottomRightView;

    /**
     * Each Y value is an offset in pixels measured up from the bottom edge of the screen, and each
     * height is in pixels; both are read from the settings and changed by the adjust buttons.
     */
    int chMaskY = 0;
    int chMaskHeight = 0;
    int enMaskY = 0;
    int enMaskHeight = 0;
    /**
     * The bottom-right box is anchored to the screen corner; its view is only created when brWidth
     * is positive.
     */
    int brWidth = 0;
    int brHeight = 0;

    boolean unusedFlag;
    String unusedText;
    LocalDatabase database;
    int mediaIndex;
    int subtitleMode;

    ActivityMovieBinding binding;

    String speedRate;
    /**
     * The video size is set in onPrepared and stays zero until then.
     */
    int videoWidth;
    int videoHeight;

    int screenWidth;
    int screenHeight;

    /**
     * When set, this shows the adjust buttons and labels and paints the masks blue, green and red
     * instead of black.
     */
    boolean maskAdjustMode;
    boolean isTablet;
    boolean isTallScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_movie);

        mediaIndex = StrCls.toInt(getParamText());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        isTablet = anUtils.isTablet();
        isTallScreen = anUtils.isTallScreen();

        database = GlobalCache.localDatabase;

        String id = database.getBookId();
        // Settings are keyed by book id, and each value holds up to three '#'-separated slots, one
        // per device class; a slot is either a flag or a "first,second" pair.
        String AutoCtrlSubtitle = database.getMovieAndroid(id,"CtrlSubTitle","");
        String AutoFullScreen = database.getMovieAndroid(id,"FullScreen","");
        String ChSubtitle = database.getMovieAndroid(id,"ChSubTitle","");
        String EnSubtitle = database.getMovieAndroid(id,"EnSubTitle","");
        String BottomRight = database.getMovieAndroid(id,"BottomRight","");
        speedRate = database.getMovieSetString(id,"SpeedRate","");

        // The subtitle mode is read from database.subtitleMode and written back there on every
        // button press.
        subtitleMode = database.subtitleMode;

        ctrlSubtitle = parseFlag(AutoCtrlSubtitle);
        fullScreen = parseFlag(AutoFullScreen);

        // For example, "10,50#20,60#30,70" on a phone that is not tall gives slot 2, "30,70", so
        // chMaskY is 30 and chMaskHeight is 70.
        chMaskY = parseFirstValue(ChSubtitle);
        chMaskHeight = parseSecondValue(ChSubtitle);
        enMaskY = parseFirstValue(EnSubtitle);
        enMaskHeight = parseSecondValue(EnSubtitle);
        brWidth = parseFirstValue(BottomRight);
        brHeight = parseSecondValue(BottomRight);

        setBackColor(Color.BLACK);

        // The screen size comes from the default display and drives all video and mask geometry
        // below.
        WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display dm = wm.getDefaultDisplay();
        screenWidth = dm.getWidth();
        screenHeight = dm.getHeight();

        binding.videoView.setVideoPath(videoPath);
        binding.videoView.start();
        MediaController mediaController = new MediaController(this);
        binding.videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(binding.videoView);
        // The view covers the whole screen until onPrepared knows the real video size and calls
        // adjustVideoLayout.
        layoutView(binding.videoView, 0,0, dm.getWidth(), dm.getHeight(), binding.backLayout);

        binding.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                adjustVideoLayout();
            }
        });

        binding.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled, so VideoView's own error handling
                // runs.
                return false;
            }
        });


        // With a 1080 pixel high screen, a height of 60 and a Y of 20, the mask's top is at 1000
        // and its bottom sits 20 pixels above the screen edge.
        if(chMaskHeight > 0) {
            chMaskView = addTextView("",
                    0, screenHeight - chMaskHeight - chMaskY,
                    screenWidth, chMaskHeight, binding.foreLayout);

            if(maskAdjustMode) {
                chMaskView.setBackgroundColor(Color.BLUE);
            } else {
                chMaskView.setBackgroundColor(Color.BLACK);
            }
        }
        if(enMaskHeight > 0) {
            enMaskView = addTextView("",
                    0, screenHeight - enMaskHeight - enMaskY,
                     screenWidth, enMaskHeight, binding.foreLayout);

            if(maskAdjustMode) {
                enMaskView.setBackgroundColor(Color.GREEN);
            } else {
                enMaskView.setBackgroundColor(Color.BLACK);
            }
        }

        if(brWidth > 0 ) {
            bottomRightView = addTextView("", screenWidth - brWidth,
                    screenHeight - brHeight, brWidth,brHeight, binding.foreLayout);
            if (maskAdjustMode) {
                bottomRightView.setBackgroundColor(Color.RED);
            } else {
                bottomRightView.setBackgroundColor(Color.BLACK);
            }
        }

        binding.btnSubtitle.setOnClickListener(subtitleClickListener);
        binding.btnUpY.setOnClickListener(upYListener);
        binding.btnDownY.setOnClickListener(downYListener);
        binding.btnUpH.setOnClickListener(upHListener);
        binding.btnDownH.setOnClickListener(downHListener);

        // The adjust buttons and labels only appear in mask adjust mode.
        setViewVisible(binding.btnSubtitle, ctrlSubtitle);
        setViewVisible(binding.btnUpY, maskAdjustMode);
        setViewVisible(binding.btnDownY, maskAdjustMode);
        setViewVisible(binding.btnUpH, maskAdjustMode);
        setViewVisible(binding.btnDownH, maskAdjustMode);
        setViewVisible(binding.chMaskLabel, maskAdjustMode);
        setViewVisible(binding.enMaskLabel, maskAdjustMode);
    }

    void adjustVideoLayout() {

        // 原始视频的宽高比
        float videoAspectRatio = (float) videoWidth / videoHeight;
        // 屏幕的宽高比
        float screenAspectRatio = (float) screenWidth / screenHeight;

        if(fullScreen) {
            float scale;
            // The scale is taken from the width alone, so the video is enlarged by the same factor
            // on both axes.
            scale = (float) screenWidth / videoWidth;
            binding.videoView.setScaleX(scale);
            binding.videoView.setScaleY(scale);
            layoutView(binding.videoView,0,0, screenWidth,screenHeight,binding.backLayout);
        } else {
            // When the video is wider than the screen it is letterboxed: a 2.4 video on a 2340 by
            // 1080 screen gets a height of 975 and a top of 52.
            if(videoAspectRatio > screenAspectRatio) {
                int hh = (int) (screenWidth / videoAspectRatio);
                layoutView(binding.videoView,(screenWidth - screenWidth)/2,
                        (screenHeight - hh)/2, screenWidth, hh, binding.backLayout);

            } else {
                // Otherwise it is pillarboxed: a 16:9 video on a 2340 by 1080 screen gets a width
                // of 1920 and a left edge of 210.
                int ww = (int) (screenHeight * videoAspectRatio);
                layoutView(binding.videoView,(screenWidth - ww)/2,
                        (screenHeight - screenHeight)/2, ww, screenHeight, binding.backLayout);
            }
        }
        layoutView(bottomRightView, screenWidth - brWidth,
                screenHeight - brHeight, brWidth, brHeight, binding.foreLayout );
        // Masks are placed and recolored last, so they match the current subtitleMode once the
        // video size is known.
        layoutMasks();
        updateSubtitleMode();
    }

    View.OnClickListener subtitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Starting from MODE_NONE (3), (3 + 1) % 4 gives 0, so the cycle wraps back to
                // showing both subtitles.
                subtitleMode = (subtitleMode + 1) % (MODE_NONE + 1);
                updateSubtitleMode();
                // The mode is stored only after updateSubtitleMode returns, so an exception leaves
                // the stored mode unchanged.
                database.subtitleMode = subtitleMode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener upYListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A mask's top is screenHeight minus its height minus its Y, so each press moves both
            // masks up one pixel.
            chMaskY ++;
            enMaskY ++;
            layoutMasks();
            updateMaskLabels();
        }
    };

    View.OnClickListener downYListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            chMaskY --;
            enMaskY --;
            layoutMasks();
            updateMaskLabels();
        }
    };

    View.OnClickListener upHListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The bottom edge stays at screenHeight minus Y, so a larger height extends each mask
            // upward.
            chMaskHeight ++;
            enMaskHeight ++;
            layoutMasks();
            updateMaskLabels();
        }
    };

    View.OnClickListener downHListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            chMaskHeight --;
            enMaskHeight --;
            layoutMasks();
            updateMaskLabels();
        }
    };

    /**
     * Slot 0 holds tablet values, slot 1 tall-screen values and slot 2 all others; the chosen slot
     * is turned into a boolean.
     */
    boolean parseFlag(String text){
        // Slot 0 is used on a tablet, slot 1 on a tall screen, otherwise slot 2.
        String tt = StrCls.split(text,"#",3)[isTablet ? 0 :  isTallScreen ? 1: 2];
        return StrCls.strToBool(tt);
    }

    // y
    int parseFirstValue(String text){
        String tt = StrCls.split(text,"#",3)[isTablet ? 0 :  isTallScreen ? 1: 2];
        // Only the part before the comma is used, which is the Y offset.
        String nn = StrCls.split(tt,",",2)[0];
        return StrCls.toInt(nn);
    }

    // height.
    int parseSecondValue(String text){
        String tt = StrCls.split(text,"#",3)[isTablet ? 0 :  isTallScreen ? 1: 2];
        // The part after the comma is the height.
        String nn = StrCls.split(tt,",",2)[1];
        return StrCls.toInt(nn);
    }

    void updateSubtitleMode() {
        // The button label names the subtitles left visible: Chinese and English, English,
        // Chinese, or none.
        if(subtitleMode == MODE_BOTH) {
            updateMaskColors(true,true);
            binding.btnSubtitle.setText("中英");
        } else if (subtitleMode == MODE_EN) {
            updateMaskColors(false,true);
            binding.btnSubtitle.setText("英");
        } else if (subtitleMode == MODE_CH) {
            updateMaskColors(true,false);
            binding.btnSubtitle.setText("中");
        } else {
            updateMaskColors(false,false);
            binding.btnSubtitle.setText("无");
        }
    }

    // 0x00FFFFFF is fully transparent white.
    void updateMaskColors(boolean chSubtitle, boolean enSubtitle) {
        // In mask adjust mode, shown masks are colored and hidden ones are transparent. Otherwise
        // it is the reverse: a shown subtitle gets a transparent mask and a hidden one is
        // covered in black. A mask with no height at start has no view.
        if(maskAdjustMode) {
            if(chMaskHeight > 0 && chSubtitle) {
                chMaskView.setBackgroundColor(Color.BLUE);
            } else if(chMaskView != null) {
                chMaskView.setBackgroundColor(0x00FFFFFF);
            }

            if(enMaskHeight > 0 && enSubtitle) {
                enMaskView.setBackgroundColor(Color.GREEN);
            } else if(enMaskView != null) {
                enMaskView.setBackgroundColor(0x00FFFFFF);
            }
        } else {

            if(chMaskHeight > 0 && chSubtitle) {
                chMaskView.setBackgroundColor(0x00FFFFFF);
            } else if(chMaskView != null) {
                chMaskView.setBackgroundColor(Color.BLACK);
            }

            if(enMaskHeight > 0 && enSubtitle) {
                enMaskView.setBackgroundColor(0x00FFFFFF);
            } else if(enMaskView != null) {
                enMaskView.setBackgroundColor(Color.BLACK);
            }
        }

    }

    @Override
    protected void onPause() {
        // Pause the video
        binding.videoView.pause();
        // The video is paused before the superclass handles the pause.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void updateMaskLabels() {
        // With chMaskY 20 and chMaskHeight 60, the label reads "chMask:20/60".
        binding.chMaskLabel.setText(String.format("chMask:%d/%d",chMaskY,chMaskHeight));
        binding.enMaskLabel.setText(String.format("enMask:%d/%d",enMaskY,enMaskHeight));
    }

    void layoutMasks() {
        // This uses the same formula as onCreate, so the adjust buttons take effect immediately: a
        // screen height of 1080, a height of 60 and a Y of 21 give a top of 999.
        int chy = screenHeight - chMaskHeight - chMaskY;
        layoutView(chMaskView, 0, chy, screenWidth, chMaskHeight, binding.foreLayout);
        int eny = screenHeight - enMaskHeight - enMaskY;
        layoutView(enMaskView, 0, eny, screenWidth, enMaskHeight, binding.foreLayout);
    }
}
