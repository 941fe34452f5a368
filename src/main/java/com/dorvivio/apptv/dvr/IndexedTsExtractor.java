package com.dorvivio.apptv.dvr;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.ForwardingExtractorOutput;
import androidx.media3.extractor.IndexSeekMap;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SniffFailure;
import androidx.media3.extractor.ts.TsExtractor;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Wraps the Media3 TS extractor and hands it an output combined with the index-built seek map.
 */
public final class IndexedTsExtractor implements Extractor {
    public final TsExtractor delegate;
    public final IndexSeekMap seekMap;

    public IndexedTsExtractor(TsExtractor delegate, IndexSeekMap seekMap) {
        this.delegate = delegate;  this.seekMap = seekMap;
    }

    public ExtractorInput lastInput;
    public WrappedExtractorInput lastWrapped;

    @Override public boolean sniff(ExtractorInput input) throws java.io.IOException { return delegate.sniff(input); }

    @Override public void init(ExtractorOutput output) {
        // Give the TS extractor the output wrapped together with our index seek map.
        delegate.init(new ForwardingExtractorOutput(output) {
            @Override public void seekMap(SeekMap ignored) { super.seekMap(seekMap); }
        });
    }

    @Override public int read(ExtractorInput input, PositionHolder seekPos) throws java.io.IOException {
        // Reuse the wrapper while the same input is passed in, so the delegate sees a stable reference.
        if (input != lastInput) { lastWrapped = new WrappedExtractorInput(input); lastInput = input; }
        // The delegate reads through the wrapper, so it never sees the real input length.
        return delegate.read(lastWrapped, seekPos);
    }

    /**
     * Passed straight through; the cached wrapper is replaced only when a different input instance
     * arrives.
     */
    @Override public void seek(long position, long timeUs) { delegate.seek(position, timeUs); }
    /**
     * The delegate is not released here.
     */
    @Override public void release() { /* nothing */ }
    /**
     * Empty no matter how sniffing went.
     */
    @Override public List<SniffFailure> getSniffFailureDetails() { return ImmutableList.of(); }
    @Override public Extractor getUnderlyingImplementation() { return delegate; }
}
