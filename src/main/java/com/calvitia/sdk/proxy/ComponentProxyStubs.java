package com.calvitia.sdk.proxy;

// Its name roots the stub service class names that StubAuthorities gives.
public class ComponentProxyStubs {
}
