package com.dorvivio.apptv.data.repository

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * One DataStore per process for file apptv_settings; always reach it through this property.
 */
val Context.dataStore by preferencesDataStore(name="apptv_settings")
