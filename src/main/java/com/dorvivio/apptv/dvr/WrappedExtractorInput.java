package com.dorvivio.apptv.dvr;

import androidx.media3.extractor.flv.TagPayloadReader;

/** Input wrapper that reports its length as unknown. */
public final class WrappedExtractorInput extends TagPayloadReader {
    @Override
    public final long getLength() {
        // Always -1, whatever the wrapped input knows, so its length reads as unknown.
        return -1;
    }

    public WrappedExtractorInput(Object input) {
        super(input);
    }
}
