/*
 * Exposes DvrViewModel.saveSmb as a suspend function object, usable as an onSave callback.
 */
package com.dorvivio.apptv.ui.dvr

class SaveSmbCallback(private val vm: DvrViewModel) : suspend (String, String, String, Boolean) -> String? {
    override suspend fun invoke(url: String, user: String, pass: String, allowV1: Boolean): String? =
        vm.saveSmb(url, user, pass, allowV1)
}
