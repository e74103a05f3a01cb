/*
 * Gives subclasses one shared MediaPlayer and a microphone recorder that always writes to the same
 * file on external storage. Recording runs through messages on a Handler: recordVoice posts START,
 * which opens a progress dialog, creates a fresh recorder and starts a thread that posts PROGRESS
 * ticks; STOP, sent from the dialog's button or its cancel, stops the recorder and plays the file
 * back. initMediaPlayer and initVoiceRecorder must run before playback or recording, because later
 * code uses mPlayer and mHandlerVoiceRecorder without null checks. While the fragment is started,
 * a media-reset broadcast resets the player, and onDestroy releases both objects.
 */
package com.fensalia.languagepal.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fensalia.languagepal.R;
import com.fensalia.languagepal.utils.Logger;
import com.fensalia.languagepal.utils.SharedConstants;

import java.io.File;

public abstract class MediaSupportFragment extends DefaultFragment {

    /**
     * Values of Message.what for mHandlerVoiceRecorder; only PROGRESS messages carry data, a
     * percentage from 0 to 100 in arg1.
     */
    public static final int STATUS_VOICE_RECORD_PROGRESS = 0;

    public static final int STATUS_VOICE_RECORD_START = 1;

    public static final int STATUS_VOICE_RECORD_STOP = 2;

    protected MediaPlayer mPlayer;

    protected MediaRecorder mVoiceRecorder;

    /**
     * One path shared by recording, playVoice and deleteRecord, so each new recording overwrites
     * the previous one.
     */
    protected String mAudioOutputPath = Environment.getExternalStorageDirectory() + "/record.3gp";

    protected ProgressDialog mProgressDialog;

    private VoiceRecorderProgressInformer mVoiceRecorderProgressInformer;



