// Stand-in of the app's back end, written for local runs and tests (not the real server's code).
// Makes the media it serves: a small MP4 (ftyp + mdat), an HLS playlist, WebVTT captions, an MP3
// (ID3 tag + MPEG frames) and JPEG pictures. Same name in, same bytes out.
package standin;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import javax.imageio.ImageIO;

final class Media {
    static final int[] HEIGHTS = {270, 360, 540};

    private Media() {
    }

    static int width(int height) {
        return height * 16 / 9;
    }

    static int mp4Size(int height) {
        return 32 + 8 + height * 100;
    }

    static byte[] mp4(String id, int height) {
        ByteBuffer b = ByteBuffer.allocate(mp4Size(height));
        b.putInt(32).put(ascii("ftypisom")).putInt(0x200).put(ascii("isomiso2avc1mp41"));
        byte[] payload = new byte[height * 100];
        new Random(id.hashCode() * 31L + height).nextBytes(payload);
        b.putInt(8 + payload.length).put(ascii("mdat")).put(payload);
        return b.array();
    }

    static byte[] hls(String id, long durationMs) {
        long sec = (durationMs + 999) / 1000;
        return ascii("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:" + sec
                + "\n#EXTINF:" + sec + ".0,\n" + id + "_360.mp4\n#EXT-X-ENDLIST\n");
    }

    static byte[] vtt(String name, long durationMs) {
        StringBuilder b = new StringBuilder("WEBVTT\n");
        for (long t = 0; t < durationMs; t += 5000) {
            b.append('\n').append(time(t)).append(" --> ").append(time(Math.min(t + 5000, durationMs)))
                    .append('\n').append(name).append(" (").append(t / 1000).append(" s)\n");
        }
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String time(long ms) {
        return String.format("%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** ID3v2.3 tag with title and artist, then 40 MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz). */
    static byte[] mp3(String title, String artist) {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        id3Frame(frames, "TIT2", title);
        id3Frame(frames, "TPE1", artist);
        int tagSize = frames.size();
        ByteBuffer b = ByteBuffer.allocate(10 + tagSize + 40 * 417);
        b.put(ascii("ID3")).put((byte) 3).put((byte) 0).put((byte) 0);
        for (int shift = 21; shift >= 0; shift -= 7) b.put((byte) ((tagSize >> shift) & 0x7f));
        b.put(frames.toByteArray());
        for (int f = 0; f < 40; f++) {
            b.putInt(0xFFFB9064).put(new byte[413]);
        }
        return b.array();
    }

    private static void id3Frame(ByteArrayOutputStream out, String id, String text) {
        byte[] t = text.getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer b = ByteBuffer.allocate(11 + t.length);
        b.put(ascii(id)).putInt(t.length + 1).putShort((short) 0).put((byte) 0).put(t);
        out.write(b.array(), 0, b.capacity());
    }

    static byte[] jpeg(String name, int w, int h) {
        Random r = new Random(name.hashCode());
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(r.nextInt(0xffffff)), w, h, new Color(r.nextInt(0xffffff))));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
