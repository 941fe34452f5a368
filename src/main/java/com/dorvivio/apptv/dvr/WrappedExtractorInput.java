package com.dorvivio.apptv.dvr;

import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ForwardingExtractorInput;

/** Input wrapper that reports its length as unknown. */
public final class WrappedExtractorInput extends ForwardingExtractorInput {
    @Override
    public final long getLength() {
        // Always -1, whatever the wrapped input knows, so its length reads as unknown.
        return -1;
    }

    public WrappedExtractorInput(ExtractorInput input) {
        super(input);
    }
}
