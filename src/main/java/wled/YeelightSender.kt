/*
 * Reduces each RGB frame to one average color and sends it as CRLF-delimited JSON commands over
 * TCP to one Yeelight-style device. isConnected opens the control socket and then tries music
 * mode, in which the device connects back to a local server socket; after that, every command goes
 * over that socket and the control socket is closed. send throttles reconnect attempts to one per
 * 10 s and, outside music mode, sends at most one frame per second; sendColor chooses among
 * colour-temperature, RGB and brightness commands. All connection state lives in the fields, and
 * only connected is volatile.
 */
package wled

import android.util.Log
import com.cytelor.ambient.data.LedStrip
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket

/**
 * Yeelight WiFi LED に接続し、RGB フレームを JSON over TCP で送信するクラス。
 *
 * 仕様概要:
 * - Music Mode が有効な場合はレート制限なしで送信する。
 * - 通常モードでは約 1 秒に 1 回に送信を制限する。
 * - 通信プロトコルは改行区切り (CRLF) の JSON 形式。
 *   - Command: `{"id": 1, "method": "method", "params": [params]}\r\n`
 * - Music Mode:
 *   - `set_music` コマンドでローカル IP:Port を通知し、機器側からの逆接続 (Device → 端末) を受け入れる。
 */
internal class YeelightSender(override val strip: LedStrip) : DeviceConnection {

    /**
     * Control socket; it is null after a successful switch to music mode and after disconnect.
     */
    private var socket: Socket? = null
    private var outputStream: OutputStream? = null
    private var reader: BufferedReader? = null

    /**
     * Volatile so that a read on another thread sees the latest value; the other fields carry no
     * such guarantee.
     */
    @Volatile
    private var connected = false
    /**
     * True only after the device answered "ok" and connected back. It lifts the rate limit in send
     * and makes sendColor skip draining responses.
     */
    private var musicMode = false

    // Music Mode 用
    private var musicServer: ServerSocket? = null
    private var musicSocket: Socket? = null
    private var musicOutput: OutputStream? = null

    /**
     * Advances by one per frame even though a frame uses two or three consecutive ids. For
     * example, a frame starting at 5 uses 5, 6, 7 and the next frame starts at 6.
     */
    private var messageId = 1
    /**
     * Only consulted in standard mode.
     */
    private var lastSendTime = 0L

    // 再接続コントロール: 最終再接続試行時刻（ミリ秒）
    private var lastReconnectTime: Long = 0L


    /**
     * lastReconnectTime is not reset, so the next send reconnects only once 10 s have passed since
     * the previous attempt.
     */
    override fun close() {
        disconnect()
        connected = false
        musicMode = false
    }

    override fun send(rgbFrame: ByteArray) {
        if (!connected) {
            // 自動再接続: 切断されていた場合に再度接続を試みる（レート制限付き）
            val nowMs = System.currentTimeMillis()
            // Allows at most one attempt per 10000 ms. After a failed attempt at t=0, every frame
            // until t=10000 is dropped at the check below.
            if (nowMs - lastReconnectTime >= 10000L) {
                lastReconnectTime = nowMs
                Log.i("YeelightSender", "Reconnecting ${strip.name} → ${strip.wledHost}:${strip.wledPort}")
                // Sockets left from a failed send are released before the new connection is
                // opened.
                disconnect()
                musicMode = false
                // Since connected is false here, isConnected really connects and also tries music
                // mode again.
                if (!isConnected()) {
                    Log.w("YeelightSender", "Reconnect failed for ${strip.name}, will retry in ${10000L / 1000}s")
                }
            }
            if (!connected) return // 再接続失敗した場合はこのフレームをスキップ
        }

        // Music Mode ではレート制限なし
        if (musicMode) {
            sendColor(rgbFrame)
            return
        }

        // 通常モード: 約 1 秒 1 回に制限
        val now = System.currentTimeMillis()
        // Within 1000 ms of the last send, the frame is not sent; the first frame after that goes
        // out.
        if (now - lastSendTime < 1000L) {
            return
        }

        // The timestamp is taken before sending, so a failed write still blocks frames for the
        // next second.
        lastSendTime = now

        sendColor(rgbFrame)
    }

