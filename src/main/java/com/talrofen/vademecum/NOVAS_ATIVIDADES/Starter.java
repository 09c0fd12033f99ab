/*
 * Gates app startup on write access to external storage, using EasyPermissions for checking,
 * requesting and dispatching results. checkPermissionsAndNavigate is the single decision point: it
 * either requests the permission or navigates. Every path that may have changed the permission
 * calls it again: a grant, the re-ask dialog, and return from the system settings screen. Every
 * denial path ends in a dialog whose negative button finishes the activity.
 */
package com.talrofen.vademecum.NOVAS_ATIVIDADES;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.prefs.FirstRunPrefs;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;

/**
 * Verifica a permissao de armazenamento necessaria para executar o app
 * Caso a permissao esteja pendente, ela eh requisitada ao usuario
 * Do contrario, o usuario eh redirecionado para a configuracao inicial (primeiro acesso)
 * ou para a splash
 */
public class Starter extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private String[] storagePermissions = {WRITE_EXTERNAL_STORAGE}; //permissoes necessarias
    /**
     * Overwritten on every check and read only inside checkPermissionsAndNavigate.
     */
    private boolean hasStoragePermission = false; //flag que controla se a permissao de armazenamento
                                                 //ja foi concedida pelo usuario
    private Intent nextIntent; //intent para se navegar entre telas

    private String logTag = "Starter"; //tag para os logs gerados por essa classe

    //codigo de requisicao comparado em onActivityResult
    private int settingsRequestCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atividade_starter);

        Log.d("[TalroFen]", "Starter.class");

        // Runs on every launch, before any permission check or navigation.
        VersaoPRO.revalidateProPurchase(this);

        hideSystemUi(); //escondendo a barra superior do sistema operacional

        //checando as permissoes e navegando para a proxima tela
        checkPermissionsAndNavigate();
    }

    /**
     * Metodo que checa se uma permissao de armazenamento foi dada para o app,
     * e em seguida navega o usuario para a proxima tela ou requisita a permissao
     */
    private void checkPermissionsAndNavigate() {
        //util de checagem de permissao da biblioteca externa
        hasStoragePermission = EasyPermissions.hasPermissions(this, storagePermissions);

        if(hasStoragePermission) {
            // isFirstRun is read here for the log and again for the branch; markFirstRunDone only
            // comes after both reads, so they see the same value.
            Log.d("[TalroFen]", "Starter.class -> FirstAccess -> " + FirstRunPrefs.isFirstRun(this));
            if(FirstRunPrefs.isFirstRun(this)) {
                // Marked before InitConfiguration starts, so the next launch goes to InitSplash
                // even if the wizard is left early.
                FirstRunPrefs.markFirstRunDone(this);
                nextIntent = new Intent(Starter.this, InitConfiguration.class);
                startActivity(nextIntent);
                finish();
            } else {
                nextIntent = new Intent(Starter.this, InitSplash.class);
                startActivity(nextIntent);
                finish();
            }
        } else {
            // requisitando a permissao de armazenamento pela biblioteca externa
            EasyPermissions.requestPermissions(this,
                                getString(R.string.permission_storage_text),
                                                1,
                                    storagePermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing this as the receiver is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) { // permissoes concedidas
        Log.d(logTag, "onPermissionsGranted");
        // Reruns the full check instead of navigating directly, so the first-run choice is made in
        // one place.
        checkPermissionsAndNavigate();

        // Runs after the check above has already started the next screen and called finish.
        hideSystemUi();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) { // permissoes recusadas
        Log.d(logTag, "onPermissionsDenied");
        // True when the user chose not to be asked again. A new request would then show no system
        // prompt, so the user is sent to the app settings screen instead.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            // permissao recusada permanentemente
            new AppSettingsDialog.Builder(this, getString(R.string.permission_storage_text_denied_forever))
                .setTitle(getString(R.string.string_permissao_armazenamento_titulo))
                .setPositiveButton("Permitir")
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves the app without the permission, so the activity
                        // finishes.
                        Starter.this.finish();
                    }
                })
                .setRequestCode(settingsRequestCode)
                .build().show();
        } else {
            // recusou, mas se permitir mostrar novamente
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.string_permissao_armazenamento_titulo))
                    .setMessage("Sem a permissão de 'Armazenamento' o aplicativo não funcionará " +
                            "corretamente")
                    .setPositiveButton("Permitir", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Requests the permission again through the same path; another refusal
                            // brings this callback back.
                            checkPermissionsAndNavigate();
                        }
                    })
                    .setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Starter.this.finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opened by AppSettingsDialog carries request code 2.
        // The result code is ignored and the permission is checked afresh, since the user may or
        // may not have granted it there.
        if(requestCode == settingsRequestCode){
            checkPermissionsAndNavigate();
        }
    }

    /**
     * Esconde a UI da barra superior do sistema operacional
     */
    private void hideSystemUi(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();
    }
}
