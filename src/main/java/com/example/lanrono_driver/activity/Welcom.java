/*
 * Launch screen that picks the next activity after a fixed 2000 ms delay. onCreate first opens the
 * SQLite helper on cities.db, asks it to write, and closes it on the main thread. It then reads
 * the stored user key and starts a background thread that calls the AppCofig getters. A delayed
 * Handler message routes to the guide pages on first run, to MainPageActivity when no key is
 * stored, and to HomePageOne otherwise.
 */
package com.example.lanrono_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.db.SQLiteHelper;
import com.lanrono.driver.util.PreferencesUtils;
import com.example.lanrono_driver.R;

/**
 * 启动页面
 */
public class Welcom extends BaseActivity {

    private Context context;
    private Handler handler;
    private boolean isFrist;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        setPageName("Welcom");
        context = this;
        // This runs synchronously on the main thread, so its time adds to the launch delay.
        SQLiteHelper dbHelper = new SQLiteHelper(context,
                "cities.db", null, 1);
        dbHelper.writeDb("cities.db");
        dbHelper.close();

        // Read once here and captured by the handler, so a key stored during the delay is not
        // seen.
        final String key = PreferencesUtils.getStringPreference(context, "mUserKey", "");

        // Created on the main thread, so handleMessage also runs there and can start activities.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Intent intent = new Intent();
                finish();
                // Defaults to true when nothing is stored. WelcomePage sets it to false, so the
                // guide is chosen only until that page has been opened once.
                isFrist = PreferencesUtils.getBooleanPreference(getApplicationContext(),
                        "isFirstRun", true);
                if (isFrist) {
                    // 首次运行，进入引导页
                    intent.setClass(context, WelcomePage.class);
                } else if (key == null || key.equals("")) {
                    intent.setClass(context, MainPageActivity.class);
                } else {
                    // 如果为已登录，则引领到主界面
                    intent.setClass(context, HomePageOne.class);
                }
                startActivity(intent);
                finish();
            }
        };

        // Exceptions from the AppCofig getters are printed and dropped. The delayed message does
        // not wait for this thread to finish.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    AppCofig.getSOCKET();
                    AppCofig.getSOCKETCOM();
                    AppCofig.getURL_HTTP();
                    AppCofig.getUrlHead();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

        // Fires the routing in handleMessage after 2000 ms.
        handler.sendMessageDelayed(Message.obtain(), 2000);
    }

}
