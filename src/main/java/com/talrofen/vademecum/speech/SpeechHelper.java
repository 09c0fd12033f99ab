/*
 * Wraps Android TextToSpeech. init creates the engine and routes utterance start, done and error
 * events to the SpeechListener. An init listener records the engine status and sets ready on
 * success. speak plays text only once ready, flushing any queued speech; if initialization failed,
 * it shows a dialog whose button opens the accessibility settings instead. Before init runs, stop,
 * shutdown and speak do nothing.
 */
package com.talrofen.vademecum.speech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.talrofen.vademecum.contracts.SpeechListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class SpeechHelper {

    SpeechListener callback;

    public SpeechHelper(SpeechListener callback){

        this.callback = callback;

    }

    public void stop(){
        if(tts != null && tts.isSpeaking()){
            tts.stop();
        }
    }

    /**
     * A null context leaves the helper uninitialized. The engine starts asynchronously, so ready
     * stays false until onInit runs, and speak calls made before then are dropped without notice.
     */
    public void init(Context context){
        if(context != null) {
            this.context = context;
            try {

                tts = new TextToSpeech(context, initListener);

                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                    @Override
                    public void onStart(String s) {
                        Log.d("Utt", "onStart");
                        callback.onSpeechStarted();
                    }

                    @Override
                    public void onDone(String s) {
                        Log.d("Utt", "onDone");
                        callback.onSpeechDone();
                    }

                    @Override
                    public void onError(String s) {
                        Log.d("Utt", "onError");
                        callback.onSpeechError();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void shutdown(){
        if(tts != null) {
            tts.shutdown();
        }
    }

    Context context;

    private TextToSpeech tts = null;
    private boolean ready = false;
    private TextToSpeech.OnInitListener initListener = new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
            initStatus = status;

            if (status == TextToSpeech.SUCCESS) {
                Locale locale = Locale.getDefault();
                int result = tts.isLanguageAvailable(locale);
                // ready is set even when the default locale's voice data is missing or
                // unsupported; that result is only logged.
                ready = true;
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("error", "This Language is not supported");
                }
            } else {
                Log.e("error", "Initialization Failed!");
            }
        }
    };

    Locale locale = new Locale("pt", "BR");
    HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Starts at 0, the value of TextToSpeech.SUCCESS, so before onInit runs, speak neither speaks
     * nor shows the dialog.
     */
    int initStatus = 0;

    public void speak(String text) {
        // Each call gets a fresh utterance id, because UtteranceProgressListener only reports
        // utterances that have one. The shared params map is reused and its id overwritten each
        // time.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UUID.randomUUID().toString());
        if(ready) {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        } else {

            // Only a failed init, where initStatus is TextToSpeech.ERROR, brings up the prompt.
            // The stored context must be able to show a dialog and start an activity.
            if(initStatus == TextToSpeech.ERROR && context != null){

                new AlertDialog.Builder(context)
                        .setMessage("Ative a Conversão de Texto em Voz do seu Android nas Configurações/Acessibilidade e tente novamente")
                        .setPositiveButton("Ativar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                context.startActivity(intent);
                            }
                        })
                        .show();
            }

        }

    }

}
