package hdc.com.funny;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.squareup.picasso.Picasso;

import hdc.com.Object.UserInfo;
import hdc.com.hdc.com.network.DataServices;
import hdc.com.hdc.com.network.NetworkListener;
import hdc.com.hdc.com.view.FacebookLoginDialog;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * The meme editor: the template of the extra ImagePath under the extra title, a caption, and the
 * post. The caption is drawn on the template and the picture posted as the user's own; without an
 * app token the Facebook login is offered first. Answers RESULT_OK once posted.
 */
public class MemeCreatActivity extends BaseActivity {

    public enum MEME_TYPE {
        NOMAL
    }

    ImageView imgMeme;
    EditText edtCaption;
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme_creat);
        setTitle(getIntent().getStringExtra("title"));
        imgMeme = (ImageView) findViewById(R.id.img_meme);
        edtCaption = (EditText) findViewById(R.id.edt_caption);
        Picasso.with(this).load(getIntent().getStringExtra("ImagePath")).placeholder(R.mipmap.img_defaul).into(imgMeme);
        findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.getAppToken(MemeCreatActivity.this).length() == 0) {
                    showLoginDialog();
                } else {
                    post();
                }
            }
        });
    }

    void showLoginDialog() {
        FacebookLoginDialog dialog = new FacebookLoginDialog(this);
        dialog.setFacebookLoginDialogInterface(new FacebookLoginDialog.FacebookLoginDialogInterface() {
            @Override
            public void onLoginClick() {
                callbackManager = CallbackManager.Factory.create();
                DataServices.faceboolLogin(MemeCreatActivity.this, callbackManager, new NetworkListener() {
                    @Override
                    public boolean onNetworkSuccess(JSONObject jsonObject) {
                        // the screens that wait for a login show the signed-in user
                        sendBroadcast(new Intent("hdc.com.mmfunny.FACEBOOK_LOGIN"));
                        post();
                        return false;
                    }

                    @Override
                    public void onNetworkReload() {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
            }
        });
        dialog.show();
    }

    void post() {
        Bitmap meme = ((BitmapDrawable) imgMeme.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        String caption = edtCaption.getText().toString();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(3, 0, 0, Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(meme.getHeight() / 10f);
        // near the top: the feed shows photos with their bottom cut off
        new Canvas(meme).drawText(caption, meme.getWidth() / 2f, paint.getTextSize() * 1.5f, paint);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        meme.compress(Bitmap.CompressFormat.JPEG, 90, stream);

        final ProgressDialog progress = ProgressDialog.show(this, "Posting", "Please wait...", true);
        DataServices.uploadImage(Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP), caption, true, null, this, new NetworkListener() {
            @Override
            public boolean onNetworkSuccess(JSONObject jsonObject) {
                progress.dismiss();
                setResult(RESULT_OK);
                finish();
                return false;
            }

            @Override
            public void onNetworkReload() {
            }

            @Override
            public void onNetworkError() {
                progress.dismiss();
                Toast.makeText(MemeCreatActivity.this, "Post failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
