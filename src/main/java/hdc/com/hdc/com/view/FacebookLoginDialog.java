/*
 * Title-less dialog built from the facebook_login_dialog layout in onCreate, with a close button
 * and a login button. Both dismiss the dialog, and login then calls the registered
 * FacebookLoginDialogInterface. That callback has to be set before the user can tap login, because
 * the click handler calls it without a null check.
 */
package hdc.com.hdc.com.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import hdc.com.funny.R;

public class FacebookLoginDialog extends Dialog {


    /**
     * Public fields that stay null until onCreate has run.
     */
    public Button btnClose;
    public Button btnLogin;


    FacebookLoginDialogInterface facebookLoginDialogInterface;

    public void setFacebookLoginDialogInterface(FacebookLoginDialogInterface facebookLoginDialogInterface) {
        this.facebookLoginDialogInterface = facebookLoginDialogInterface;
    }

    public FacebookLoginDialog(Activity activity) {
        super(activity);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.facebook_login_dialog);
        btnClose = (Button) findViewById(R.id.btn_close);
        btnLogin = (Button) findViewById(R.id.btn_fb_login);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Runs after dismiss, so the dialog is already closing when the login flow starts.
                facebookLoginDialogInterface.onLoginClick();
            }
        });
    }


    public   interface FacebookLoginDialogInterface{
        public void onLoginClick();
    }
}
