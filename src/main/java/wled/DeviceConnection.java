/*
 * Contract for a device link: connection check, close, the attached LedStrip, and sending raw
 * bytes.
 */
package wled;

import com.cytelor.ambient.data.LedStrip;

public interface DeviceConnection {
   boolean isConnected();

   void close();

   LedStrip getStrip();

   void send(byte[] data);

}
