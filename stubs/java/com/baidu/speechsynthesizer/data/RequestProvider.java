// Stand-in for the Baidu speech SDK's RequestProvider: hands out the job id and indexes,
// collects the audio parts in memory, asks for the next part while idx > 0 and sends the whole
// audio to the callback handler (what = MSG_AUDIO) when the last part (idx < 0) arrives.
package com.baidu.speechsynthesizer.data;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.UUID;

public class RequestProvider {

	public static final int MSG_AUDIO = 1000;

	private final Handler callbackHandler;
	private volatile Handler dispatcherHandler;
	private final String sn = UUID.randomUUID().toString().replace("-", "");
	private int index = 0;
	private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

	public RequestProvider(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	public String getSn() {
		return sn;
	}

	/** 1 on the first call, then one more on each call; the pending set is not consulted. */
	public synchronized Integer nextIndex(Set<Integer> pending) {
		index++;
		return index;
	}

	public void setHandler(Handler handler) {
		dispatcherHandler = handler;
	}

	public synchronized void addResponse(SynthesisResponse r) {
		if (r.audioData != null) {
			audio.write(r.audioData, 0, r.audioData.length);
		}
		if (r.idx > 0) {
			Handler h = dispatcherHandler;
			if (h != null) {
				h.sendEmptyMessage(1);
			}
		} else if (r.idx < 0) {
			callbackHandler.sendMessage(callbackHandler.obtainMessage(MSG_AUDIO,
					audio.toByteArray()));
		}
	}
}