    protected void initMediaPlayer() {
        // Removes any earlier recording, so playVoice shows its not-found toast until the user
        // records again.
        deleteRecord();

        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Returning the player to the idle state on completion lets the next setDataSource
                // call, in playVoice or setToPlayer, succeed.
                mPlayer.reset();
            }
        });
    }

    protected void deleteRecord() {
        File f = new File(mAudioOutputPath);
        // The boolean result is ignored, so a missing file is not an error.
        f.delete();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SharedConstants.ACTION_MEDIA_RESET);
        // Matched by the unregister in onStop, so the receiver is only active while the fragment
        // is started; the two calls must stay paired.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.v("receive intent " + intent.getAction());

            if (intent.getAction().equals(SharedConstants.ACTION_MEDIA_RESET)) {
                mPlayer.reset();
            }
        }
    };

    protected Handler mHandlerVoiceRecorder;

    protected void initVoiceRecorder() {
        // A Handler built without a Looper uses the looper of the thread that calls
        // initVoiceRecorder, so the informer thread's messages and the dialog work run there.
        mHandlerVoiceRecorder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STATUS_VOICE_RECORD_PROGRESS:
                        Logger.v("progress " + msg.arg1);
                        mProgressDialog.setProgress(msg.arg1);
                        mProgressDialog.setIndeterminate(false);
                        // After about 101 ticks of 100 ms (roughly 10 seconds) the dialog closes
                        // and the recorder stops; this path does not play the recording.
                        if (msg.arg1 >= 100) {
                            try {
                                mProgressDialog.dismiss();
                                mVoiceRecorder.stop();
                            } catch (Exception e) {
                                Logger.e(e);
                            }
                        }
                        break;
                    case STATUS_VOICE_RECORD_START:
                        // A new dialog is built for each recording, and the PROGRESS and STOP
                        // cases use whichever one was created last.
                        mProgressDialog = new ProgressDialog(getActivity());

                        mProgressDialog.setTitle(R.string.media_recording);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.setMessage("");
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setCancelable(true);

                        mProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.media_recording_stop),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mHandlerVoiceRecorder.sendEmptyMessage(STATUS_VOICE_RECORD_STOP);
                                    }
                                });

                        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mHandlerVoiceRecorder.sendEmptyMessage(STATUS_VOICE_RECORD_STOP);
                            }
                        });

                        mProgressDialog.show();

                        try {
                            // Any previous recorder is released before it is replaced, so only one
                            // recorder holds the microphone.
                            if (mVoiceRecorder != null)
                                mVoiceRecorder.release();
                            mVoiceRecorder = new MediaRecorder();
                            // MediaRecorder requires this order: source, format, encoder, output
                            // file, prepare, start. A failure is only logged, and the dialog and
                            // progress thread still start.
                            mVoiceRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            mVoiceRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                            mVoiceRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                            mVoiceRecorder.setOutputFile(mAudioOutputPath);
                            mVoiceRecorder.prepare();
                            mVoiceRecorder.start();
                        } catch (Exception e) {
                            Logger.e(e);
                        }

                        mVoiceRecorderProgressInformer = new VoiceRecorderProgressInformer();
                        mVoiceRecorderProgressInformer.start();
                        break;
                    case STATUS_VOICE_RECORD_STOP:
                        try {
                            // cancel only sets a flag, so the thread can still post one more
                            // PROGRESS message after this point.
                            if (mVoiceRecorderProgressInformer != null)
                                mVoiceRecorderProgressInformer.cancel();
                            // If the recorder was already stopped at 100 percent, stop throws
                            // here, so the dismiss and playback below are skipped and the
                            // exception is only logged.
                            mVoiceRecorder.stop();
                            mProgressDialog.dismiss();
                            playVoice();
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Background thread that posts progress values 0 through 100, one every 100 ms, to
     * mHandlerVoiceRecorder.
     */
    private class VoiceRecorderProgressInformer extends Thread {
        /**
         * volatile because cancel is called from the handler's thread while run reads the flag on
         * this thread.
         */
        private volatile boolean mCancelled = false;
        private int mProgress = 0;

        @Override
        public void run() {
            while (mProgress <= 100) {
                if (mCancelled)
                    break;
                Message message = new Message();
                message.arg1 = mProgress;
                message.what = STATUS_VOICE_RECORD_PROGRESS;
                mHandlerVoiceRecorder.sendMessage(message);

                try {
                    mProgress++;
                    Thread.sleep(100);
                } catch (Exception e) {
                    Logger.e(e);
                }

                // Once mProgress reaches 101 the loop ends right after sleeping, so exactly 101
                // messages (0 to 100) are sent unless the thread is cancelled.
                if (mProgress > 100)
                    break;
            }
        }

        public void cancel() {
            mCancelled = true;
        }
    }

    public void playVoice() {
        try {
            File f = new File(mAudioOutputPath);
            if (!f.exists())
                Toast.makeText(getActivity(), R.string.word_practice_record_not_found, Toast.LENGTH_SHORT).show();
            else {
                // Stopping and resetting a playing player brings it back to idle, because
                // setDataSource is only allowed in that state.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mPlayer.reset();
                }
                mPlayer.setDataSource(mAudioOutputPath);
                mPlayer.prepare();
                mPlayer.start();
                Logger.v("Play voice");
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void recordVoice() {
        mHandlerVoiceRecorder.sendEmptyMessage(STATUS_VOICE_RECORD_START);
        Logger.v("Record voice");
    }

    /**
     * Loads a region of an asset into the player and prepares it without starting playback. The
     * descriptor is closed before prepare, so callers must not use it afterwards. Exceptions go to
     * the caller.
     */
    protected void setToPlayer(AssetFileDescriptor fd) throws Exception {
        mPlayer.reset();
        mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        fd.close();
        mPlayer.prepare();
    }

    @Override
    public void onDestroy() {
        // Null checks are needed because a subclass may never have called initMediaPlayer or
        // started a recording.
        if (mPlayer != null) {
            mPlayer.release();
        }

        if (mVoiceRecorder != null)
            mVoiceRecorder.release();

        super.onDestroy();
    }


}
