/*
 * Shows a login dialog for a Stalker portal and sends the entered name and password to the
 * portal's do_auth action. onCreate binds the views and hooks up the buttons, and OK runs
 * attemptLogin. attemptLogin builds the request URL from the intent's "url" extra and its headers
 * from the "headers" extra, which Gson reads as JSON, then sends the request asynchronously with
 * OkHttp. The callbacks run off the UI thread, so every error text goes through showError, which
 * posts to the UI thread. A successful AuthResponse reloads the portal and closes the activity;
 * any other outcome leaves it open with an error shown.
 */
package com.telvovia.stbemu.gui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.logging.Logger;
import com.telvovia.stbemu.web.portal.stalker.json.AuthResponse;
import com.lannoren.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class StalkerLoginActivity extends AppCompatActivity {
    private static final Logger log = Logger.getLogger(StalkerLoginActivity.class);

    private Gson gson;

    @BindView(R.id.edit_name)
    EditText mLoginEdit;
    @BindView(R.id.edit_password)
    EditText mPasswordEdit;
    @BindView(R.id.btn_ok)
    Button mOkButton;
    @BindView(R.id.btn_cancel)
    Button mCancelButton;
    @BindView(R.id.error_text)
    TextView mErrorMessage;
    @BindView(R.id.show_password_checkbox)
    CheckBox mShowPasswordCheckbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stalker_login);
        ButterKnife.bind(this);
        // Touching outside the dialog does not close it, so only Cancel or a successful login
        // finishes the activity.
        setFinishOnTouchOutside(false);

        mOkButton.setOnClickListener(this::onOkClick);
        mCancelButton.setOnClickListener(this::onCancelClick);
        mShowPasswordCheckbox.setOnClickListener(this::onShowPasswordToggled);

        this.gson = new GsonBuilder().create();
    }

    /*
     * OkButton.onClick() implementation
     */
    final void onOkClick(View view) {
        attemptLogin();
    }

    private void onCancelClick(View view) {
        this.finish();
    }

    private void onShowPasswordToggled(View view) {
        // Both variants keep TYPE_CLASS_TEXT, and only the password variation flips between masked
        // and visible.
        mPasswordEdit.setInputType(
                mShowPasswordCheckbox.isChecked()
                        ? (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)
                        : (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
    }

    private void attemptLogin() {
        // Clears the error from an earlier attempt before the new one starts.
        showError("");

        String name = mLoginEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();

        OkHttpClient client = new OkHttpClient.Builder().build();

        URL url = null;
        try {
            url = new URL(getIntent().getStringExtra("url"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A malformed URL only prints its trace above, so url stays null and the attempt stops
        // here.
        if (url == null) {
            showError("Cannot parse server's URL");
            return;
        }

        String authUrl = String.format(
                "%1$s://%2$s:%3$d%4$s?type=stb&action=do_auth&login=%5$s&password=%6$s&JsHttpRequest=1-xml&",
                url.getProtocol(),
                url.getHost(),
                (url.getPort() > 0) ? url.getPort() : url.getDefaultPort(),
                url.getPath(),
                Uri.encode(name),
                Uri.encode(password)
        );
        String stringHeaders = getIntent().getStringExtra("headers");

        // The password is kept out of the log
        log.debug("Using authorization URL: "
                + authUrl.substring(0, authUrl.indexOf("&password=")) + "&password=***");
        log.debug("Headers: " + stringHeaders);

        client.newCall(new Request.Builder()
                .url(authUrl)
                .headers(gson.fromJson(stringHeaders, Headers.class))
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        showError("Cannot get response from the server");
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // onResponse is called for every HTTP status, and the body is parsed as
                        // JSON either way. Only a non-null AuthResponse whose isSuccess() is true
                        // counts as a login; Gson yields null for an empty body.
                        AuthResponse authResponse = gson.fromJson(response.body().string(), AuthResponse.class);
                        if (authResponse != null && authResponse.isSuccess()) {
                            log.debug("Auth OK");
                            AppActions.reloadPortal();
                            StalkerLoginActivity.this.finish();
                        } else {
                            log.debug("Auth failed");
                            showError("Login error");
                        }
                    }
                });
    }

    private void showError(String message) {
        // The OkHttp callbacks call this from a background thread, and views may only be changed
        // on the UI thread, so the update is posted there.
        runOnUiThread(() -> setErrorText(message));
    }

    private void setErrorText(String message) {
        mErrorMessage.setText(message);
    }
}
