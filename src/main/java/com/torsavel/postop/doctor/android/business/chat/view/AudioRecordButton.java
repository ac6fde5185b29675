/*
 * Push-to-talk button that records a voice message through the chat SDK's ECChatManager and hands
 * the resulting file to an AudioFinishRecorderListener. An external caller passes touch events to
 * onMyTouchEvent. A press beeps, vibrates, shows the dialog and posts the SDK start to the
 * handler. Dragging above a threshold switches to the cancel state, and release sends, discards or
 * reports the clip as too short. mCurrentState and isRecording are shared by the touch code, the
 * handler's level loop and doProcesOperationRecordOver, while changeState keeps the label,
 * background and dialog in step.
 */
package com.torsavel.postop.doctor.android.business.chat.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.chat.util.SDKCoreHelper;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.postop.sdk.android.view.MyToast;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.util.Random;

public class AudioRecordButton extends Button {
	/**
	 * Each state maps in changeState to a background, a label and a dialog view; mCurrentState
	 * starts at STATE_NORMAL.
	 */
	public static final int STATE_NORMAL = 1;
	public static final int STATE_RECORDING = 2;
	public static final int STATE_WANT_TO_CANCEL = 3;

	public int mCurrentState = STATE_NORMAL;
	private boolean isRecording = false;

	/**
	 * Distance in dp, converted to pixels in wantToCancel.
	 */
	private static final int DISTANCE_Y_CANCEL = 70;

	private DialogManager mDialogManager;

	private AudioFinishRecorderListener mListener;

	private static final int MSG_AUDIO_PREPARED = 0x110;
	private static final int MSG_VOICE_CHANGE = 0x111;
	private static final int MSG_DIALOG_DIMISS = 0x112;
	ECChatManager chatManager;
	private String mAmrPathName;

	int hight = 0;
	/**
	 * MSG_AUDIO_PREPARED starts a 300 ms loop of MSG_VOICE_CHANGE that reschedules itself only
	 * while isRecording is true, so clearing that flag ends the loop.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_AUDIO_PREPARED:
				mhandler.sendEmptyMessageDelayed(MSG_VOICE_CHANGE, 300);
				
				break;
			case MSG_VOICE_CHANGE:
				if (isRecording) {
					// The level shown in the dialog is random, not the real amplitude
					Random random = new Random();
					int lev = random.nextInt(6);
					mDialogManager.updateVoiceLevel(lev);
					mhandler.sendEmptyMessageDelayed(MSG_VOICE_CHANGE, 300);
				}
				break;
			case MSG_DIALOG_DIMISS:
				mDialogManager.dimissDialog();
				break;
			default:
				break;
			}
		}
	};
	
	
	private ToneGenerator mToneGenerator;
	Object mToneGeneratorLock = new Object();
	
	
	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		String savePath = PathUtil.CACHEVIDEO;
		FileTool.mkdirFile(savePath);
		mDialogManager = new DialogManager(getContext());
		// May be null; a press then shows the dialog without recording, and a long enough release
		// only closes it.
		chatManager = SDKCoreHelper.getECChatManager();
	}

	public void setAudioFinishRecorderListener(
			AudioFinishRecorderListener listener) {
		mListener = listener;
	}
	
	
	/**
	 * Set by the view's own dispatch, so onMyTouchEvent starts recording on ACTION_DOWN only if
	 * the last event seen by onTouchEvent was also a down.
	 */
	boolean isTouch = false;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			break;

