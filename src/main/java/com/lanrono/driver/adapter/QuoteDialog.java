package com.lanrono.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.connect.SpeechSynthesizers;
import com.lanrono.driver.model.PushMode;
import com.amap.api.maps.model.LatLng;
import com.example.lanrono_driver.R;
import com.example.lanrono_driver.activity.HomePageOne;

/**
 * The order that is being announced, shown over the top of the home screen (layout
 * main_talk_order): its kind, places, time and distance; it is read aloud through the home
 * screen's synthesizer, so the grab countdown starts when the reading ends. Skip stops the
 * reading and hides the popup; the order stays at the head of the queue and its countdown runs on.
 */
public class QuoteDialog extends PopupWindow {
	private static QuoteDialog mQuoteDialog;
	public SpeechSynthesizers mSpeechSynthesizers;
	private View mView;

	/**
	 * Each call makes a new popup and replaces the static one; an earlier popup is not dismissed
	 * here.
	 */
	public static QuoteDialog getQuoteDialog(Context context) {
		mQuoteDialog = new QuoteDialog(context);
		return mQuoteDialog;
	}

	private QuoteDialog(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.main_talk_order, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mView = getContentView();
		setAnimationStyle(R.style.popwoindsanim);
		// The synthesizer is taken once, here; HomePageOne.homepageone must be set before the
		// popup is made.
		if (HomePageOne.homepageone != null) {
			mSpeechSynthesizers = HomePageOne.homepageone.spaek;
		}
		mView.findViewById(R.id.talk_order_main_skip_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Skip clears both AppContext flags, stops the reading and empties the
						// texts; the order itself is not removed here.
						AppContext.isLoading = false;
						AppContext.isPaly = false;
						dismiss();
						mSpeechSynthesizers.mstop();
						clearOrder();
					}
				});
	}

	/**
	 * 显示并播报订单
	 */
	public void showOrder(Context context, PushMode mode) {
		((TextView) mView.findViewById(R.id.getcase_addend_state_tv))
				.setText(mode.getType() == 1 ? "实时" : "预约");
		((TextView) mView.findViewById(R.id.getcase_succsee_start_tv))
				.setText(mode.getStartAddress());
		((TextView) mView.findViewById(R.id.getcase_succsee_end_tv))
				.setText(mode.getEndAddress());
		// Type 1 shows as real time, any other as booked. getVoiceFile must not be null; "" means
		// no recording, so the end place shows instead of the voice row.
		boolean voice = !mode.getVoiceFile().equals("");
		mView.findViewById(R.id.end_lng).setVisibility(voice ? View.GONE : View.VISIBLE);
		mView.findViewById(R.id.end_voice_ry).setVisibility(voice ? View.VISIBLE : View.GONE);
		((TextView) mView.findViewById(R.id.dialog_starttime_tv)).setText(mode
				.getStartTime().equals("") ? "马上出发" : mode.getStartTime());
		// An empty start time shows as leaving at once; coordinates that do not parse leave the
		// distance blank.
		try {
			((TextView) mView.findViewById(R.id.dialog_distance_tv)).setText("距你 "
					+ MySocket.getLength(new LatLng(Double.valueOf(mode.getStartLat()),
							Double.valueOf(mode.getStartLng()))) + " km");
		} catch (Exception e) {
			((TextView) mView.findViewById(R.id.dialog_distance_tv)).setText("");
		}
		// Reading starts only after every text is set.
		mSpeechSynthesizers.Speak(mode);
	}

	/**
	 * 清空显示
	 */
	public void clearOrder() {
		((TextView) mView.findViewById(R.id.getcase_succsee_start_tv)).setText("");
		((TextView) mView.findViewById(R.id.getcase_succsee_end_tv)).setText("");
		((TextView) mView.findViewById(R.id.dialog_distance_tv)).setText("");
	}
}
