/*
 * Groups two TextView references, one for an address name and one for a city name.
 */
package com.lanrono.driver.adapter;

import android.widget.TextView;

class AddressViewHolder {
	TextView addressName;
	TextView cityName;
}
