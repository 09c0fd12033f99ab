/*
 * Receives a "leiID" extra and, when it is positive, starts MainActivity with that id under
 * "abrir". It finishes in every case without showing a layout of its own.
 */
package com.talrofen.vademecum.Atividades;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class NewLeitura extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        if (getIntent() != null && getIntent().getExtras()!= null) {
            Bundle extras = getIntent().getExtras();
            // getInt returns 0 for a missing key, so an absent id forwards nothing.
            if (extras.getInt("leiID") > 0) {
                Intent intent = new Intent(NewLeitura.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("abrir", extras.getInt("leiID"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        finish();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs the new intent and does not forward it to MainActivity.
        Log.d("Antigo", "Antigo");
        super.onNewIntent(intent);
    }
}
