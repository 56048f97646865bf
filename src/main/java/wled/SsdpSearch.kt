/*
 * Sends one SSDP M-SEARCH datagram and collects replies, handing each reply's text and sender IP
 * to a parser on SsdpDiscovery. mode picks the port, the search target and the parser. Only the
 * first reply from each IP that parses to non-null is kept. Timeouts end collection normally,
 * while any other error is logged and whatever was gathered so far is returned.
 */
package wled

import android.util.Log
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException

// mode 0 searches for bridges on port 1900, any other mode for bulbs on port 1982
internal class SsdpSearch(
    private val mode: Int,
    private val finder: SsdpDiscovery,
) {
    fun search(): List<Any> = when (mode) {
        0 -> scan(1900, "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nST: ssdp:all\r\nMX: 2\r\n\r\n") { res, ip -> finder.parseBridgeResponse(res, ip) }
        else -> scan(1982, "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1982\r\nMAN: \"ssdp:discover\"\r\nST: wifi_bulb\r\nMX: 2\r\n\r\n") { res, ip -> finder.parseYeelightResponse(res, ip) }
    }

    private fun scan(port: Int, payload: String, parse: (String, String) -> Any?): List<Any> {
        val results = ArrayList<Any>()
        val seen = LinkedHashSet<String>()
        var sock: DatagramSocket? = null
        try {
            sock = DatagramSocket().apply {
                // The timeout applies to each receive, not to the whole search: replies at 1 s and
                // 3 s keep it open until about 5.5 s, and it ends once 2.5 s pass with no packet.
                soTimeout = 2500
                broadcast = true
            }
            val data = payload.toByteArray(Charsets.UTF_8)
            // The system property ambient.ssdp.group sends the search to another address (e.g. a
            // stand-in on loopback); by default it goes to the SSDP multicast group.
            val group = InetAddress.getByName(System.getProperty("ambient.ssdp.group", "239.255.255.250"))
            sock.send(DatagramPacket(data, data.size, group, port))
            // Replies longer than 4096 bytes are cut to the buffer size before parsing.
            val buf = ByteArray(4096)
            val pkt = DatagramPacket(buf, buf.size)
            while (true) {
                try {
                    sock.receive(pkt)
                    val resp = String(buf, 0, pkt.length, Charsets.UTF_8)
                    val ip = pkt.address.hostAddress ?: continue
                    // An IP goes into seen only after a successful parse, so a sender whose first
                    // reply parses to null can still match with a later reply.
                    if (seen.contains(ip)) continue
                    val parsed = parse(resp, ip)
                    if (parsed != null) {
                        seen.add(ip)
                        results.add(parsed)
                    }
                } catch (e: SocketTimeoutException) {
                    // A receive timeout is the normal end of the search, not an error.
                    break
                }
            }
        } catch (e: Exception) {
            Log.w("SsdpDiscovery", "M-SEARCH error: ${e.message}")
        } finally {
            // The socket is closed on every exit path, including after a failed send.
            sock?.close()
        }
        return results
    }
}
