package com.talradex.agent;

import android.webkit.JavascriptInterface;

import com.talradex.domain.KernelPayloadStore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import lookup.StringLookup;

import support.PayloadSender;
import support.StringCipher;

public class NativeAgent {
    private final PayloadSender payloadSender;
    private final KernelPayloadStore payloadStore;

    public static int divisorA = 2;
    public static int stateA;
    public static int one = 1;
    public static int stateB = 48;

    public static int constantOne() {
        return 1;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int constantZero() {
        return 0;
    }

    public static int constantSeventyThree() {
        return 73;
    }

    public NativeAgent(KernelPayloadStore payloadStore, PayloadSender payloadSender) {
        this.payloadStore = payloadStore;
        this.payloadSender = payloadSender;
    }

    @JavascriptInterface
    public void pushMinPayload(String... payload) throws Throwable {
        payloadStore.storeMinHeaders(payload);
    }

    @JavascriptInterface
    public void pushMaxPayload(String... payload) {
        try {
            if ((one + stateB) * stateB % divisorA != stateA) {
                stateB = constantSeventyThree();
                stateA = 69;
            }
            if (stateB * (one + stateB) % divisorA != 0) {
                stateB = 66;
                stateA = 5;
            }
            payloadStore.storeMaxHeaders(payload);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @JavascriptInterface
    public String send(String... userDefinedHeaders) {
        try {
            if ((one + stateB) * stateB % constantTwo() != stateA) {
                stateB = 80;
                stateA = constantSeventyThree();
            }
            if ((one + stateB) * stateB % divisorA != stateA) {
                stateB = 0;
                stateA = constantSeventyThree();
            }
            // The target method is resolved by its encoded name at runtime
            Method method = PayloadSender.class
                    .getMethod(StringLookup.decodeWithTwoKeys("", '\u00f6', '\u0002'), String[].class);
            try {
                return (String) method.invoke(payloadSender, new Object[]{userDefinedHeaders});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @JavascriptInterface
    public void clearCallback(String logId) throws Throwable {
        Method method = PayloadSender.class
                .getMethod(StringLookup.decodeWithThreeKeys("", '\u00bf', '\u008a', '\u0003'), String.class);
        try {
            method.invoke(payloadSender, new Object[]{logId});
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @JavascriptInterface
    public String getVersion() {
        try {
            if (stateB * (one + stateB) % constantTwo() != 0) {
                stateB = 97;
                stateA = 55;
            }

            if ((one + stateB) * stateB % divisorA != constantZero()) {
                stateB = constantSeventyThree();
                stateA = 66;
            }
            Method method = StringCipher.class.getMethod(StringLookup.decodeWithTwoKeys("", '|', '\0'),
                    String.class, char.class, char.class);
            try {
                return (String) method.invoke(null, new Object[]{"", '\f', '\u0005'});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
