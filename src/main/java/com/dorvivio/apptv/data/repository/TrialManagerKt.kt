/*
 * Exposes a Preferences DataStore named apptv_license on every Context.
 */
package com.dorvivio.apptv.data.repository

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate yields one shared instance; never create another for this name.
 */
val Context.licenseStore by preferencesDataStore(name="apptv_license")
