/*
 * Stand-in for the emoji API server (listTags.do, listHots.do, listPics.do under /portal/ime/) and
 * its image host, which are not reachable. A small local HTTP server on 127.0.0.1 that serves what
 * it is given: a folder whose sub-folders are the tags, each holding GIFs. For every GIF it makes a
 * still (first frame, PNG) and a smaller GIF with javax.imageio; the original is the big picture.
 * Hot tags are the tags that hold GIFs, the fullest first. Point the app at it with the
 * "emoji_api_base" value in the app's settings file (see NetworkEmojiProvider.apiBase()).
 */
package com.duapps.gifmaker.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.w3c.dom.Node;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

public class EmojiServer {
    /** Longest side of the small GIF and the still, in pixels. */
    private static final int SMALL = 150;
    private static final String GIF_FORMAT = "javax_imageio_gif_image_1.0";

    private static class Pic {
        int width, height;
        byte[] data;
    }

    private static class Gif {
        int id;
        File file;
        Pic big, small, still;
    }

    private static class Tag {
        int id;
        String name;
        List<Gif> gifs = new ArrayList<>();
    }

    private final List<Tag> tags = new ArrayList<>();
    private final List<Gif> gifs = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String base;

    /** Reads the folder, makes the stills and small GIFs, and returns the base URL to point the app at. */
    public String start(File folder) throws IOException {
        File[] dirs = folder.listFiles(File::isDirectory);
        Arrays.sort(dirs);
        for (File dir : dirs) {
            Tag tag = new Tag();
            tag.id = tags.size() + 1;
            tag.name = dir.getName();
            File[] files = dir.listFiles((d, n) -> n.toLowerCase().endsWith(".gif"));
            Arrays.sort(files);
            for (File f : files) {
                Gif gif = new Gif();
                gif.file = f;
                try {
                    makePics(gif);
                } catch (IOException | RuntimeException e) {
                    System.err.println("EmojiServer: skipping " + f + ": " + e);
                    continue;
                }
                gif.id = gifs.size() + 1;
                gifs.add(gif);
                tag.gifs.add(gif);
            }
            tags.add(tag);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Path and query of each request served, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        // Raw, as a "//portal/..." target would parse as an authority; the default base ends in "/".
        String[] target = ex.getRequestURI().toString().split("\\?", 2);
        String path = target[0].replaceAll("/+", "/"), query = target.length > 1 ? target[1] : null;
        requests.add(path + (query == null ? "" : "?" + query));
        try {
            if (path.equals("/portal/ime/listTags.do")) {
                send(ex, 200, "application/json; charset=utf-8", tagsJson(tags).getBytes("UTF-8"));
            } else if (path.equals("/portal/ime/listHots.do")) {
                List<Tag> hot = new ArrayList<>();
                for (Tag t : tags) {
                    if (!t.gifs.isEmpty()) {
                        hot.add(t);
                    }
                }
                hot.sort((a, b) -> b.gifs.size() - a.gifs.size());
                send(ex, 200, "application/json; charset=utf-8", tagsJson(hot).getBytes("UTF-8"));
            } else if (path.equals("/portal/ime/listPics.do")) {
                send(ex, 200, "application/json; charset=utf-8", picsJson(param(query, "tagId")).getBytes("UTF-8"));
            } else if (path.matches("/files/\\d+/(big\\.gif|small\\.gif|still\\.png)")) {
                String[] parts = path.split("/");
                int id = Integer.parseInt(parts[2]);
                if (id < 1 || id > gifs.size()) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                Gif gif = gifs.get(id - 1);
                byte[] data = parts[3].startsWith("big") ? Files.readAllBytes(gif.file.toPath())
                        : parts[3].startsWith("small") ? gif.small.data : gif.still.data;
                send(ex, 200, parts[3].endsWith(".png") ? "image/png" : "image/gif", data);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String kv : query.split("&")) {
                if (kv.startsWith(name + "=")) {
                    return kv.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static String tagsJson(List<Tag> list) {
        StringBuilder sb = new StringBuilder("[");
        for (Tag t : list) {
            sb.append(sb.length() > 1 ? "," : "").append("{\"id\":").append(t.id)
                    .append(",\"name\":").append(JSONObject.quote(t.name)).append('}');
        }
        return sb.append(']').toString();
    }

    /** An unknown or missing tag id answers "success":false, which the app treats as an error. */
    private String picsJson(String tagId) {
        Tag tag = null;
        for (Tag t : tags) {
            if (String.valueOf(t.id).equals(tagId)) {
                tag = t;
            }
        }
        StringBuilder sb = new StringBuilder("{\"success\":").append(tag != null).append(",\"rows\":[");
        if (tag != null) {
            for (Gif g : tag.gifs) {
                sb.append(g == tag.gifs.get(0) ? "" : ",").append("{\"id\":").append(g.id)
                        .append(",\"smallStillPic\":").append(picJson(g, g.still, 0, "still.png"))
                        .append(",\"smallPic\":").append(picJson(g, g.small, 1, "small.gif"))
                        .append(",\"bigPic\":").append(picJson(g, g.big, 2, "big.gif")).append('}');
            }
        }
        return sb.append("]}").toString();
    }

    /** Each picture has its own id (three per GIF); "path" is its full URL. */
    private String picJson(Gif g, Pic p, int kind, String file) {
        return "{\"id\":" + (g.id * 3 + kind) + ",\"width\":" + p.width + ",\"height\":" + p.height
                + ",\"path\":" + JSONObject.quote(base + "/files/" + g.id + "/" + file) + "}";
    }

    /**
     * Composes each frame onto the logical screen and writes it, scaled, to the small GIF (fixed
     * 256-colour palette); the first one, scaled, is also the still.
     */
    private static void makePics(Gif gif) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif.file);
             ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            reader.setInput(in, false);
            int count = reader.getNumImages(true);
            if (count < 1) {
                throw new IOException("no frames");
            }
            int w = reader.getWidth(0), h = reader.getHeight(0);
            Node screen = find(reader.getStreamMetadata() == null ? null
                    : reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            if (screen != null) {
                w = Math.max(w, attr(screen, "logicalScreenWidth"));
                h = Math.max(h, attr(screen, "logicalScreenHeight"));
            }
            double scale = Math.min(1.0, (double) SMALL / Math.max(w, h));
            int sw = Math.max(1, (int) Math.round(w * scale)), sh = Math.max(1, (int) Math.round(h * scale));
            gif.big = pic(w, h, null);
            writer.setOutput(ios);
            writer.prepareWriteSequence(null);
            BufferedImage canvas = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < count; i++) {
                BufferedImage frame = reader.read(i);
                Node tree = reader.getImageMetadata(i).getAsTree(GIF_FORMAT);
                Node desc = find(tree, "ImageDescriptor"), gce = find(tree, "GraphicControlExtension");
                int x = attr(desc, "imageLeftPosition"), y = attr(desc, "imageTopPosition");
                String disposal = gce == null ? "none" : ((IIOMetadataNode) gce).getAttribute("disposalMethod");
                BufferedImage before = disposal.equals("restoreToPrevious") ? scale(canvas, w, h, BufferedImage.TYPE_INT_ARGB) : null;
                canvas.createGraphics().drawImage(frame, x, y, null);
                if (i == 0) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(scale(canvas, sw, sh, BufferedImage.TYPE_INT_RGB), "png", png);
                    gif.still = pic(sw, sh, png.toByteArray());
                }
                BufferedImage small = scale(canvas, sw, sh, BufferedImage.TYPE_BYTE_INDEXED);
                IIOMetadata md = writer.getDefaultImageMetadata(new ImageTypeSpecifier(small), null);
                IIOMetadataNode root = (IIOMetadataNode) md.getAsTree(GIF_FORMAT);
                IIOMetadataNode control = child(root, "GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", gce == null ? "10" : ((IIOMetadataNode) gce).getAttribute("delayTime"));
                control.setAttribute("transparentColorIndex", "0");
                if (i == 0) {
                    IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                    loop.setAttribute("applicationID", "NETSCAPE");
                    loop.setAttribute("authenticationCode", "2.0");
                    loop.setUserObject(new byte[] {1, 0, 0});
                    child(root, "ApplicationExtensions").appendChild(loop);
                }
                md.setFromTree(GIF_FORMAT, root);
                writer.writeToSequence(new IIOImage(small, null, md), null);
                if (disposal.equals("restoreToBackgroundColor")) {
                    Graphics2D g = canvas.createGraphics();
                    g.setComposite(java.awt.AlphaComposite.Clear);
                    g.fillRect(x, y, frame.getWidth(), frame.getHeight());
                    g.dispose();
                } else if (before != null) {
                    canvas = before;
                }
            }
            writer.endWriteSequence();
        } finally {
            reader.dispose();
            writer.dispose();
        }
        gif.small = pic(gif.still.width, gif.still.height, out.toByteArray());
    }

    private static Pic pic(int w, int h, byte[] data) {
        Pic p = new Pic();
        p.width = w;
        p.height = h;
        p.data = data;
        return p;
    }

    private static BufferedImage scale(BufferedImage src, int w, int h, int type) {
        BufferedImage dst = new BufferedImage(w, h, type);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        if (type != BufferedImage.TYPE_INT_ARGB) {
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, w, h);
        }
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return dst;
    }

    private static Node find(Node node, String name) {
        for (Node c = node == null ? null : node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    private static IIOMetadataNode child(IIOMetadataNode root, String name) {
        Node n = find(root, name);
        if (n == null) {
            n = new IIOMetadataNode(name);
            root.appendChild(n);
        }
        return (IIOMetadataNode) n;
    }

    private static int attr(Node node, String name) {
        return Integer.parseInt(((IIOMetadataNode) node).getAttribute(name));
    }
}
