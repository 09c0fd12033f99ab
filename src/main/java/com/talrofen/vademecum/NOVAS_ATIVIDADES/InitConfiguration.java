/*
 * Runs the first-launch setup screen. It stores a welcome notification in Realm, passes the
 * bundled asset text to a SaveTextsTask, and follows the save through the SaveTextsListener
 * callbacks. onSaveStarted spins an icon and onSaveProgress shows each progress string.
 * onSaveFinished swaps the progress panel for six intro texts and a start button, which slide and
 * fade in on a staggered schedule. The start button is the only way forward here: it opens
 * MainActivity and finishes this activity.
 */
package com.talrofen.vademecum.NOVAS_ATIVIDADES;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrofen.vademecum.Atividades.MainActivity;
import com.talrofen.vademecum.Models.NotificationItem;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.contracts.SaveTextsListener;
import com.talrofen.vademecum.data.queries.HistoryQueries;
import com.talrofen.vademecum.persistence.SaveTextsTask;

import io.realm.Realm;

import rebus.permissionutils.PermissionManager;

public class InitConfiguration extends AppCompatActivity implements SaveTextsListener {

    private View includeProgress, includeTextos;
    private TextView text1, text2, text3, text4, text5, text6;
    private TextView textProgress, textInicioWizard;
    private Button btnStart;
    private Animation slideLeftAnimText1, slideRightAnimText2,
            slideLeftAnimText3, slideRightAnimText4,
            slideLeftAnimText5, slideRightAnimText6,
            fadeInAnimButton;
    private LinearLayout linearStartButton;

    /**
     * Always set to this activity just before the task is created; the task reports its progress
     * back through it.
     */
    private SaveTextsListener callback;
    /**
     * Filled from AppUtils.readAssetText in onCreate and handed to SaveTextsTask as one whole
     * string.
     */
    private String textsJson = "";
    /**
     * Opened and closed inside onCreate, so afterwards the field holds a closed instance; later
     * queries need a new Realm.getDefaultInstance call.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atividade_init_configuration);

        realm = Realm.getDefaultInstance();

        Log.d("[TalroFen]", "InitConfiguration.class");

        hideSystemUi();

        // A fresh UUID is generated on each call, so every run of onCreate stores a separate
        // notification rather than overwriting one.
        NotificationItem notification = new NotificationItem();
        notification.setId(AppUtils.generateUuid());
        notification.setTitle("Primeiro Uso");
        notification.setCategory("Instalação");
        notification.setCreatedAt(System.currentTimeMillis());
        notification.setSentTime(System.currentTimeMillis());
        // The message is written as HTML markup with br and b tags, not plain text.
        notification.setMessage("Olá, seja muito bem vindo(a) ao lei fácil, o aplicativo que veio " +
                        "para facilitar sua vida.<br><br>" +
                        "Aqui será uma meio de comunicação do desenvolvedor com você.<br><br>" +
                        "<b>Caso tenha alguma dúvida, basta enviar um e-mail para 'contato@suporte.example'.</b>");
        HistoryQueries.saveSentMessage(realm, notification);
        // Closed right after the single save; nothing later in this class uses realm.
        realm.close();

        text1 = findViewById(R.id.tv_initconfiguration_texto1);
        text2 = findViewById(R.id.tv_initconfiguration_texto2);
        text3 = findViewById(R.id.tv_initconfiguration_texto3);
        text4 = findViewById(R.id.tv_initconfiguration_texto4);
        text5 = findViewById(R.id.tv_initconfiguration_texto5);
        text6 = findViewById(R.id.tv_initconfiguration_texto6);
        linearStartButton = findViewById(R.id.ll_initconfiguration_button_start);
        btnStart = findViewById(R.id.btn_initconfiguration_start);
        // Leads to MainActivity and finishes this activity, so back from MainActivity does not
        // reopen the wizard.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InitConfiguration.this, MainActivity.class);
                startActivity(intent);
                InitConfiguration.this.finish();
            }
        });

        callback = this;
        // Read synchronously on the UI thread before the task starts.
        textsJson = AppUtils.readAssetText(this);

        textInicioWizard = findViewById(R.id.tv_initconfiguration_texto);
        textProgress = findViewById(R.id.tv_initconfiguration_progress);
        includeProgress = findViewById(R.id.ll_initconfiguration_progresso_include);
        includeTextos = findViewById(R.id.ll_initconfiguration_textos_include);
        // Started only after textProgress and both include panels are looked up, because the
        // callbacks below touch those views.
        new SaveTextsTask(callback, textsJson).execute();
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] requestedPermissions, @NonNull int[] grantResults) {
        // Just redirect every permission result to PermissionManager
        PermissionManager.handleResult(code, requestedPermissions, grantResults);
    }

    /**
     * Sticky immersive fullscreen keeps the status bar hidden, letting it appear only briefly
     * after a swipe. The support action bar is hidden only when the theme provides one.
     */
    private void hideSystemUi(){
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            final int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onSaveStarted() {
        // Looked up on every call rather than kept in a field.
        ImageView icon = findViewById(R.id.iv_initconfiguration_icon);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);
        icon.startAnimation(anim);
    }

