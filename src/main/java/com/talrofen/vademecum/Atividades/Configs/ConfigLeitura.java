package com.talrofen.vademecum.Atividades.Configs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.preferences.PreferenceKey;

/**
 * Reading settings screen. History, tabs and clickable links are PRO-only, while the active-screen
 * switch is open to everyone.
 */
public class ConfigLeitura extends AppCompatActivity {
    Switch historicoSwitch, abasSwitch, telaAtivaSwitch, linksClicaveisSwitch;
    /**
     * This is read once in onCreate, so a PRO change while the screen is open only shows up after
     * the activity is recreated.
     */
    boolean isPro=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        setContentView(R.layout.activity_config_leitura);

        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle("Configurações de Leitura");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        VersaoPRO.revalidateProPurchase(this);
        isPro=VersaoPRO.isProEnabled(this);

        telaAtivaSwitch= findViewById(R.id.switch_telaativa_leitura);
        historicoSwitch= findViewById(R.id.switch_historico_leitura);
        abasSwitch= findViewById(R.id.switch_abas_leitura);
        linksClicaveisSwitch= findViewById(R.id.switch_links_clicaveis);

        //SE FOR PRO
        if(isPro){
            historicoSwitch.setChecked(PreferencesHelper.isHistoryEnabled(this));
            abasSwitch.setChecked(PreferencesHelper.isTabsEnabled(this));
            linksClicaveisSwitch.setChecked(PreferencesHelper.isClickableLinks(this));
        }

        // The state is set before the listener is attached, so loading it does not write back.
        telaAtivaSwitch.setChecked(PreferencesHelper.isActiveTabScreenEnabled(this));
        telaAtivaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE)
                        .edit().putBoolean(PreferenceKey.ENABLED_TELAATIVA.value, isChecked).commit();
            }
        });

        historicoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isPro){
                    getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE)
                            .edit().putBoolean(PreferenceKey.ENABLED_HISTORICO.value, isChecked).commit();
                }else{
                    // Nothing is stored for non-PRO users. setChecked(false) re-enters this
                    // listener with isChecked false.
                    VersaoPRO.showExclusiveFeatureDialog(ConfigLeitura.this);
                    historicoSwitch.setChecked(false);
                }
            }
        });

        abasSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isPro){
                    getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE)
                            .edit().putBoolean(PreferenceKey.ENABLED_ABAS.value, isChecked).commit();
                }else{
                    VersaoPRO.showExclusiveFeatureDialog(ConfigLeitura.this);
                    abasSwitch.setChecked(false);
                }
            }
        });

        linksClicaveisSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isPro){
                    getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE)
                            .edit().putBoolean(PreferenceKey.LINKS_CLICAVEIS.value, isChecked).commit();
                }else{
                    VersaoPRO.showExclusiveFeatureDialog(ConfigLeitura.this);
                    linksClicaveisSwitch.setChecked(false);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== android.R.id.home){
            // Up navigation behaves like Back.
            onBackPressed();
        } return super.onOptionsItemSelected(item);
    }
}
