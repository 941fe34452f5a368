/*
 * Bundles several unrelated helpers into one class, chosen by the classId that each constructor
 * sets, with the three shared fields holding different types per variant. Variant 0 (or any byte
 * except 4) is a logger factory that caches one logger per name, all sharing one event queue.
 * Variants 1–3 help with text selection and pointer hover, variant 5 builds asynchronous
 * MediaCodec adapters from two thread suppliers, variant 6 holds a media source and a
 * PositionHolder, and variant 7 creates SMB data sources. Each method casts the fields to its own
 * variant's types, so it must only be called on an instance built by the matching constructor.
 */
package org.slf4j.helpers;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Trace;
import android.view.Surface;

import androidx.collection.ArrayMap$$ExternalSyntheticBUOutline0;
import androidx.collection.LongSparseArray;
import androidx.compose.foundation.text.HandleState;
import androidx.compose.foundation.text.selection.CrossStatus;
import androidx.compose.foundation.text.selection.Selection;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.ui.input.pointer.PointerId;
import androidx.compose.ui.input.pointer.PointerInputEventData;
import androidx.compose.ui.platform.WeakCache;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.input.GapBuffer;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.datastore.core.AtomicInt;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSource$Factory;
import androidx.media3.exoplayer.mediacodec.AsynchronousMediaCodecAdapter;
import androidx.media3.exoplayer.mediacodec.AsynchronousMediaCodecAdapter$Factory$$ExternalSyntheticLambda0;
import androidx.media3.exoplayer.mediacodec.AsynchronousMediaCodecBufferEnqueuer;
import androidx.media3.exoplayer.mediacodec.LoudnessCodecController;
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter$Factory;
import androidx.media3.exoplayer.mediacodec.MediaCodecBufferEnqueuer;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.extractor.PositionHolder;

