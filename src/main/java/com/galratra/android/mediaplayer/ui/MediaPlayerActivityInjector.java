package com.galratra.android.mediaplayer.ui;

import sa.b_2;

import player.FileResolver;

import player.PlayerPresenter;

/**
 * Each method only writes one activity field, helper or presenter; neither registers a listener.
 */
public abstract class MediaPlayerActivityInjector implements b_2 {
    public static void injectSessionListener(MediaPlayerActivity instance, FileResolver helper) {
        instance.helper = helper;
    }

    public static void injectPlayerListener(MediaPlayerActivity instance, PlayerPresenter presenter) {
        instance.presenter = presenter;
    }
}
