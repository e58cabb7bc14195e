/*
 * Caches a message row's icon button, title view and time view.
 */
package com.lanrono.driver.adapter;

import android.widget.Button;
import android.widget.TextView;

class MessageViewHolder {
	Button msg_ico;
	TextView msg_title;
	TextView msg_time;
	

}
