// Stand-in for the Umeng update SDK's listener: receives the result of an update check
// (0 = update available, 1 = no update, 2 = no update, 3 = time out).
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
