package com.dorvivio.apptv.data.remote;

import com.dorvivio.apptv.ui.dvr.DvrScreenKt$$ExternalSyntheticLambda26;

import kotlin.SynchronizedLazyImpl;

/** Shared stream HTTP clients, each created lazily on first use. */
public abstract class StreamHttp {

    /** Standard client. */
    public static final SynchronizedLazyImpl standard$delegate = new SynchronizedLazyImpl(new DvrScreenKt$$ExternalSyntheticLambda26((byte) 2));

    /** Aggressive client. */
    public static final SynchronizedLazyImpl aggressive$delegate = new SynchronizedLazyImpl(new DvrScreenKt$$ExternalSyntheticLambda26((byte) 3));
}
