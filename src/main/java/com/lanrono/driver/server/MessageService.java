/*
 * Reacts to socket messages as a MySocket.MyMessage listener, queuing pushed orders in the shared
 * AppContext.mPushList and voicing the head of that queue through speaker. A PUSHDRIVER message
 * adds an order, holding at most 10, and starts speech only when AppContext.isPaly, isLoading,
 * isSuccess and SetPrice.iSetPrice are all false. An ISDEMANDCLOSE reply either plays a chime and
 * then posts a notification for the head order, or drops the head and voices the next one. The
 * speech callbacks set isPaly when playback starts and clear it when it ends, and that flag gates
 * any new speech.
 */
package com.lanrono.driver.server;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.connect.SpeechSynthesizers;
import com.lanrono.driver.model.PushMode;
import com.lanrono.driver.model.ReturnMode;
import com.example.lanrono_driver.R;
import com.example.lanrono_driver.activity.HomePageOne;
import com.example.lanrono_driver.activity.SetPrice;

import java.io.IOException;
import java.util.ArrayList;

public class MessageService extends Service  implements MySocket.MyMessage{

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	SpeechSynthesizers speaker;
	/**
	 * start and onStartWorking mark playback as active; end clears isPaly whatever success is, so
	 * a failed synthesis still lets the next order be spoken.
	 */
	SpeechSynthesizers.BaiduSpeach speach = new SpeechSynthesizers.BaiduSpeach() {

		@Override
		public void start(Context mContext) {
			AppContext.isPaly = true;
			Message.obtain();
		}

		@Override
		public void onStartWorking() {
			AppContext.isPaly = true;
		}

		@Override
		public void end(boolean success) {
			if (AppContext.mSocket != null) {
			} else {
			}
			AppContext.isPaly = false;
		}
	};
	/**
	 * OK sets isPaly before calling speaker.playVoice, so a push arriving during playback is
	 * queued rather than spoken over it.
	 */
	public SpeechSynthesizers.mVoice mvoice = new SpeechSynthesizers.mVoice() {
		@Override
		public void OK() {
			AppContext.isPaly = true;
			speaker.playVoice();
		}

		@Override
		public void down() {

		}

		@Override
		public void end() {
			AppContext.isPaly = false;
		}
	};

	@Override
	public void onMessage(int msgcode, ReturnMode mReturn) {
		switch (msgcode) {
		case MySocket.PUSHDRIVER:
			PushMode mPush = MyData.getPerson(mReturn.getData()
					.toString(), PushMode.class);
			if (AppContext.mPushList == null) {
				AppContext.mPushList = new ArrayList();
			}
			// The size check comes before the add, so the list holds at most 10 entries; an
			// eleventh push is dropped while its speech check below still runs.
			if (AppContext.mPushList.size() < 10) {
				AppContext.mPushList.add(mPush);
			}
			// Speaks the head of the queue, not the order just parsed: with A queued and B
			// arriving while idle, A is spoken again.
			if (!AppContext.isPaly && !AppContext.isLoading
					&& !SetPrice.iSetPrice && !AppContext.isSuccess) {
				AppContext.isPaly = true;
				speaker.mSpeak(AppContext.mPushList.get(0));
				AppCofig.error("12", mReturn.toString());
			}
			break;
		case MySocket.ISDEMANDCLOSE:
			if (mReturn
					.getSuccess()) {
				speaker.setBaiduSpear(speach, mvoice);
				// Relies on an earlier PUSHDRIVER having created mPushList; the head order stays
				// in the list here, and the notification shows it.
				if (AppContext.mPushList.size() > 0) {
					MediaPlayer chime = MediaPlayer.create(
							HomePageOne.homepageone, R.raw.global);
					// Exceptions from prepare are swallowed so that start still runs.
					try {
						chime.prepare();
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					}
					chime.start();
					chime
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								// Each step has its own try, so a failing notification still lets
								// the player stop and release.
								public void onCompletion(MediaPlayer mp) {
									try {
										dispalyNotification(
												HomePageOne.homepageone,
												AppContext.mPushList.get(0));
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									try {
										mp.stop();
										mp.release();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}
			} else {
				// Removes the order just answered, then voices the next one if the flags allow;
				// unlike PUSHDRIVER, this path does not check isPaly.
				if (AppContext.mPushList.size() > 0) {
					AppContext.mPushList.remove(0);
				}
				if (AppContext.mPushList.size() > 0 && !AppContext.isLoading
						&& !SetPrice.iSetPrice && !AppContext.isSuccess) {
					AppContext.isPaly = true;
					speaker.mSpeak(AppContext.mPushList.get(0));
				}
			}
			break;
		case MySocket.CHECKONTHEBUS:
			// isSuccess blocks speech in both the PUSHDRIVER and ISDEMANDCLOSE paths; this class
			// never clears it.
			AppContext.isSuccess = true;
			break;
		case MySocket.CloseOrder:
			AppContext.isSuccess=true;
			break;
		}
	}

	@Override
	public void onNetChange(boolean netWorkState) {

	}

	/**
	 * Posts an auto-cancelling order notification with default sound, vibration and lights and a
	 * green LED blinking 300 ms on and 500 ms off. It uses id 1, the same id PinCheService uses,
	 * so each post replaces the other.
	 */
	public static void dispalyNotification(Context pContext, PushMode pPushMode) {
		NotificationManager nm = (NotificationManager) pContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.icbc;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, "收到一份新订单点击抢单报价",
				when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 500;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.contentView = null;
		Intent intent = new Intent(pContext, HomePageOne.class);
		intent.putExtra("value", 16);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras, so a tap always opens HomePageOne with "value" set to 16.
		PendingIntent contentIntent = PendingIntent.getActivity(pContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(pContext, "收到一份新订单点击抢单报价",
				pPushMode.getStartAddress() + "到" + pPushMode.getEndAddress(),
				contentIntent);

		nm.notify(1, notification);
	}
}
