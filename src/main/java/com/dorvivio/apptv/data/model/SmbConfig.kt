package com.dorvivio.apptv.data.model

/** The DVR's SMB share: its URL (ends in "/") and the login for it. */
data class SmbConfig(
    val uri: String,
    val username: String,
    val password: String
)
