/*
 * Runs as a foreground service that keeps a TCP server open on port 8817 for the Protocol17
 * listener. Each start command creates the notification channel and builds a notification that
 * shows the device's first non-loopback IPv4 address. It then moves the service to the foreground
 * and adds a new TcpServer to the list. onDestroy stops every server in that list.
 */
package it.norverix.getyourcashandroid.server

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import it.norverix.getyourcashandroid.R
import it.norverix.getyourcashandroid.server.proto17.Protocol17Listener
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Enumeration

class ForegroundService : Service() {
    private val channelId = "ForegroundServiceChannel"
    private val wakeLockTag = "testserver:ServiceWakeLock"
    private val requestCode = 66
    private val foregroundServiceId = 1
    private val tcpServers = mutableListOf<TcpServer>()

    private var _wakeLock: PowerManager.WakeLock? = null

    /**
     * Walks every interface and each of its addresses in enumeration order and returns the first
     * IPv4 address that is not loopback. Returns null if there is none or if enumeration throws.
     */
    fun getLocalIpAddress(): String? {
        try {
            val interfaces: Enumeration<NetworkInterface> =
                NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface: NetworkInterface = interfaces.nextElement()
                val addresses: Enumeration<InetAddress> =
                    networkInterface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val address: InetAddress = addresses.nextElement()
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.getHostAddress()
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            Log.e("IP Address", ex.toString())
        }
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()
        val notification = Notification.Builder(this, channelId)
            .setContentTitle(getString(R.string.foreground_service_title))
            .setContentText(getLocalIpAddress())
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .build()
        // Must come after the channel is created and the notification is built, since
        // startForeground posts that notification on this channel.
        startForeground(foregroundServiceId, notification)
        tcpServers.add(TcpServer(8817, Protocol17Listener(this)))
        // START_NOT_STICKY means the system does not recreate the service after killing it, so the
        // servers run only after an explicit start.
        return START_NOT_STICKY
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            channelId, channelId,
            NotificationManager.IMPORTANCE_HIGH
        )
        getSystemService<NotificationManager>(NotificationManager::class.java).createNotificationChannel(
            channel
        )
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        for (s in tcpServers) {
            s.stop()
        }
    }

}
