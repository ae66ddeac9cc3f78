// Stand-in for the device's speech recognition app (com.google.android.tts), which is not part of
// this project: a plain IRecognitionService that runs and tests register with Robolectric under
// that app's component. It hears no audio, so it answers a listener as a recogniser that hears
// nothing does, and keeps the AttributionSource of the last start.
package com.google.android.tts;

import android.content.AttributionSource;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.IModelDownloadListener;
import android.speech.IRecognitionListener;
import android.speech.IRecognitionService;
import android.speech.IRecognitionSupportCallback;
import android.speech.RecognitionSupport;
import android.speech.SpeechRecognizer;

public class RecognitionServiceStandIn extends IRecognitionService.Stub {
    public AttributionSource lastAttributionSource;

    @Override
    public void startListening(Intent recognizerIntent, IRecognitionListener listener, AttributionSource attributionSource) throws RemoteException {
        lastAttributionSource = attributionSource;
        listener.onReadyForSpeech(new Bundle());
        listener.onError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
    }

    @Override
    public void stopListening(IRecognitionListener listener) {
    }

    @Override
    public void cancel(IRecognitionListener listener, boolean isShutdown) {
    }

    @Override
    public void checkRecognitionSupport(Intent recognizerIntent, AttributionSource attributionSource, IRecognitionSupportCallback supportCallback) throws RemoteException {
        supportCallback.onSupportResult(new RecognitionSupport.Builder().build());
    }

    @Override
    public void triggerModelDownload(Intent recognizerIntent, AttributionSource attributionSource, IModelDownloadListener listener) throws RemoteException {
        listener.onError(SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE);
    }
}
