/*
 * Drives spoken order announcements along two paths. On the synthesis path, a RequestDispatcher's
 * audio reply arrives on mHandler, is written to a cache file and played. On the clip path, the
 * clip is downloaded on a worker thread and the result is posted back to the main thread. mPlayer
 * and mDispatcher are shared by both paths, and Speak calls mstop first so that only one
 * announcement plays at a time.
 */
package com.lanrono.driver.connect;

import Util.DownLoadVoice;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.speechsynthesizer.config.SynthesizerConfig;
import com.baidu.speechsynthesizer.data.RequestProvider;
import com.baidu.speechsynthesizer.request.RequestDispatcher;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.model.PushMode;
import com.example.lanrono_driver.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Announces pushed orders. mSpeak first asks the server whether the demand is still open
 * (IsDemandClose); its reply (108) decides whether the order is read. Speak reads an order aloud
 * through Baidu's synthesis requests, or, for a spoken destination, downloads the passenger's
 * clip and hands it to playVoice. BaiduSpeach reports the reading (end(false) when it finished
 * well), mVoice the clip (down, OK when downloaded, end when played).
 */
public class SpeechSynthesizers {

	public interface BaiduSpeach {
		void start(Context context);

		void onStartWorking();

		void end(boolean error);
	}

	public interface mVoice {
		void OK();

		void down();

		void end();
	}

	private Context mContext;
	private BaiduSpeach mSpeach;
	private mVoice mVoiceListener;
	private RequestDispatcher mDispatcher;
	private MediaPlayer mPlayer;
	private String mVoicePath;
	/**
	 * Bound to the main looper, so the audio reply and the posted download result reach the
	 * listeners on the UI thread; a MSG_AUDIO message carries the synthesized bytes in obj.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RequestProvider.MSG_AUDIO) {
				try {
					// Every synthesis reply overwrites the same speech.mp3 in the cache dir.
					File file = new File(mContext.getCacheDir(), "speech.mp3");
					FileOutputStream out = new FileOutputStream(file);
					out.write((byte[]) msg.obj);
					out.close();
					play(file.getPath(), true);
				} catch (Exception e) {
					mSpeach.end(true);
				}
			} else {
				// 1001 and 1002 are the synthesis errors
				mSpeach.end(true);
			}
		}
	};

	public SpeechSynthesizers(Context context, BaiduSpeach speach, mVoice voice) {
		mContext = context;
		setBaiduSpear(speach, voice);
	}

	public void setBaiduSpear(BaiduSpeach speach, mVoice voice) {
		mSpeach = speach;
		mVoiceListener = voice;
	}

	/**
	 * 询问订单是否还有效，回复108后播报
	 */
	public void mSpeak(PushMode mode) {
		// With no socket nothing is sent, so no 108 reply can arrive and the order is never read.
		if (AppContext.mSocket != null) {
			AppContext.mSocket.send(MyData.isdemandclose(AppContext.getUserKey(),
					mode.getDemandId(), AppContext.getUserid()));
		}
	}

	/**
	 * 播报订单
	 */
	public void Speak(PushMode mode) {
		// Stopping first keeps a new announcement from overlapping one that is still synthesizing
		// or playing.
		mstop();
		final String url = mode.getVoiceFile();
		// A null or empty VoiceFile falls back to reading the addresses aloud.
		if (url != null && !url.equals("")) {
			mVoiceListener.down();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String path = mContext.getString(R.string.voice_path);
					String fileName = MyData.md5(url);
					boolean ok;
					try {
						ok = new DownLoadVoice().downLoad(url, path, fileName);
					} catch (Exception e) {
						ok = false;
					}
					final boolean done = ok;
					// Set before the post, so when OK runs, playVoice finds the path of the
					// downloaded file.
					mVoicePath = path + "/" + fileName;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (done) {
								mVoiceListener.OK();
							} else {
								mVoiceListener.end();
							}
						}
					});
				}
			}).start();
		} else {
			mSpeach.start(mContext);
			mDispatcher = new RequestDispatcher(mContext, new SynthesizerConfig(),
					new RequestProvider(mHandler), mHandler);
			// Type 1 is read as a real-time order and any other type as booked: Type 2 from A to B
			// gives 预约订单，A，到，B.
			mDispatcher.setText((mode.getType() == 1 ? "实时订单，" : "预约订单，")
					+ mode.getStartAddress() + "，到，" + mode.getEndAddress());
			mDispatcher.start();
		}
	}

	/**
	 * 播放下载好的乘客语音
	 */
	public void playVoice() {
		play(mVoicePath, false);
	}

	/**
	 * synthesized picks which listener hears the outcome: BaiduSpeach for synthesized audio,
	 * mVoice for the passenger's clip.
	 */
	private void play(String path, final boolean synthesized) {
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					// Clearing mPlayer after release keeps a later mstop from stopping a player
					// that is already released.
					mPlayer = null;
					if (synthesized) {
						mSpeach.end(false);
					} else {
						mVoiceListener.end();
					}
				}
			});
			mPlayer.start();
			// onStartWorking fires only once playback has started; a failure in setDataSource,
			// prepare or start ends with an error instead.
			if (synthesized) {
				mSpeach.onStartWorking();
			}
		} catch (Exception e) {
			if (synthesized) {
				mSpeach.end(true);
			} else {
				mVoiceListener.end();
			}
		}
	}

	public void mstop() {
		if (mDispatcher != null) {
			mDispatcher.cancel();
			mDispatcher = null;
		}
		if (mPlayer != null) {
			// stop can throw in some player states; the catch still lets the reference be dropped
			// below.
			try {
				mPlayer.stop();
				mPlayer.release();
			} catch (Exception e) {
			}
			mPlayer = null;
		}
	}
}
