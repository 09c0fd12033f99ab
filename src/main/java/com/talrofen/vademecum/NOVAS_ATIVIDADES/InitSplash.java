/*
 * Shows the splash layout with the system bars hidden, then immediately starts MainActivity and
 * finishes, so no timer keeps the splash on screen and back from MainActivity does not return
 * here.
 */
package com.talrofen.vademecum.NOVAS_ATIVIDADES;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.talrofen.vademecum.Atividades.MainActivity;
import com.talrofen.vademecum.R;

public class InitSplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atividade_splash);

        Log.d("[TalroFen]", "InitSplash.class");

        hideSystemUi();

        Intent intent = new Intent(InitSplash.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void hideSystemUi(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Reads the framework action bar through getActionBar and hides it only when it is
        // non-null.
        ActionBar actionBar = getActionBar();
        if(actionBar != null)
            actionBar.hide();
    }
}
