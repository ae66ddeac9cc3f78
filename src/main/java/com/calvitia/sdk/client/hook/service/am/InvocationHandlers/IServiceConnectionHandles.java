package com.calvitia.sdk.client.hook.service.am.InvocationHandlers;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.reflect.android.app.Ref_IServiceConnectionO;
import com.calvitia.sdk.server.IBinderProxyService;
import com.calvitia.sdk.servicehook.utils.ServiceConnectionProxy;

/**
 * Unwraps IBinderProxyService binders given to a service connection. The real service binder,
 * wrapped in IMediaBrowserBinder, is then delivered to the original connection.
 */
public class IServiceConnectionHandles extends ServiceConnectionProxy {

    private IServiceConnection connection;

    public IServiceConnectionHandles(IServiceConnection conn) {
        super(conn);
        this.connection=conn;
    }


    @Override
    public void connected(ComponentName name, IBinder service) throws RemoteException {

        IBinder iBinder=null;
        ComponentName componentName=null;

        // Only a proxy binder, local or from another process, is unwrapped. Any other binder
        // leaves iBinder null, so the connection is never notified.
        if(service!=null && IBinderProxyService.DESCRIPTOR.equals(service.getInterfaceDescriptor()))
        {
            IBinderProxyService proxyService=IBinderProxyService.Stub.asInterface(service);
            iBinder=  proxyService.getService();
            componentName= proxyService.getComponent();
        }

        if(iBinder!=null)
        {
            // From Oreo, only binders whose descriptor is the media browser interface are
            // delivered; others are dropped. The call goes by reflection with dead fixed to false,
            // because this overload has no flag. Before Oreo, every unwrapped binder is wrapped
            // and delivered.
            if (AndroidVersionCompat.isOreo()){
                // on Oreo and later only media browser services are forwarded
                if (iBinder.getInterfaceDescriptor().equals("android.service.media.IMediaBrowserService")){

                    IMediaBrowserBinder mediaBrowserBinder=new IMediaBrowserBinder(componentName,iBinder);
                    Ref_IServiceConnectionO.connected.invoke(connection,componentName,mediaBrowserBinder,false);
                }
            }
            else {

                IMediaBrowserBinder mediaBrowserBinder=new IMediaBrowserBinder(componentName,iBinder);
                super.connected(componentName,mediaBrowserBinder);
            }

        }
    }

    @Override
    public void connected(ComponentName name, IBinder service, boolean dead) throws RemoteException {

        // A null binder (the service died or was unbound) is passed on to the connection as it is.
        if(service==null){
            Ref_IServiceConnectionO.connected.invoke(connection,name,null,dead);
            return;
        }

        // Unlike the two-argument overload, this assumes the binder is a proxy and does not check
        // its type first.
        IBinderProxyService proxyService=IBinderProxyService.Stub.asInterface(service);
        IBinder iBinder=  proxyService.getService();
        ComponentName componentName= proxyService.getComponent();

        if(iBinder!=null){

            if (AndroidVersionCompat.isOreo()){
                // on Oreo and later only media browser services are forwarded
                if (iBinder.getInterfaceDescriptor().equals("android.service.media.IMediaBrowserService")){

                    IMediaBrowserBinder mediaBrowserBinder=new IMediaBrowserBinder(componentName,iBinder);
                    // The caller's dead flag is passed through here.
                    Ref_IServiceConnectionO.connected.invoke(connection,componentName,mediaBrowserBinder,dead);
                }
            }
            else {
                IMediaBrowserBinder mediaBrowserBinder=new IMediaBrowserBinder(componentName,iBinder);
                super.connected(componentName,mediaBrowserBinder);
            }
        }
    }

    /**
     * The virtual client's application serves as the context for the base proxy.
     */
    @Override
    protected Context getContext() {
        return VirtualClient.getInst().getApplication();
    }


}
