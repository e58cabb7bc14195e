/*
 * Both helpers pass their arguments straight to AppContext.Toast, so the short and long variants
 * behave identically.
 */
package Util;

import android.content.Context;

import com.lanrono.driver.app.AppContext;

public class toast {

	public static void toastShort(Context context, String text) {
		AppContext.Toast(context, text);
	}

	public static void toastLong(Context context, String text) {
		AppContext.Toast(context, text);
	}

}