    @Override
    public void onSaveProgress(String progress, String message) {
        // Guarded in case progress arrives before textProgress is assigned; the message argument
        // is never shown.
        if (textProgress != null) {
            textProgress.setText(progress);
        }
    }

    @Override
    public void onSaveFinished() {
        animateTexts();
    }

    /**
     * Posts to text1's handler, so the Runnable runs on the UI thread 500 ms later. It then hides
     * the progress panel, shows the text panel and schedules every animation.
     */
    public void animateTexts() {
        text1.postDelayed(new Runnable() {
            @Override
            public void run() {
                includeProgress.setVisibility(View.GONE);
                includeTextos.setVisibility(View.VISIBLE);

                // Directions alternate: odd-numbered texts slide from the left and even-numbered
                // ones from the right.
                slideLeftAnimText1 = AnimationUtils.loadAnimation(InitConfiguration.this, R.anim.slide_mostrar_left);
                slideLeftAnimText1.setAnimationListener(new ViewAnimationListener(text1, slideLeftAnimText1));
                slideRightAnimText2 = AnimationUtils.loadAnimation(InitConfiguration.this, R.anim.slide_mostrar_direita);
                slideRightAnimText2.setAnimationListener(new ViewAnimationListener(text2, slideRightAnimText2));
                slideLeftAnimText3 = AnimationUtils.loadAnimation(InitConfiguration.this, R.anim.slide_mostrar_left);
                slideLeftAnimText3.setAnimationListener(new ViewAnimationListener(text3, slideLeftAnimText3));
                slideRightAnimText4 = AnimationUtils.loadAnimation(InitConfiguration.this, R.anim.slide_mostrar_direita);
                slideRightAnimText4.setAnimationListener(new ViewAnimationListener(text4, slideRightAnimText4));
                slideLeftAnimText5 = AnimationUtils.loadAnimation(InitConfiguration.this, R.anim.slide_mostrar_left);
                slideLeftAnimText5.setAnimationListener(new ViewAnimationListener(text5, slideLeftAnimText5));
                slideRightAnimText6 = AnimationUtils.loadAnimation(InitConfiguration.this, R.anim.slide_mostrar_direita);
                slideRightAnimText6.setAnimationListener(new ViewAnimationListener(text6, slideRightAnimText6));

                fadeInAnimButton = AnimationUtils.loadAnimation(InitConfiguration.this, R.anim.fade_in);
                fadeInAnimButton.setAnimationListener(new ViewAnimationListener(linearStartButton, fadeInAnimButton));

                // Offsets step by 200 ms from 300 to 1300, so text6 starts one second after text1.
                // The button waits 2000 ms, which is 700 ms after the last text and 2500 ms after
                // onSaveFinished once the 500 ms post delay is counted.
                slideLeftAnimText1.setStartOffset(300);
                slideRightAnimText2.setStartOffset(500);
                slideLeftAnimText3.setStartOffset(700);
                slideRightAnimText4.setStartOffset(900);
                slideLeftAnimText5.setStartOffset(1100);
                slideRightAnimText6.setStartOffset(1300);
                fadeInAnimButton.setStartOffset(2000);
            }
        }, 500);
    }

    /**
     * Ties one animation to one view. setAnimation is used instead of startAnimation, so the
     * animation plays from the view's next drawn frame, after includeTextos becomes visible. The
     * start callback then makes the view visible.
     */
    public class ViewAnimationListener implements Animation.AnimationListener {
        View view;

        public ViewAnimationListener(View view, Animation anim) {
            this.view = view;
            view.setAnimation(anim);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if(view != null)
                view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