    /**
     * musicOutput is preferred over the control stream, and the frame is dropped if neither is
     * open.
     */
    private fun sendColor(rgbFrame: ByteArray) {
        // 送信先はMusic Mode用ソケットが優先
        val out = musicOutput ?: outputStream ?: return

        // 平均 RGB を計算
        var rSum = 0L;
        var gSum = 0L;
        var bSum = 0L;
        var cnt = 0
        // Only whole pixels count, so one or two trailing bytes are ignored. A frame shorter than
        // 3 bytes leaves cnt at 0 and returns before messageId advances.
        val maxSample = rgbFrame.size / 3
        for (i in 0 until maxSample * 3 step 3) {
            if (i + 2 < rgbFrame.size) {
                rSum += rgbFrame[i].toInt() and 0xFF
                gSum += rgbFrame[i + 1].toInt() and 0xFF
                bSum += rgbFrame[i + 2].toInt() and 0xFF
                cnt++
            }
        }
        if (cnt == 0) return

        // For example, pixels (200,100,50) and (100,50,30) average to r=150, g=75, b=40.
        val rAvg = (rSum / cnt).toInt()
        val gAvg = (gSum / cnt).toInt()
        val bAvg = (bSum / cnt).toInt()

        // Removing the common minimum leaves the chroma part: (150,75,40) gives rC=110, gC=35,
        // bC=0, with 40 as the white part.
        val minVal = minOf(rAvg, gAvg, bAvg)
        val rC = (rAvg - minVal)
        val gC = (gAvg - minVal)
        val bC = (bAvg - minVal)

        // 平均色の R/B 比から色温度を求める
        var ctVal = 4000
        // The R/B ratio picks the temperature. For example, 150/40=3.75 gives 2700, a ratio of 1.5
        // gives 4000-650=3350, and 0.8 gives 5000. bAvg=0 counts as ratio 10, and an all-black
        // average keeps 4000.
        if (gAvg + rAvg + bAvg != 0) {
            val ratio = if (bAvg > 0) rAvg.toFloat() / bAvg else 10.0f
            ctVal = if (ratio >= 2.0f) {
                2700
            } else if (ratio >= 1.0f) {
                (4000 - (ratio - 1.0f) * 1300).toInt().coerceIn(2700, 4000)
            } else if (ratio >= 0.5f) {
                ((1.0f - ratio) * 5000 + 4000).toInt().coerceIn(4000, 6500)
            } else {
                6500
            }
        }

        // Packs the chroma as 0xRRGGBB, so (110,35,0) becomes 110*65536+35*256=7217920.
        var rgb = (rC.coerceIn(0, 255) shl 16) or (gC.coerceIn(0, 255) shl 8) or bC.coerceIn(0, 255)

        val maxVal = maxOf(rC, gC, bC)
        // Uses the chroma maximum plus the white part: (110+40)/2=75, scaled to percent as
        // 75*100/255=29 and kept within 1..100.
        var bright = ((maxVal + minVal) / 2).coerceIn(1, 255)

        bright = bright * 100 / 255
        bright = bright.coerceIn(1, 100)

        // Colour temperature alone is used when there is a strong white part with little chroma.
        // The example (min 40, rC 110) fails this test and takes the next branch, which sends ct,
        // rgb and bright.
        val useColorTemp = minVal > 20 && rC < 30 && gC < 30 && bC < 30

        // メッセージ ID はフレームごとに 1 つだけ進める
        val id = messageId
        messageId = id + 1

        val cmd = if (useColorTemp) {
            buildString {
                append("{\"id\":$id,\"method\":\"set_ct_abx\",\"params\":[").append(ctVal).append(",0,0]}\r\n")
                append("{\"id\":${id + 1},\"method\":\"set_bright\",\"params\":[").append(bright).append(",0,0]}\r\n")
            }
        } else if (minVal > 20) {
            buildString {
                append("{\"id\":$id,\"method\":\"set_ct_abx\",\"params\":[").append(ctVal).append(",0,0]}\r\n")
                append("{\"id\":${id + 1},\"method\":\"set_rgb\",\"params\":[").append(rgb).append(",0,0]}\r\n")
                append("{\"id\":${id + 2},\"method\":\"set_bright\",\"params\":[").append(bright).append(",0,0]}\r\n")
            }
        } else {
            buildString {
                append("{\"id\":$id,\"method\":\"set_rgb\",\"params\":[").append(rgb).append(",0,0]}\r\n")
                append("{\"id\":${id + 1},\"method\":\"set_bright\",\"params\":[").append(bright).append(",0,0]}\r\n")
            }
        }

        // A write failure marks the link down and closes all sockets, so the next send goes
        // through the throttled reconnect.
        try {
            out.write(cmd.toByteArray(Charsets.UTF_8))
            out.flush()

            // Music Mode ではレスポンスを待たない
            if (musicMode) return

            // 受信バッファクリア（たまっているレスポンスを捨てる）
            try {
                // Discards only lines already buffered; ready() does not block, and readLine is
                // bounded by the 500 ms socket timeout.
                while (reader!!.ready()) reader!!.readLine()
            } catch (ignored: Exception) {}

        } catch (e: Exception) {
            Log.w("YeelightSender", "Send failed for ${strip.name}: ${e.message}")
            connected = false
            disconnect()
        }
    }

