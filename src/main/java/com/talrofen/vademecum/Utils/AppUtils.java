/*
 * Static helpers used by activities for applying the saved theme, launching other screens through
 * implicit Intents (web pages, the store listing, email, social profiles, a share sheet), reading
 * a bundled text asset, checking Google Play services, measuring free storage and asking for the
 * contacts permission. Nothing is instantiated. The only shared state is the static currentTheme,
 * written by applyTheme, and the static random, replaced by randomInt. Launchers that target one
 * specific app first test whether it can take the Intent, by isIntentAvailable or a package
 * lookup, and otherwise fall back to a plain web address.
 */
package com.talrofen.vademecum.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.talrofen.vademecum.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import rebus.permissionutils.AskagainCallback;
import rebus.permissionutils.FullCallback;
import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;
import rebus.permissionutils.PermissionUtils;

public class AppUtils {

    /**
     * Theme preference id most recently read by applyTheme; it stays 0 until applyTheme runs.
     */
    public static int currentTheme;
    public static String TAG_LOG = "TAG";

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Maps the two known radio button ids stored in preferences to styles; any other id leaves the
     * activity's own theme in place. setTheme only affects views inflated afterwards, so callers
     * need to run this before setContentView.
     */
    public static void applyTheme(Activity activity) {
        if(null != activity) {
            currentTheme = PreferencesHelper.getTheme(activity);
            switch (currentTheme) {
                case R.id.radiobutton_thema_padrao:
                    activity.setTheme(R.style.AppTheme_PADRAO);
                    break;
                case R.id.radiobutton_thema_noturno:
                    activity.setTheme(R.style.AppTheme_NOTURNO);
                    break;
            }
        }
    }

    public static void openUrl(Activity activity, String unformattedUrl) {
        if(null != activity && null != unformattedUrl) {
            String formattedUrl = (unformattedUrl.startsWith("http://") || unformattedUrl.startsWith("https://")) ? unformattedUrl : "http://" + unformattedUrl;
            Uri webpage = Uri.parse(formattedUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            activity.startActivity(intent);
        }
    }

    public static Random random;

    /**
     * Returns a value in the inclusive range min..max. For min 1 and max 6, nextInt(6) yields 0..5
     * and adding 1 gives 1..6. max must not be below min, since nextInt rejects a bound of zero or
     * less. Each call replaces the shared random field.
     */
    public static int randomInt(int min, int max) {
        random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Returns the whole UTF-8 asset p.txt as one string. readLine drops line terminators, so lines
     * are joined with no separator: "a" and "b" on two lines become "ab". On an I/O error,
     * whatever was read so far (possibly empty) is returned.
     */
    public static String readAssetText(Activity activity) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            // get BufferedReader
            reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("p.txt"), "UTF-8"));

            // read until end of file
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                builder.append(mLine);
            }
            reader.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }


    public static void openPlayStore(Activity activity) {
        String url = "market://details?id=";
        try {
            // The lookup succeeds only when the store app is installed, which keeps the market:
            // scheme. A NameNotFoundException switches to the web listing address. Either way, the
            // app's own package name is appended.
            activity.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            url = "https://play.google.com/store/apps/details?id=";
        }
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url + activity.getPackageName())));
    }

    public static void sendEmail(Activity activity, String subject, String text) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contato@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);

        try {
            activity.startActivity(Intent.createChooser(emailIntent, "Selecione o aplicativo de EMAIL"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, "Você não tem programa padrão de email, enviei um email para: contato@app.example", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openFacebook(Activity activity) {
        String FACEBOOK_URL = "http://www.facebook.com/examplepage";
        // The deep link wraps the page's web address, and setPackage limits the Intent to that one
        // app, so isIntentAvailable tells whether the app is installed. Otherwise the web address
        // opens in any browser.
        Uri uri = Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_URL);

        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
        facebookIntent.setPackage("com.facebook.katana");

        if(isIntentAvailable(activity, facebookIntent)) {
            activity.startActivity(facebookIntent);
        }else{
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL)));
        }
    }

    public static void openInstagram(Activity activity) {
        Uri uri = Uri.parse("http://instagram.com/_u/exampleprofile");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        if(isIntentAvailable(activity, likeIng)) {
            // Both branches use request code 10000, so the activity's onActivityResult sees the
            // same code whether the app or a browser handled it.
            activity.startActivityForResult(likeIng, 10000);
        } else {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/exampleprofile")), 10000);
        }
    }

    /**
     * True when at least one activity resolves the Intent. MATCH_DEFAULT_ONLY keeps only
     * activities in CATEGORY_DEFAULT, the ones startActivity can reach with an implicit Intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Returns true only when Play services report SUCCESS. For an error the user can resolve, it
     * also shows the library's error dialog but still returns false, so callers must check again
     * later.
     */
    public static boolean checkGooglePlayServices(Activity activity) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if(resultCode != ConnectionResult.SUCCESS) {
            if(apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, 987987).show();
            }
            return false;
        }
        return true;
    }

    public static String convertText(String text) {
        return CryptoUtils.decrypt(text);
    }

    public static void shareApp(Activity activity) {
        ShareCompat.IntentBuilder.from(activity)
                .setText("[Lei Fácil] Olha que legal, estou utilizando este aplicativo para acessar a legislação, consultar e estudar, muito prático, disponível para android -> www.app.example")
                .setType("text/plain")
                .setChooserTitle("Compartilhar Lei Fácil")
                .startChooser();
    }


    /**
     * Free space on the filesystem holding root, in megabytes computed with float division.
     * Example: 262144 free blocks of 4096 bytes give 1073741824 bytes, which divided by 1048576 is
     * 1024.0.
     */
    @SuppressWarnings("deprecation")
    public static float availableMegabytes(File root) {
        StatFs stat = new StatFs(root.getPath());
        long bytesAvailable;
        // Releases before API 18 only offer int getters, so both values are widened to long before
        // multiplying to keep the product from overflowing int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = availableBytes(stat);
        } else {
            bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
        return bytesAvailable / (1024.f * 1024.f);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long availableBytes(StatFs stat) {
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }


    /**
     * Asks for READ_CONTACTS through PermissionManager. The ask-again callback answers true at
     * once, so a repeat request goes ahead with no rationale shown by this code. In the final
     * callback only a permanent denial triggers anything: a non-cancelable dialog whose button
     * opens this app's settings page, found through the package that holds the R class. Granted or
     * plainly denied results do nothing.
     */
    public static void requestContactsPermission(final Context context) {
       PermissionManager.with(context)
                .permission(PermissionEnum.READ_CONTACTS)
                .askagain(true)
                .askagainCallback(new AskagainCallback() {
                    @Override
                    public void showRequestPermission(AskagainCallback.UserResponse response) {
                        response.result(true);
                    }
                })
                .callback(new FullCallback() {
                    @Override
                    public void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked) {
                        if(permissionsDeniedForever.size()>0){
                            new AlertDialog.Builder(context)
                                    .setTitle("Permissão")
                                    .setCancelable(false)
                                    .setMessage("É necessário liberar a permissão de 'Contatos' para que o GoogleDrive tenha acesso à sua conta, sem ela não será possível realizar o backup")
                                    .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionUtils.openApplicationSettings(context, R.class.getPackage().getName());
                                }
                            }).show();
                        }
                    }
                })
                .ask();
    }
}
