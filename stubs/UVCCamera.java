package com.jiangdg.uvc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Surface;
import com.jiangdg.usb.USBMonitor;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the USB camera library's UVC camera (com.jiangdg.uvc.UVCCamera, not served by any
 * registry here); only the members the app calls (app/camera). The card's picture is the image file
 * that the setting {@code ambient.uvc.image} names (a binary PPM "P6", or any format BitmapFactory
 * reads); the sizes it offers are {@code ambient.uvc.sizes} ("640x360,1280x720,1920x1080" by
 * default). After startPreview() the frame callback gets that picture, scaled to the preview size,
 * {@code maxFps} times a second in the pixel format asked for (PIXEL_FORMAT_RGBX: 4 bytes a pixel,
 * R, G, B, 0xFF). The card is found by {@link USBMonitor}.
 */
public final class UVCCamera {

    public static final int PIXEL_FORMAT_RGBX = 3;

    /** The library's frame callback: one frame a call, in the format given to setFrameCallback. */
    public interface IFrameCallback {
        void onFrame(ByteBuffer frame);
    }

    private USBMonitor.UsbControlBlock block;
    private int[] image;
    private int imageW;
    private int imageH;
    private int width = 640;
    private int height = 480;
    private int fps = 30;
    private Surface surface;
    private volatile IFrameCallback callback;
    private volatile int pixelFormat;
    private volatile Thread streamer;

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        if (ctrlBlock == null || ctrlBlock.getFileDescriptor() <= 0) throw new IllegalStateException("device not open");
        String path = System.getProperty("ambient.uvc.image", "");
        if (path.isEmpty()) throw new IllegalStateException("no picture: ambient.uvc.image not set");
        try {
            readImage(path);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path + ": " + e.getMessage());
        }
        block = ctrlBlock;
    }

    /** The sizes as the library reports them: {"formats":[{"type":6,"size":["WxH",...]}]}. */
    public String getSupportedSize() {
        if (block == null) return null;
        StringBuilder sb = new StringBuilder("{\"formats\":[{\"index\":1,\"type\":6,\"default\":1,\"size\":[");
        String[] sizes = sizes();
        for (int i = 0; i < sizes.length; i++) sb.append(i == 0 ? "" : ",").append('"').append(sizes[i].trim()).append('"');
        return sb.append("]}]}").toString();
    }

    public synchronized void setPreviewSize(int w, int h, int minFps, int maxFps, int frameFormat, float bandwidth) {
        if (block == null) throw new IllegalStateException("not open");
        boolean offered = false;
        for (String s : sizes()) offered |= s.trim().equals(w + "x" + h);
        if (!offered) throw new IllegalArgumentException("unsupported size " + w + "x" + h);
        width = w;
        height = h;
        fps = Math.max(1, maxFps);
    }

    public void setPreviewDisplay(Surface surface) {
        this.surface = surface;
    }

    public void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        if (callback != null && pixelFormat != PIXEL_FORMAT_RGBX) {
            throw new IllegalArgumentException("pixel format " + pixelFormat + " not offered by the stand-in");
        }
        this.pixelFormat = pixelFormat;
        this.callback = callback;
    }

    public synchronized void startPreview() {
        if (block == null || image == null) throw new IllegalStateException("not open");
        if (streamer != null) return;
        final ByteBuffer frame = ByteBuffer.allocateDirect(width * height * 4);
        fillRgbx(frame, width, height);
        final long interval = 1000L / fps;
        Thread t = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted() && block != null && block.getFileDescriptor() > 0) {
                IFrameCallback cb = callback;
                if (cb != null) {
                    frame.clear();
                    cb.onFrame(frame);
                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "uvc-stand-in");
        t.setDaemon(true);
        streamer = t;
        t.start();
    }

    public synchronized void stopPreview() {
        Thread t = streamer;
        streamer = null;
        if (t != null) t.interrupt();
    }

    public synchronized void destroy() {
        stopPreview();
        callback = null;
        surface = null;
        block = null;
        image = null;
    }

    private static String[] sizes() {
        return System.getProperty("ambient.uvc.sizes", "640x360,1280x720,1920x1080").split(",");
    }

    private void fillRgbx(ByteBuffer out, int w, int h) {
        for (int y = 0; y < h; y++) {
            int sy = y * imageH / h;
            for (int x = 0; x < w; x++) {
                int p = image[sy * imageW + x * imageW / w];
                out.put((byte) (p >> 16)).put((byte) (p >> 8)).put((byte) p).put((byte) 0xFF);
            }
        }
        out.flip();
    }

    private void readImage(String path) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (in.read() == 'P' && in.read() == '6') {
                int w = ppmInt(in), h = ppmInt(in), max = ppmInt(in);
                int[] px = new int[w * h];
                for (int i = 0; i < px.length; i++) {
                    int r = in.readUnsignedByte() * 255 / max, g = in.readUnsignedByte() * 255 / max, b = in.readUnsignedByte() * 255 / max;
                    px[i] = (r << 16) | (g << 8) | b;
                }
                image = px;
                imageW = w;
                imageH = h;
                return;
            }
        }
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null || bmp.getWidth() <= 0) throw new IOException("not an image");
        imageW = bmp.getWidth();
        imageH = bmp.getHeight();
        image = new int[imageW * imageH];
        bmp.getPixels(image, 0, imageW, 0, 0, imageW, imageH);
    }

    private static int ppmInt(DataInputStream in) throws IOException {
        int c = in.read();
        while (c == '#' || Character.isWhitespace(c)) {
            if (c == '#') while (c != '\n' && c != -1) c = in.read();
            c = in.read();
        }
        int v = 0;
        while (c >= '0' && c <= '9') {
            v = v * 10 + (c - '0');
            c = in.read();
        }
        return v;
    }
}
