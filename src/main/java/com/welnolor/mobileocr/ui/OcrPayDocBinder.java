/*
 * Static member-injection helper that assigns the given CoroutineScope to the worker field of an
 * OcrFragmentPayDocMgmt instance.
 */
package com.welnolor.mobileocr.ui;

import kotlinx.coroutines.CoroutineScope;

import dagger.MembersInjector;

public abstract class OcrPayDocBinder implements MembersInjector {
    public static void setMgmtWorker(OcrFragmentPayDocMgmt ocrFragmentPayDocMgmt, CoroutineScope coroutineScope) {
        ocrFragmentPayDocMgmt.worker = coroutineScope;
    }
}
