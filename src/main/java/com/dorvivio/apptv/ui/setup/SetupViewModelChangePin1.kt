package com.dorvivio.apptv.ui.setup
