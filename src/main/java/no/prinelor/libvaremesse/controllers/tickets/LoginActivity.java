/*
 * Runs the ticket login screen: onCreate binds the form fields and three buttons, attemptLogin
 * sends the credentials through the ticket service and toggles the form between busy and idle, and
 * onActivityResult forwards a successful result from a web page to this activity's own caller.
 */
package no.prinelor.libvaremesse.controllers.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseSherlockActivity;
import no.prinelor.libvaremesse.controllers.tickets.webview.WebViewActivity;
import no.prinelor.libvaremesse.services.TicketService;

/**
 * Logs the visitor in to the ticket service with e-mail and password. RESULT_OK once the token
 * and the tickets are stored; back leaves with RESULT_CANCELED. New users register in a web page,
 * whose confirmation redirect stores their token and returns RESULT_OK here too.
 */
public class LoginActivity extends BaseSherlockActivity {

    private EditText emailView;
    private EditText passwordView;
    private TextView errorView;
    private View progressView;
    private View signInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        emailView = (EditText) findViewById(R.id.email);
        passwordView = (EditText) findViewById(R.id.password);
        errorView = (TextView) findViewById(R.id.login_error);
        progressView = findViewById(R.id.login_progress);
        signInButton = findViewById(R.id.sign_in_button);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register and forgot-credentials buttons only open a titled web page at a
                // ticket-service URL; nothing typed in the form is sent.
                WebViewActivity.openWebView(LoginActivity.this, getString(R.string.login_register), TicketService.REGISTER_NEW_USER_URL);
            }
        });
        findViewById(R.id.forgot_credentials_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.openWebView(LoginActivity.this, getString(R.string.login_forgot_credentials), TicketService.FORGOT_CREDENTIALS_URL);
            }
        });
    }

    private void attemptLogin() {
        // Hides any earlier error, shows progress and disables sign-in so further taps cannot
        // start a second request while one runs; only the error callback turns the button back on.
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        signInButton.setEnabled(false);
        // The e-mail is trimmed of surrounding spaces; the password is sent exactly as typed.
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();
        VaremesseApplication.getTicketService(this).logInUser(this, email, password, new TicketService.LogInCallback() {
            @Override
            public void onSuccess() {
                // No need to restore the form here, because finishing closes the screen.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.setVisibility(View.GONE);
                signInButton.setEnabled(true);
                // The service refuses unknown accounts with 400 or 401; anything else is a failed
                // connection or answer.
                boolean refused = error.networkResponse != null
                        && (error.networkResponse.statusCode == 400 || error.networkResponse.statusCode == 401);
                // For example a 401 reply shows the wrong-credentials text, while a 500 reply or a
                // timeout, which has no networkResponse, shows the general failure text.
                errorView.setText(refused ? R.string.login_wrong_credentials : R.string.login_failed);
                errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the registration page returns RESULT_OK, after storing the new user's token.
        if (resultCode == RESULT_OK) {
            // The web page's result intent is passed on unchanged; any other result, such as
            // leaving the page with back, keeps the login form open.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
