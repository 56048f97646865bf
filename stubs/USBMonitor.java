package com.jiangdg.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the USB camera library's device monitor (com.jiangdg.usb.USBMonitor, not served by
 * any registry here); only the members the app calls (app/camera). It reports the capture card that
 * the setting {@code ambient.uvc.card} describes ("VID:PID" in hex, e.g. "534d:2109"; by default any
 * attached device with a USB video interface), looked up in the system's UsbManager (under
 * Robolectric, ShadowUsbManager.addOrUpdateUsbDevice puts it there):
 * <ul>
 * <li>register(): onAttach for that card if attached, and later attach/detach broadcasts;</li>
 * <li>requestPermission(): the user's answer is the setting {@code ambient.uvc.permission}
 *     ("grant" by default: onConnect with an opened block; "deny": onCancel);</li>
 * <li>openDevice(): a control block whose descriptor is a positive number until it is closed.</li>
 * </ul>
 * The camera's frames come from {@link com.jiangdg.uvc.UVCCamera}.
 */
public final class USBMonitor {

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onDetach(UsbDevice device);

        void onCancel(UsbDevice device);
    }

    private static final AtomicInteger NEXT_FD = new AtomicInteger(100);

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnDeviceConnectListener listener;
    private final List<UsbControlBlock> blocks = new ArrayList<>();
    private BroadcastReceiver receiver;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    public void setOnDeviceConnectListener(OnDeviceConnectListener listener) {
        this.listener = listener;
    }

    /** Starts watching: the card attached now is reported (onAttach), later ones by broadcast. */
    public synchronized void register() {
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device == null || !isTheCard(device)) return;
                OnDeviceConnectListener l = listener;
                if (l == null) return;
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                    l.onAttach(device);
                } else {
                    closeBlocks(device, l);
                    l.onDetach(device);
                }
            }
        };
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else context.registerReceiver(receiver, filter);
        handler.post(() -> {
            UsbDevice card = findCard();
            OnDeviceConnectListener l = listener;
            if (card != null && l != null && receiver != null) l.onAttach(card);
        });
    }

    public synchronized void unregister() {
        if (receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        receiver = null;
        synchronized (blocks) {
            for (UsbControlBlock b : blocks) b.close();
            blocks.clear();
        }
    }

    /** The library's posted attach (R8 name a): the listener hears of [device] if one is set. */
    public static void a(USBMonitor monitor, UsbDevice device) {
        OnDeviceConnectListener l = monitor.listener;
        if (l != null) l.onAttach(device);
    }

    /** The user's answer comes on the main thread: onConnect (granted) or onCancel (denied). */
    public boolean requestPermission(UsbDevice device) {
        boolean grant = !"deny".equals(System.getProperty("ambient.uvc.permission", "grant"));
        handler.post(() -> {
            OnDeviceConnectListener l = listener;
            if (l == null) return;
            if (grant) l.onConnect(device, openDevice(device), true);
            else l.onCancel(device);
        });
        return false;
    }

    public UsbControlBlock openDevice(UsbDevice device) {
        UsbControlBlock block = new UsbControlBlock(device, NEXT_FD.getAndIncrement());
        synchronized (blocks) {
            blocks.add(block);
        }
        return block;
    }

    private void closeBlocks(UsbDevice device, OnDeviceConnectListener l) {
        List<UsbControlBlock> closed = new ArrayList<>();
        synchronized (blocks) {
            for (UsbControlBlock b : blocks) {
                if (b.device.getDeviceName().equals(device.getDeviceName())) closed.add(b);
            }
            blocks.removeAll(closed);
        }
        for (UsbControlBlock b : closed) {
            b.close();
            l.onDisconnect(device, b);
        }
    }

    private UsbDevice findCard() {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) return null;
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (isTheCard(d)) return d;
        }
        return null;
    }

    private static boolean isTheCard(UsbDevice d) {
        String card = System.getProperty("ambient.uvc.card", "");
        if (!card.isEmpty()) {
            String[] vp = card.split(":");
            return vp.length == 2 && d.getVendorId() == Integer.parseInt(vp[0].trim(), 16)
                && d.getProductId() == Integer.parseInt(vp[1].trim(), 16);
        }
        for (int i = 0; i < d.getInterfaceCount(); i++) {
            if (d.getInterface(i).getInterfaceClass() == 14) return true;
        }
        return false;
    }

    /** An opened card: the descriptor stays positive until close(). */
    public static final class UsbControlBlock {
        final UsbDevice device;
        private volatile int fd;

        UsbControlBlock(UsbDevice device, int fd) {
            this.device = device;
            this.fd = fd;
        }

        public UsbDevice getDevice() {
            return device;
        }

        public int getFileDescriptor() {
            return fd;
        }

        public void claimInterface(UsbInterface intf, boolean force) {
            if (fd <= 0) throw new IllegalStateException("closed");
        }

        public void releaseInterface(UsbInterface intf) {
            if (fd <= 0) throw new IllegalStateException("closed");
        }

        public void close() {
            fd = -1;
        }
    }
}
