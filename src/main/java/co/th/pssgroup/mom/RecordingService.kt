/*
 * Turns the process into a microphone foreground service while recording, so work can continue
 * with the screen off. Each start command recreates the channel, builds an ongoing notification
 * whose tap reopens MainActivity, and calls startForeground. Binding is refused, and the service
 * ends only through stopService, which JumDNativeModule calls.
 */
package co.th.pssgroup.mom

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

/**
 * Foreground service ระหว่างอัดเสียง — ให้ OS ถือว่าแอป "ทำงานอยู่" ตอนพับจอ/ปิดหน้าจอ
 */
class RecordingService : Service() {

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val nm = getSystemService(NotificationManager::class.java)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Recreating a channel with an existing ID is allowed, so repeated start commands can run
      // this each time.
      nm.createNotificationChannel(
        NotificationChannel(CHANNEL, "การอัดเสียงประชุม", NotificationManager.IMPORTANCE_LOW)
      )
    }

    // Because of SINGLE_TOP, an existing top MainActivity gets onNewIntent; the intent has no
    // action, so normalizeShareIntent leaves it unchanged.
    val openApp = PendingIntent.getActivity(
      this,
      0,
      Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
      PendingIntent.FLAG_IMMUTABLE,
    )

    val notification: Notification = NotificationCompat.Builder(this, CHANNEL)
      .setContentTitle("JumD กำลังอัดเสียงประชุม")
      .setContentText("แตะเพื่อกลับไปที่แอพ")
      .setSmallIcon(android.R.drawable.ic_btn_speak_now)
      .setOngoing(true)
      .setContentIntent(openApp)
      .build()

    // The microphone type constant exists from API 30, so 0 is passed on older devices.
    val fgsType =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE else 0
    ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, fgsType)

    return START_NOT_STICKY // ไม่ให้ OS สร้าง service ขึ้นมาใหม่เอง
  }

  companion object {
    private const val CHANNEL = "recording"
    /**
     * A fixed ID means repeated startForeground calls update the same notification instead of
     * adding new ones.
     */
    private const val NOTIFICATION_ID = 1001
  }
}