		default:
			isTouch = false;
			break;
		}
		return super.onTouchEvent(event);
	}
	long currentTimeMillis = 0;
	
	/**
	 * Always returns false. The storage checks run before the action switch, so low space or a
	 * missing card stops every event, including ACTION_UP, without changing state.
	 */
	public boolean onMyTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		if(FileTool.getSDAvailaleSpace()< 10){
			MyToast.showTost(getContext(), "SD卡内存不足...");
			return false;
		}
		if(!FileTool.isSDExist()){
			MyToast.showTost(getContext(), "储存卡已拔出，语音功能将暂时不可用");
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(isTouch){
				
				System.out.println("---ACTION_DOWN--"+mCurrentState);
				// Press time for the one-second minimum checked on ACTION_UP.
				currentTimeMillis = System.currentTimeMillis();
				OnVoiceRcdInitReuqest();
				changeState(STATE_RECORDING);
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			System.out.println("---ACTION_MOVE--"+mCurrentState+"--isRecording-"+isRecording);
			if (isRecording) {
				if (wantToCancel(x, y)) {
					changeState(STATE_WANT_TO_CANCEL);
				} else {
					changeState(STATE_RECORDING);
				}
			}
			
			break;
			
			
		case MotionEvent.ACTION_UP:
			System.out.println("---ACTION_UP--"+mCurrentState);
			// A release under 1000 ms is too short. For example, down at t and up at t+800 shows
			// the too-short dialog and stops the SDK recording without calling the listener.
			if(System.currentTimeMillis() - currentTimeMillis<1000){
				mDialogManager.tooShort(mhandler);
				if(chatManager != null) chatManager.stopVoiceRecording(new ECChatManager.OnStopVoiceRecordingListener() {
					public void onRecordingComplete() {
					}
				});
			}else if (chatManager == null) {
				mDialogManager.dimissDialog();
			}else if (mCurrentState == STATE_RECORDING) {
				doProcesOperationRecordOver(false,true);
			} else if (mCurrentState == STATE_WANT_TO_CANCEL) {
				doProcesOperationRecordOver(true,false);
			}
			// Runs after every release, so the button returns to STATE_NORMAL whichever branch
			// ran.
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			System.out.println("---ACTION_CANCEL--"+mCurrentState);
			// A cancelled gesture throws the recording away just like a too-short one.
			if (isRecording){
				mDialogManager.tooShort(mhandler);
				chatManager.stopVoiceRecording(new ECChatManager.OnStopVoiceRecordingListener() {
					public void onRecordingComplete() {
					}
				});
				reset();
			}
			break;
		}

		return false;
	}

	/**
	 * Does nothing while already recording. The file name is the current time in milliseconds plus
	 * ".amr", under PathUtil.CACHEVOICE.
	 */
	public void OnVoiceRcdInitReuqest() {
		if(this.mCurrentState == STATE_RECORDING){
			return;
		}
		
		mAmrPathName = System.currentTimeMillis() + ".amr";
		System.out.println("----init path:"+mAmrPathName);
		readyOperation();
		if (mListener != null) {
			mListener.onRecording(true);
		}
		mDialogManager.showRecordingDialog();
		
		if(chatManager == null){
			return;
		}
		
		// The SDK start is posted, so it runs after the current touch event has been handled.
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					ECMessage message = ECMessage.createECMessage(ECMessage.Type.VOICE);
					ECVoiceMessageBody messageBody = new ECVoiceMessageBody(new File(PathUtil.CACHEVOICE,mAmrPathName), 0);
					
					message.setBody(messageBody);
					// On timeout the recording finishes as if released, with both flags false,
					// which reports 60 seconds.
					chatManager.startVoiceRecording(message, new ECChatManager.OnRecordTimeoutListener() {
			            public void onRecordingTimeOut(long duration) {
			            	doProcesOperationRecordOver(false,false);
			            }

			            public void onRecordingAmplitude(double amplitude) {
			            }
			          });
					// Set only once startVoiceRecording has returned, so ACTION_MOVE cancel
					// tracking and the level loop begin only after a successful start.
					isRecording = true;
					mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
				} catch (Exception e) {
					e.printStackTrace();
					mDialogManager.dimissDialog();
					reset();
				}
			}
		});
	}

	/**
	 * Callers pass (false,true) for a normal release, (true,false) for a release in the cancel
	 * state and (false,false) for the timeout. In STATE_WANT_TO_CANCEL the flags are ignored and
	 * the recording is just stopped.
	 */
	protected void doProcesOperationRecordOver(boolean cancle,boolean stop) {
		boolean isVoiceToShort = false;
		isRecording = false;
		if(mCurrentState == STATE_RECORDING){
			File amrPathFile = new File(PathUtil.CACHEVOICE,mAmrPathName);
			// A file that exists but is under 650 bytes counts as too short; a missing file skips
			// this check.
			if(amrPathFile.exists() && amrPathFile.length()<650){
				isVoiceToShort = true;
			}
			
			if(isVoiceToShort){
				changeState(STATE_NORMAL);
				chatManager.stopVoiceRecording(new ECChatManager.OnStopVoiceRecordingListener() {
					public void onRecordingComplete() {
					}
				});
				mDialogManager.tooShort(mhandler);
			}else{
				mDialogManager.dimissDialog();
				if (mListener != null) {
					if(cancle || stop){
						if(cancle){
							chatManager.stopVoiceRecording(
									new ECChatManager.OnStopVoiceRecordingListener() {
										public void onRecordingComplete() {
											amrPathFile.deleteOnExit();
										}
									});
							mDialogManager.dimissDialog();
						}else if(stop){
							// deleteOnExit only schedules deletion for when the VM exits, so the
							// callback below can still read the file's length and path.
							amrPathFile.deleteOnExit();
							chatManager.stopVoiceRecording(
									
									new ECChatManager.OnStopVoiceRecordingListener() {
										public void onRecordingComplete() {
											// Duration estimated from the file size
											float mTime = (float) Math.ceil((amrPathFile.length() / 650.0));
											mListener.onFinished(mTime,amrPathFile.getAbsolutePath());
										}
									});
							mDialogManager.dimissDialog();
						}
					}else{
						// Recording timed out
						mListener.onFinished(60,amrPathFile.getAbsolutePath());
						mDialogManager.dimissDialog();
					}
				}
				changeState(STATE_NORMAL);
			}
		}else if (mCurrentState == STATE_WANT_TO_CANCEL) {
			chatManager.stopVoiceRecording(new ECChatManager.OnStopVoiceRecordingListener() {
				public void onRecordingComplete() {
				}
			});
			mDialogManager.dimissDialog();
			isRecording = false;
			changeState(STATE_NORMAL);
		}
	}

	public int getAudioStatus() {
		return mCurrentState;
	}
	
	private void reset() {
		isRecording = false;
		changeState(STATE_NORMAL);
	}

	/**
	 * Only y is used, relative to this view. With a window height of 1920 px and 70 dp = 210 px at
	 * density 3, any y below 1710 cancels. With no window the height stays 0, so only a finger
	 * more than 70 dp above the view's top cancels.
	 */
	private boolean wantToCancel(int x, int y) {
		
		int viewY = ViewTool.dip2px(getContext(), DISTANCE_Y_CANCEL);
		int hight = 0;
		if(MyViewTool.getWindow() != null){
			hight = CommUtil.WINDOWDOMAIN.hight;
		}
		
		if(y < hight-viewY ){
			return true;
		}
		
		return false;
	}

	/**
	 * No-op when the state is unchanged, so repeated ACTION_MOVE events redo nothing. The
	 * recording dialog view is applied only if isRecording is set, which is not yet true on the
	 * initial ACTION_DOWN.
	 */
	private void changeState(int newState) {
		if (mCurrentState != newState) {
			mCurrentState = newState;
			switch (mCurrentState) {
			case STATE_NORMAL:
				setBackgroundResource(R.drawable.information_bg_inputbox);
				setText("按住 说话");
				System.out.println("----changeState---STATE_NORMAL");
				break;
			case STATE_RECORDING:
				setBackgroundResource(R.drawable.information_bg_inputbox_s);
				setText("松开 结束");
				if (isRecording) {
					mDialogManager.recording();
				}
				System.out.println("----changeState---STATE_RECORDING");
				break;
			case STATE_WANT_TO_CANCEL:
				setBackgroundResource(R.drawable.information_bg_inputbox_s);
				setText("松开手指,取消发送");
				mDialogManager.wantToCancel();
				System.out.println("----changeState---STATE_WANT_TO_CANCEL");
				break;
			}
		}
	}
	
	
	
	
	
	
	
	@SuppressWarnings("deprecation")
	private void initToneGenerator() {
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		if(mToneGenerator == null){
	        try {
	            int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	            int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	            // Maps the music volume to ToneGenerator's 0–100 scale; for example, 7 of 15 gives
	            // 46. A maximum of 0 throws ArithmeticException, a RuntimeException, leaving the
	            // generator null.
	            int volume = streamVolume * 100 / streamMaxVolume;
	            mToneGenerator = new ToneGenerator(
	            		AudioManager.STREAM_MUSIC, 
	            		volume);
	        } catch (RuntimeException e) {
	        	mToneGenerator = null;
	        }
		}
    }
	
    /**
     * A 200 ms beep, stopped explicitly after 200 ms, plus a 50 ms vibration to signal the start
     * of recording.
     */
    public void readyOperation() {
        playTone(ToneGenerator.TONE_PROP_BEEP, 200);
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	stopTone();
            	
            }
        }, 200);
        vibrate(50);
    }
    
    public void stopTone() {
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
    }
	
	/**
	 * Returns silently when the generator could not be created, so the beep is best-effort.
	 */
	public void playTone(int tone, int durationMs) {
        synchronized (mToneGeneratorLock) {
			initToneGenerator();
            if (mToneGenerator == null) {
                return;
            }
            mToneGenerator.startTone(tone, durationMs);
        }
    }
	
	public synchronized void vibrate(long milliseconds) {		
		Vibrator mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		if (mVibrator != null) {
			mVibrator.vibrate(milliseconds);
		}
	}
	
	/**
	 * onRecording(true) fires at each recording start; onFinished receives the duration in seconds
	 * and the file's absolute path.
	 */
	public interface AudioFinishRecorderListener {
		void onFinished(float second, String filePath);
		void onRecording(boolean bl);
	}
	
}
