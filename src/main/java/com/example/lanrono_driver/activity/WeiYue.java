/*
 * Shows the insurance policy tied to one order and lets the user submit an application for it.
 * onCreate binds the views, then initdata posts a signed getinsurance request. Its success handler
 * fills the policy fields, decides whether an email must be typed, and sets canShenqing. The apply
 * button validates the email and calls shenqing, which posts a signed postinsurance request for
 * the same order ID and closes the screen when the server reports success. Both requests share
 * pgdialog, which each onstart creates and each success or failure dismisses.
 */
package com.example.lanrono_driver.activity;

import Util.ParamRequest;
import Util.toast;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.model.ReturnMode;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 违约申请
 *
 */
public class WeiYue extends BaseActivity {

    private Context context;
    /**
     * Shared by both requests: each onstart replaces it with a new dialog, and each success or
     * failure cancels whichever one is current.
     */
    private LoadingDialog pgdialog;
    LinearLayout youxiang_layout;
    TextView peichang_money, baodan_num, baoan_person, chufa_address, time;//保险单号，保险人，预计赔偿金额，出发地，保单开始时间
    EditText youxiang; /* 用户邮箱*/
    boolean hasYouxiang;//账号是否有邮箱信息
    Button shenqing;
    /**
     * Becomes true only after the insurance lookup returns success with non-null data. Until then
     * a tap on the apply button does nothing and shows no message.
     */
    private boolean canShenqing;

