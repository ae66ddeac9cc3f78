/*
 * Proxies speech recognition by binding to a fixed recognition service component and exposing its
 * own binder that forwards each recognizer call to it. Binder calls block on a one-shot latch
 * until the real service connects or its bind fails, so the connection result is shared between
 * the service callbacks and binder threads. Before forwarding, startListening rewrites the caller
 * attribution to the virtual client's uid and package name; the other calls pass their arguments
 * through unchanged.
 */
package com.calvitia.sdk.proxy;

import android.app.Service;
import android.content.AttributionSource;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.IModelDownloadListener;
import android.speech.IRecognitionListener;
import android.speech.IRecognitionService;
import android.speech.IRecognitionSupportCallback;
import android.speech.RecognitionService;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.android.content.Ref_AttributionSource;
import com.calvitia.sdk.reflect.android.content.Ref_AttributionSourceState;
import com.calvitia.sdk.u406u4c0u4cf.LayoutParams;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public class ProxyRecognitionService extends Service implements ServiceConnection {
    /**
     * One-shot latch, released once by a successful connection or a failed bind; later countDowns
     * do nothing, so after release every caller proceeds without waiting.
     */
    private CountDownLatch connectedLatch = new CountDownLatch(1);
    private IRecognitionService recognitionService;

    /**
     * Created with the service, so it exists before onCreate and is returned from every onBind.
     */
    private RecognitionServiceBinder binder = new RecognitionServiceBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
        // Without a connection to wait for, binder calls go on at once with no service.
        if (!bindRecognitionService()) {
            connectedLatch.countDown();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the binder's weak reference so it no longer reaches this destroyed instance.
        binder.clearReference();
        AppLogger.d("ProxyRecognitionService onDestroy ");
        try {
            // Unbinds through the host context rather than this service's own context used for
            // binding; any exception is only logged.
            LayoutParams.get().unbindService(HostContext.getContext() , this);
        } catch (Exception e) {
            AppLogger.w(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.d("ProxyRecognitionService onBind  action: " + intent.getAction());
        return binder;
    }

    // Blocks until the real recognition service has been connected, or its bind has failed.
    IRecognitionService getRecognitionService() {
        try {
            // If interrupted, the wait ends early and the field may still be null.
            connectedLatch.await();
        } catch (InterruptedException e) {
            AppLogger.w(e);
        }
        return recognitionService;
    }

    /**
     * Returns the result of bindService, or false when building the intent or binding throws.
     */
    public boolean bindRecognitionService(){
        try {
            ComponentName cn = new ComponentName("com.google.android.tts" , "com.google.android.apps.speech.tts.googletts.service.GoogleTTSRecognitionService");
            Intent intent = new Intent();
            intent.setAction(RecognitionService.SERVICE_INTERFACE);
            intent.setComponent(cn);
            return bindService(intent , this , BIND_AUTO_CREATE);
        }catch (Throwable e){
            AppLogger.e(e);
        }
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Assigned before countDown so threads released by the latch see the proxy.
        recognitionService = IRecognitionService.Stub.asInterface(service);
        connectedLatch.countDown();
    }

    /**
     * Nothing is reset on disconnect, so the earlier proxy stays in place and later calls go to
     * it.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Static with a weak reference, so remote holders of this binder do not keep the service
     * object alive.
     */
    private static final class RecognitionServiceBinder extends IRecognitionService.Stub {

        private final WeakReference<ProxyRecognitionService> serviceRef;

        public RecognitionServiceBinder(ProxyRecognitionService service) {
            serviceRef = new WeakReference<>(service);
        }

        // Rewrites the caller identity to the virtual client before forwarding.
        @Override
        public void startListening(Intent recognizerIntent, IRecognitionListener listener, AttributionSource attributionSource) throws RemoteException {
            // Reads the AttributionSource's internal state object through reflection helpers.
            Object mAttributionSourceState = Ref_AttributionSource.mAttributionSourceState(attributionSource);
            // Logs the original caller uid and package before they are overwritten.
            AppLogger.d("ProxyRecognitionService startListening  uid: " + Ref_AttributionSourceState.getUid(mAttributionSourceState) + "  packageName: " +  Ref_AttributionSourceState.getPackageName(mAttributionSourceState));
            // Edits the state in place, so the same attributionSource object forwarded below
            // carries the virtual client uid and package name.
            Ref_AttributionSourceState.setUid(mAttributionSourceState ,VirtualClient.getInst().getVirtualClientUid());
            Ref_AttributionSourceState.setPackageName(mAttributionSourceState , VirtualClient.getInst().getVirtualClientPkgName());
            serviceRef.get().getRecognitionService().startListening(recognizerIntent, listener , attributionSource);
            AppLogger.d("ProxyRecognitionService startListening suc ");
        }

        @Override
        public void stopListening(IRecognitionListener listener) throws RemoteException {
            AppLogger.d("ProxyRecognitionService stopListening ");
            serviceRef.get().getRecognitionService().stopListening(listener);
        }

        @Override
        public void cancel(IRecognitionListener listener, boolean isShutdown) throws RemoteException {
            AppLogger.d("ProxyRecognitionService cancel ");
            serviceRef.get().getRecognitionService().cancel(listener, isShutdown);
        }

        /**
         * Forwards the attribution source without rewriting it, unlike startListening.
         */
        public void checkRecognitionSupport(Intent recognizerIntent, AttributionSource attributionSource, IRecognitionSupportCallback supportCallback) throws RemoteException {
            serviceRef.get().getRecognitionService().checkRecognitionSupport(recognizerIntent, attributionSource, supportCallback);
        }

        public void triggerModelDownload(Intent recognizerIntent, AttributionSource attributionSource, IModelDownloadListener listener) throws RemoteException {
            // Also passes the attribution source through as received.
            serviceRef.get().getRecognitionService().triggerModelDownload(recognizerIntent, attributionSource, listener);
        }

        public void clearReference(){
            serviceRef.clear();
        }

    }

}
