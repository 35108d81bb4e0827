/*
 * Static helpers that write MediaPlayerActivity's helper and mPresenter fields directly; they hold
 * no state and do not check either argument for null.
 */
package com.galratra.android.mediaplayer.ui;

import dagger.MembersInjector;

import app.files.FileResolver;

import media.MediaPlayerContract;

public abstract class MediaPlayerActivityInjector implements MembersInjector {
    public static void injectSessionListener(MediaPlayerActivity instance, FileResolver helper) {
        instance.helper = helper;
    }

    public static void injectPlayerListener(MediaPlayerActivity instance, MediaPlayerContract presenter) {
        instance.mPresenter = presenter;
    }
}
