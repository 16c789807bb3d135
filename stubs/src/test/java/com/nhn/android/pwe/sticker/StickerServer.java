package com.nhn.android.pwe.sticker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands for the sticker server on 127.0.0.1: the version file ("version:N"), the metadata XML of
 * its sticker sets (each set's two category icons and each sticker's image, big image and
 * thumbnail under its own URLs) and those images, solid PNGs it makes itself, one colour per set.
 * start() points ncamera.sticker_server_url (version) and ncamera.sticker_server_key (XML) at it.
 */
public final class StickerServer {

    private final HttpServer server;
    /** set id -> sticker ids */
    private final Map<String, String[]> sets = new LinkedHashMap<>();
    private final int version;
    /** Paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** When set, the metadata XML is served malformed: its first set's end tag doesn't match. */
    public volatile boolean metadataMalformed;

    private StickerServer(int version) throws IOException {
        this.version = version;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/camera/", this::handle);
        server.start();
    }

    /** Starts a server of the given version holding the sets given as set id, sticker ids... */
    public static StickerServer start(int version, Map<String, String[]> sets) throws IOException {
        StickerServer s = new StickerServer(version);
        s.sets.putAll(sets);
        System.setProperty("ncamera.sticker_server_url", s.base() + "version.txt");
        System.setProperty("ncamera.sticker_server_key", s.base() + "metadata.xml");
        return s;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/camera/";
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("ncamera.sticker_server_url");
        System.clearProperty("ncamera.sticker_server_key");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/camera/".length());
        requests.add(path);
        byte[] body = null;
        if (path.equals("version.txt")) {
            body = ("version:" + version + "\n").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("metadata.xml")) {
            String xml = metadata();
            body = (metadataMalformed ? xml.replaceFirst("</stickerset>", "</sticker>") : xml).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".png")) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
            int size = name.endsWith("_thumb") ? 16 : name.endsWith("_big") ? 96 : 48;
            String set = setOf(name);
            if (set != null) {
                body = png(size, size, 0xFF000000 | (set.hashCode() & 0xFFFFFF));
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The set a file name (icon or sticker image) belongs to, or null. */
    private String setOf(String name) {
        for (Map.Entry<String, String[]> set : sets.entrySet()) {
            if (name.equals("icon_" + set.getKey()) || name.equals("icon_" + set.getKey() + "_inactive")) {
                return set.getKey();
            }
            for (String id : set.getValue()) {
                if (name.equals(id) || name.equals(id + "_big") || name.equals(id + "_thumb")) {
                    return set.getKey();
                }
            }
        }
        return null;
    }

    private String metadata() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<nhn-stickers>\n<expire>3600</expire>\n");
        for (Map.Entry<String, String[]> set : sets.entrySet()) {
            String id = set.getKey();
            xml.append("<stickerset id=\"").append(id).append("\"><meta><name lang=\"en\">").append(id)
                    .append("</name><icon>").append(base()).append("icons/icon_").append(id).append(".png</icon>")
                    .append("<icon mode=\"inactive\">").append(base()).append("icons/icon_").append(id)
                    .append("_inactive.png</icon><hash>").append(id.hashCode()).append("</hash><useat>camera</useat></meta>\n");
            int position = 0;
            for (String sticker : set.getValue()) {
                xml.append("<sticker id=\"").append(sticker).append("\"><useat>camera</useat><position>").append(position++)
                        .append("</position><name lang=\"en\">").append(sticker).append("</name>")
                        .append("<imageurl>").append(base()).append("images/").append(sticker).append(".png</imageurl>")
                        .append("<bigimageurl>").append(base()).append("images/").append(sticker).append("_big.png</bigimageurl>")
                        .append("<thumbnailurl>").append(base()).append("images/").append(sticker).append("_thumb.png</thumbnailurl>")
                        .append("<hash>").append(sticker.hashCode()).append("</hash></sticker>\n");
            }
            xml.append("</stickerset>\n");
        }
        return xml.append("</nhn-stickers>\n").toString();
    }

    /** A solid ARGB PNG. */
    static byte[] png(int width, int height, int argb) throws IOException {
        byte[] raw = new byte[height * (1 + width * 4)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (argb >> 16);
                raw[i++] = (byte) (argb >> 8);
                raw[i++] = (byte) argb;
                raw[i++] = (byte) (argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] { 8, 6, 0, 0, 0 }).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
