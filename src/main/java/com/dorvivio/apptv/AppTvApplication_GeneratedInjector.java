package com.dorvivio.apptv;

/**
 * Sets the application's injected fields.
 */
public interface AppTvApplication_GeneratedInjector {
    void injectAppTvApplication(AppTvApplication appTvApplication);
}