    /**
     * Closes the streams first and the server socket last, each in its own try so that one failure
     * does not skip the rest. It leaves connected and musicMode alone; callers reset those.
     */
    fun disconnect() {
        try { musicOutput?.close() } catch (ignored: Exception) {}
        try { musicSocket?.close() } catch (ignored: Exception) {}
        try { outputStream?.close() } catch (ignored: Exception) {}
        try { reader?.close() } catch (ignored: Exception) {}
        try { socket?.close() } catch (ignored: Exception) {}
        try { musicServer?.close() } catch (ignored: Exception) {}

        musicOutput = null
        musicSocket = null
        outputStream = null
        reader = null
        socket = null
        musicServer = null
    }

    /**
     * Needs outputStream and reader already open, which isConnected provides before calling this.
     * If no local IPv4 address is found, nothing is attempted and standard mode stays in use.
     */
    private fun startMusicMode() {
        // ローカルIP取得
        val localIp = getLocalIpAddress()

        if (localIp != null) {
            try {
                // ポート0で空きポートを確保
                musicServer = ServerSocket(0)
                // The device must connect back within 2000 ms, or accept throws and the catch
                // below closes the server.
                musicServer!!.soTimeout = 2000
                val port = musicServer!!.localPort

                Log.i("YeelightSender", "Music Mode: listening on $localIp:$port for ${strip.name}")

                val setMusicCmd = buildString {
                    append("{\"id\":${messageId++},\"method\":\"set_music\",\"params\":[1,\"")
                    append(localIp)
                    append("\",").append(port).append("]}\r\n")
                }

                outputStream!!.write(setMusicCmd.toByteArray(Charsets.UTF_8))
                outputStream!!.flush()

                // 応答確認を待つ
                try {
                    // Reads one line under the control socket's 500 ms timeout; only a line
                    // containing "ok" enables music mode.
                    val response = reader!!.readLine()
                    if (response != null && response.contains("\"ok\"")) {
                        // 接続受け入れ
                        musicSocket = musicServer!!.accept()
                        musicSocket!!.tcpNoDelay = true
                        musicOutput = musicSocket!!.getOutputStream()
                        musicMode = true

                        // 以降は Music Mode ソケットのみ使う

                        try { musicServer?.close() } catch (ignored: Exception) {} // サーバソケットはもう不要
                        musicServer = null

                        // 通常の制御用ソケットは閉じてしまう
                        try { reader?.close(); outputStream?.close(); socket?.close() } catch (ignored: Exception) {}
                        socket = null
                        outputStream = null
                        reader = null
                    } else {
                        Log.w("YeelightSender", "Music Mode rejected by device: $response")
                        musicServer?.close()
                        musicServer = null
                    }
                } catch (e: Exception) {
                    Log.w("YeelightSender", "Music Mode response error: ${e.message}")
                    musicServer?.close()
                    musicServer = null
                }

            } catch (e: Exception) {
                Log.w("YeelightSender", "Music Mode setup failed: ${e.message}")
                try { musicServer?.close() } catch (ignored: Exception) {}
                musicServer = null
                musicMode = false
            }
        }
    }

    // ループバック以外で稼働中のインターフェースから IPv4 アドレスを探す
    private fun getLocalIpAddress(): String? {
        // Returns the first non-loopback address containing a dot found on an up, non-virtual
        // interface, in enumeration order, or null if there is none or on any error.
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            if (interfaces != null) {
                while (interfaces.hasMoreElements()) {
                    val ni = interfaces.nextElement()
                    if (!ni.isLoopback && !ni.isVirtual && ni.isUp) {
                        val addresses = ni.inetAddresses
                        while (addresses.hasMoreElements()) {
                            val address = addresses.nextElement()
                            if (!address.isLoopbackAddress && address.hostAddress.contains('.')) {
                                return address.hostAddress
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.w("YeelightSender", "getLocalIpAddress error: ${e.message}")
        }
        return null
    }

    // 未接続なら接続し、続けて Music Mode を試みる
    override fun isConnected(): Boolean {
        // Has a side effect: when not connected, it connects. It returns true even if music mode
        // failed.
        if (connected) return true
        try {
            socket = Socket(strip.wledHost, strip.wledPort)
            socket!!.tcpNoDelay = true
            // The 500 ms timeout bounds reader reads: the response to set_music and the draining
            // in sendColor.
            socket!!.soTimeout = 500

            outputStream = socket!!.getOutputStream()
            reader = BufferedReader(InputStreamReader(socket!!.getInputStream()))
            // Set before trying music mode, so a music mode failure leaves the standard connection
            // usable.
            connected = true
            Log.i("YeelightSender", "Connected: ${strip.name} -> ${strip.wledHost}:${strip.wledPort}")

            // 接続したら即座にMusic Mode確立を試みる
            startMusicMode()
            if (musicMode) {
                Log.i("YeelightSender", "Music Mode enabled: ${strip.name} (no rate limit)")
            } else {
                Log.i("YeelightSender", "Music Mode failed, using standard mode (1 FPS limit): ${strip.name}")
            }
            return true
        } catch (e: Exception) {
            Log.w("YeelightSender", "Connect failed for ${strip.name}: ${e.message}")
            connected = false
            return false
        }
    }

}
