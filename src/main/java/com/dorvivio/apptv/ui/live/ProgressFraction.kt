package com.dorvivio.apptv.ui.live

/** Progress value as the share of [elapsed] in [total]. */
internal fun progressFraction(elapsed: Long, total: Long): () -> Float = { elapsed.toFloat() / total }
