package com.dalmeren.tray

import java.awt.AWTException
import java.awt.SystemTray
import java.awt.Toolkit
import java.awt.TrayIcon

/**
 * The icon is only created where a tray exists, so on platforms without tray support the object
 * still builds and only the tray calls are skipped.
 */
class Tray @Throws(AWTException::class) constructor() {

    val tray: SystemTray?

    val trayIcon: TrayIcon?

    init {
        // Null when the system tray is unsupported, and the icon with it. Every later tray call goes
        // through ?. and does nothing then.
        tray = if (SystemTray.isSupported()) SystemTray.getSystemTray() else null
        val image = Toolkit.getDefaultToolkit().createImage(javaClass.getResource("icon.png"))
        trayIcon = tray?.let { TrayIcon(image, "MangaK") }

        trayIcon?.isImageAutoSize = true
        trayIcon?.toolTip = "Manage your favourites| MangaK"

        tray?.add(trayIcon)
    }

    fun displayNotificationAndExit(title: String, message: String, messageType: TrayIcon.MessageType) {
        trayIcon?.displayMessage(title, message, messageType) ?: return

        // The icon stays a few seconds, so that the message can be read, and is then removed.
        Thread.sleep(5000)
        dispose()
    }

    fun dispose() {
        tray?.remove(trayIcon)
    }
}
