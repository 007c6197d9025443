package com.privovo.cqsdk.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privovo.cqsdk.inner.SdkHostApi;

import java.util.UUID;

/**
 * Stand-in for the SDK core's login screen, shown in the host's DLProxyActivity: an account field
 * and a login button. A named account signs in (uid from the name, a fresh token); an empty one fails.
 */
public class LoginScreen {

    private Activity activity;

    public void attach(Activity proxy) {
        this.activity = proxy;
    }

    public void onCreate(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(activity);
        account.setHint("账号");
        Button login = new Button(activity);
        login.setText("登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = account.getText().toString().trim();
                if (name.isEmpty()) {
                    SdkHostApi.loginError(-1, "账号不能为空");
                    return;
                }
                SdkHostApi.loginSuccess(String.valueOf(name.hashCode() & 0x7fffffff), UUID.randomUUID().toString());
                activity.finish();
            }
        });
        layout.addView(account);
        layout.addView(login);
        activity.setContentView(layout);
    }
}
