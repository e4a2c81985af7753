/*
 * Runnable that, when run, asks the given exit dialog to load its ad.
 */
package com.se.apps.ui.main

class DialogExitAppRunnable(
    private val dialog: DialogExitApp
) : Runnable {

    override fun run() {
        dialog.loadAd()
    }
}