import com.dorvivio.apptv.dvr.SmbDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Request;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public final class SubstituteLoggerFactory implements MediaCodecAdapter$Factory, DataSource$Factory, ILoggerFactory {
    /**
     * Fixed at construction; toString uses it to pick its format.
     */
    public final byte classId;
    public boolean postInitialization;
    public Object loggers;
    public Object eventQueue;

    public SubstituteLoggerFactory(byte classId) {
        this.classId = classId;
        switch (classId) {
            case 4:
                // Variant 4 keeps all fields at their defaults
                return;
            // Any byte other than 4 gets an empty map and queue, so getLogger can be used straight
            // away.
            default:
                this.postInitialization = false;
                this.loggers = new HashMap<>();
                this.eventQueue = new LinkedBlockingQueue<>();
                return;
        }
    }

    public SubstituteLoggerFactory(LongSparseArray longSparseArray, WeakCache weakCache) {
        this.classId = 3;
        this.loggers = longSparseArray;
        this.eventQueue = weakCache;
    }

    /**
     * The flag starts true; updateMouseSelection clears it and onDragDone reads it.
     */
    public SubstituteLoggerFactory(TextFieldSelectionManager textFieldSelectionManager) {
        this.classId = 2;
        this.eventQueue = textFieldSelectionManager;
        this.postInitialization = true;
    }

    public SubstituteLoggerFactory(boolean isStartHandle, Selection selection, GapBuffer gapBuffer) {
        this.classId = 1;
        this.postInitialization = isStartHandle;
        this.loggers = selection;
        this.eventQueue = gapBuffer;
    }

    public SubstituteLoggerFactory(AsynchronousMediaCodecAdapter$Factory$$ExternalSyntheticLambda0 callbackThreadSupplier, AsynchronousMediaCodecAdapter$Factory$$ExternalSyntheticLambda0 queueingThreadSupplier) {
        this.classId = 5;
        this.loggers = callbackThreadSupplier;
        this.eventQueue = queueingThreadSupplier;
        this.postInitialization = true;
    }

    /**
     * getClass() here and in the string constructor throws NullPointerException on a null argument
     * before any field is set.
     */
    public SubstituteLoggerFactory(BaseMediaSource baseMediaSource) {
        this.classId = 6;
        baseMediaSource.getClass();
        this.loggers = baseMediaSource;
        this.eventQueue = new PositionHolder();
    }

    public SubstituteLoggerFactory(String loggers, String eventQueue, boolean postInitialization) {
        this.classId = 7;
        loggers.getClass();
        eventQueue.getClass();
        this.loggers = loggers;
        this.eventQueue = eventQueue;
        this.postInitialization = postInitialization;
    }

    @Override
    public synchronized Logger getLogger(String name) {
        // Being synchronized makes the lookup and insert atomic, so two callers asking for the
        // same name get the same logger. Each new logger shares the one queue and copies the
        // flag's value at the moment it is created.
        SubstituteLogger logger = (SubstituteLogger) ((HashMap) this.loggers).get(name);
        if (logger == null) {
            logger = new SubstituteLogger(name, (LinkedBlockingQueue) this.eventQueue, this.postInitialization);
            ((HashMap) this.loggers).put(name, logger);
        }
        return logger;
    }

    /**
     * Compares the buffer's capacity with its gapStart: for example 3 and 7 give NOT_CROSSED, 7
     * and 3 give CROSSED, and equal values give COLLAPSED.
     */
    public CrossStatus getCrossStatus() {
        GapBuffer info = (GapBuffer) this.eventQueue;
        int bufStart = info.capacity;
        int bufEnd = info.gapStart;
        if (bufStart < bufEnd) {
            return CrossStatus.NOT_CROSSED;
        }
        return bufStart > bufEnd ? CrossStatus.CROSSED : CrossStatus.COLLAPSED;
    }

    public void onDragDone() {
        // A suggestion is made only if no mouse update has produced a range different from the
        // stored one.
        if (this.postInitialization) {
            ((TextFieldSelectionManager) this.eventQueue).maybeSuggestSelection_OEnZFl4((TextRange) this.loggers);
        }
    }

    public long updateMouseSelection(
            TextFieldValue textFieldValue,
            long currentPosition,
            boolean isStartOfSelection,
            ArrayMap$$ExternalSyntheticBUOutline0 adjustment) {
        TextFieldSelectionManager textFieldSelectionManager = (TextFieldSelectionManager) this.eventQueue;
        // The returned long is the new selection range in TextRange's packed form.
        long updateSelection_jSglsI8 = textFieldSelectionManager.updateSelection_jSglsI8(
                textFieldValue, currentPosition, isStartOfSelection, false, adjustment, false, null);
        // Once the result differs from the stored range, the flag stays false for the rest of this
        // instance's life.
        if (!TextRange.equals_impl(updateSelection_jSglsI8, (TextRange) this.loggers)) {
            this.postInitialization = false;
        }
        // A collapsed range shows the cursor handle, and any other range shows the selection
        // handles.
        textFieldSelectionManager.setHandleState(
                TextRange.getCollapsed_impl(updateSelection_jSglsI8)
                        ? HandleState.Cursor
                        : HandleState.Selection);
        return updateSelection_jSglsI8;
    }

    public boolean activeHoverEvent_0FcD4WY(long pointerId) {
        // Scans the values in order and answers from the first entry whose id matches; no match or
        // an empty list gives false.
        for (Object value : (ArrayList) ((WeakCache) this.eventQueue).values) {
            PointerInputEventData pointerInputEventData = (PointerInputEventData) value;
            if (PointerId.equals_impl0(pointerInputEventData.id, pointerId)) {
                boolean activeHover = pointerInputEventData.activeHover;
                return activeHover;
            }
        }
        return false;
    }

    @Override // androidx.media3.exoplayer.mediacodec.MediaCodecAdapter$Factory
    public AsynchronousMediaCodecAdapter createAdapter(Request request) throws IOException {
        String name = ((MediaCodecInfo) request.url).name;
        AsynchronousMediaCodecAdapter adapter = null;
        MediaCodec codec = null;
        try {
            // The trace section covers codec creation and adapter construction but not initialize.
            Trace.beginSection("createCodec:" + name);
            codec = MediaCodec.createByCodecName(name);
            MediaCodecBufferEnqueuer enqueuer;
            int flags;
            // On API 36 and above with the flag set, an AtomicInt enqueuer is used with base flag
            // 4. Otherwise a separate queueing thread from the eventQueue supplier feeds the
            // codec, with base flag 0.
            if (this.postInitialization && Build.VERSION.SDK_INT >= 36) {
                enqueuer = new AtomicInt(codec);
                flags = 4;
            } else {
                enqueuer = new AsynchronousMediaCodecBufferEnqueuer(codec,
                        (HandlerThread) ((AsynchronousMediaCodecAdapter$Factory$$ExternalSyntheticLambda0) this.eventQueue).get());
                flags = 0;
            }
            // The callback thread always comes from the supplier stored in loggers.
            adapter = new AsynchronousMediaCodecAdapter(codec,
                    (HandlerThread) ((AsynchronousMediaCodecAdapter$Factory$$ExternalSyntheticLambda0) this.loggers).get(),
                    enqueuer, (LoudnessCodecController) request.lazyCacheControl);
            Trace.endSection();
            Surface surface = (Surface) request.body;
            // Without a surface, use a detached surface where the codec and platform allow it
            int configureFlags = surface == null && ((MediaCodecInfo) request.url).detachedSurfaceSupported
                    && Build.VERSION.SDK_INT >= 35 ? flags | 8 : flags;
            adapter.initialize((MediaFormat) request.method, surface, (MediaCrypto) request.tags, configureFlags);
            return adapter;
        } catch (Exception e) {
            // Before the adapter exists only the raw codec can be released, and after that the
            // adapter takes over releasing it; the exception is then rethrown unchanged.
            if (adapter == null) {
                if (codec != null) {
                    codec.release();
                }
            } else {
                adapter.release();
            }
            throw e;
        }
    }

    @Override // androidx.media3.datasource.DataSource.Factory
    public DataSource createDataSource() {
        // Each call creates a new data source from the host-side strings and flag given to the
        // variant 7 constructor.
        return new SmbDataSource(
                (String) this.loggers, (String) this.eventQueue, this.postInitialization);
    }

    @Override
    public String toString() {
        // Only variant 1 has its own text form; it prints the handle flag, the cross status and
        // the buffer.
        switch (this.classId) {
            case 1:
                return "SingleSelectionLayout(isStartHandle="
                        + this.postInitialization
                        + ", crossed="
                        + getCrossStatus()
                        + ", info=\n"
                        + "\t"
                        + ((GapBuffer) this.eventQueue)
                        + ')';
            default:
                return super.toString();
        }
    }
}
