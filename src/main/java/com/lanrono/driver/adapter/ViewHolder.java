/*
 * Holds the text views for one log row's type, amount, day and time.
 */
package com.lanrono.driver.adapter;

import android.widget.TextView;

class ViewHolder {
	TextView logType;
	TextView moneyAccount;
	TextView logDay;
	TextView logTime;
}
