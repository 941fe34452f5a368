package com.dorvivio.apptv.ui.dvr
