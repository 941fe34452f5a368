package com.dorvivio.apptv.dvr;

/** Hilt injector for {@link RecordingService}. */
public interface RecordingService_GeneratedInjector {
    void injectRecordingService(RecordingService recordingService);
}