    /**
     * Read from the launching intent, and 0 when the extra is absent. The same value goes into
     * both the lookup and the apply request.
     */
    int orderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weiyue);
        context = this;
        initView();
        initdata();
    }

    private void initView() {
        youxiang_layout = (LinearLayout) findViewById(R.id.youxiang_layout);
        baodan_num = (TextView) findViewById(R.id.baodan_num);
        baoan_person = (TextView) findViewById(R.id.baoan_person);
        peichang_money = (TextView) findViewById(R.id.peichang_money);
        chufa_address = (TextView) findViewById(R.id.chufa_address);
        time = (TextView) findViewById(R.id.time);
        youxiang = (EditText) findViewById(R.id.youxiang);
        shenqing = (Button) findViewById(R.id.shenqing);

        shenqing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty check runs first so blank input gets its own message. The format check
                // then receives the untrimmed text, so leading or trailing spaces make it fail the
                // anchored pattern.
                if (youxiang.getText().toString().trim().equals("")) {
                    toast.toastShort(context, "请填写邮箱信息！");
                } else {
                    if (canShenqing) {
                        if (checkEmail(youxiang.getText().toString())) {
                            shenqing();
                        } else {
                            toast.toastShort(context, "请输入正确的邮箱格式！");
                        }
                    }
                }
            }
        });
    }

    private void initdata() {
        // Must be set before the request data is built below, because getinsurance embeds it.
        orderID = getIntent().getIntExtra("orderID", 0);

        NetManager.JSONObserver baoxianJs = new NetManager.JSONObserver() {

            @Override
            public void success(JSONObject object) {
                // The dialog is dismissed before parsing, so it closes even if the response
                // reports an error.
                if (pgdialog != null && pgdialog.isShowing()) {
                    pgdialog.cancel();
                }
                ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                if (model.getSuccess() && model.getData() != null) {
                    canShenqing = true;
                    Insurance info = JSON.parseObject(model.getData().toString(), Insurance.class);
                    if (info != null) {
                        baodan_num.setText(info.getInsuranseKey());
                        baoan_person.setText(info.getName());
                        chufa_address.setText(info.getStartAddress());
                        time.setText(info.getInsuranceStartTime());
                        // When the account already has an email, it is shown read-only and
                        // hasYouxiang makes shenqing send an empty string in its place.
                        if (info.getEmail() != null && !info.getEmail().equals("")) {
                            hasYouxiang = true;//账号有邮箱信息
                            youxiang.setText(info.getEmail());
                            youxiang.setEnabled(false);
                        } else {
                            youxiang_layout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // On a server-side error the email row is shown and the server's message is
                    // toasted. canShenqing stays false, so the button stays inert.
                    youxiang_layout.setVisibility(View.VISIBLE);
                    toast.toastShort(context, model.getMsg());
                }
            }

            @Override
            public void failure(String error) {
                if (pgdialog != null && pgdialog.isShowing()) {
                    pgdialog.cancel();
                }
            }

            @Override
            public void onstart() {
                pgdialog = new LoadingDialog(context, "正在获取保险信息...");
                pgdialog.show();
            }

            @Override
            public void success(String content) {

            }

        };
        NetManager insuranceRequest = new NetManager();
        ParamRequest param = new ParamRequest();

        String data = DriverConnect.getinsurance(AppContext.getUserid(),
                AppContext.getUserKey(), orderID);
        // One time string serves both the timestamp field and the signature input, so the two
        // always agree.
        String time = TimeUtils.getFormateDateSimple();
        param.add("data",
                data);
        param.add("timestamp", time);
        param.add("action", "getinsurance");
        // The signature is computed over the data string, the action name, two fixed strings and
        // the timestamp, concatenated in that order. Any change to the sent data, action or time
        // must be mirrored here.
        param.add(
                "sign",
                ParamRequest
                        .encryption(data
                                + "getinsurance" + "102" + "1.0" + time));


        insuranceRequest.post(getApplicationContext(), null, param, baoxianJs);
    }

    /**
     * Recomputed on every shenqing call from hasYouxiang and the current field text.
     */
    private String youxiang_str;

    private void shenqing() {
        NetManager.JSONObserver shenqingJs = new NetManager.JSONObserver() {

            @Override
            public void success(JSONObject object) {
                if (pgdialog != null && pgdialog.isShowing()) {
                    pgdialog.cancel();
                }
                ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                // On success the screen closes. On failure it stays open with the server's
                // message, so the user can tap apply again.
                if (model.getSuccess()) {
                    toast.toastLong(context, "申请提交成功！");
                    finish();
                } else {
                    toast.toastLong(context, model.getMsg());
                }
            }

            @Override
            public void failure(String error) {
                if (pgdialog != null && pgdialog.isShowing()) {
                    pgdialog.cancel();
                }
            }

            @Override
            public void onstart() {
                pgdialog = new LoadingDialog(context, "正在提交申请...");
                pgdialog.show();
            }

            @Override
            public void success(String content) {

            }

        };
        NetManager applyRequest = new NetManager();
        ParamRequest param = new ParamRequest();
        // Sends an empty email when the account already has one. Otherwise it sends the typed
        // text, which the click handler has already checked with checkEmail.
        if (hasYouxiang) {
            // 用户有邮箱信息则传空
            youxiang_str = "";
        }else{
            youxiang_str=youxiang.getText().toString();
        }

        String data = DriverConnect.postinsurance(AppContext.getUserid(),
                AppContext.getUserKey(), orderID, youxiang_str);
        String time = TimeUtils.getFormateDateSimple();
        param.add("data",
                data);
        param.add("timestamp", time);
        param.add("action", "postinsurance");
        // Uses the same signing scheme as the lookup, with postinsurance as the action name.
        param.add(
                "sign",
                ParamRequest
                        .encryption(data
                                + "postinsurance" + "102" + "1.0" + time));


        applyRequest.post(getApplicationContext(), null, param, shenqingJs);
    }

    private boolean checkEmail(String email) {
        boolean flag = false;
        try {
            // Only ASCII letters and digits are allowed, joined by single '-', '|', '_' or '.'
            // characters. The local part must end in a letter or digit, and the domain needs at
            // least one dot before the final label. Each repeat of the local part takes one letter
            // or digit, so a long run without an at sign fails at once instead of backtracking.
            String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

}
