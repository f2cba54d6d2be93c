/*
 * Stand-in for the GIF feed API server (listCategories.do, listTrendingPics.do, listByTag.do,
 * listByCategory.do, getPicDetail.do, listSimilars.do under /portal/gif/) and its image host, which
 * are not reachable. A small local HTTP server on 127.0.0.1 that serves what it is given: a folder
 * whose sub-folders are the categories, their sub-folders the tags, each holding GIFs (GIFs deeper
 * count for their tag; GIFs above the tag level have no tag). Every GIF is in Trending. Width and
 * height come from the GIF's header, the still (first frame, PNG) is made with javax.imageio.
 * Ids are positions in the sorted folder walk. Point the app at it with ApiUrlBuilder.setBaseUrl.
 */
package com.duapps.giffeed.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class FeedServer {
    private static final String API = "/portal/gif/";

    /** A category (depth 1 folder) or a tag (depth 2 folder). */
    private static class Group {
        final int id;
        final String name;
        final List<Group> tags = new ArrayList<>();
        final List<Gif> gifs = new ArrayList<>();

        Group(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static class Gif {
        final int id;
        final File file;
        final Group tag;

        Gif(int id, File file, Group tag) {
            this.id = id;
            this.file = file;
            this.tag = tag;
        }
    }

    private HttpServer server;
    private File root;
    private String base;
    private final List<Group> categories = new ArrayList<>();
    private final List<Group> tags = new ArrayList<>();
    private final List<Gif> gifs = new ArrayList<>();

    /** Serves the folder and returns the base URL, e.g. "http://127.0.0.1:40123". */
    public String start(File folder) throws IOException {
        root = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        scan();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/pics/")) {
            String name = path.substring(6);
            Gif gif = gif(name.replaceFirst("\\.(gif|png)$", ""));
            if (gif == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else if (name.endsWith(".gif")) {
                send(ex, 200, "image/gif", Files.readAllBytes(gif.file.toPath()));
            } else {
                send(ex, 200, "image/png", still(gif));
            }
            return;
        }
        String json = null;
        switch (path.startsWith(API) ? path.substring(API.length()) : "") {
            case "listCategories.do":
                List<String> list = new ArrayList<>();
                for (Group c : categories) {
                    list.add(tagJson(c));
                }
                json = "[" + String.join(",", list) + "]";
                break;
            case "listTrendingPics.do":
                json = page(gifs, q);
                break;
            case "listByTag.do":
                Group tag = find(tags, q.get("tagId"));
                json = page(tag == null ? new ArrayList<>() : tag.gifs, q);
                break;
            case "listByCategory.do":
                Group cat = find(categories, q.get("categoryId"));
                List<String> groups = new ArrayList<>();
                for (Group t : slice(cat == null ? new ArrayList<>() : cat.tags, q)) {
                    groups.add("{\"tag\":" + tagJson(t) + ",\"picAds\":{\"pics\":" + items(t.gifs) + "}}");
                }
                json = "[" + String.join(",", groups) + "]";
                break;
            case "getPicDetail.do":
                Gif gif = gif(q.get("picId"));
                json = gif == null ? null : item(gif);
                break;
            case "listSimilars.do":
                Gif pic = gif(q.get("picId"));
                List<Gif> similar = new ArrayList<>();
                if (pic != null && pic.tag != null) {
                    similar.addAll(pic.tag.gifs);
                    similar.remove(pic);
                }
                json = page(similar, q);
                break;
            default:
        }
        if (json == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads the folder again on each request, so files added meanwhile are served. */
    private void scan() {
        categories.clear();
        tags.clear();
        gifs.clear();
        walk(root, 0, null);
    }

    private void walk(File dir, int depth, Group tag) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                Group group = tag;
                if (depth == 0) {
                    categories.add(new Group(categories.size() + 1, f.getName()));
                } else if (depth == 1) {
                    group = new Group(tags.size() + 1, f.getName());
                    tags.add(group);
                    categories.get(categories.size() - 1).tags.add(group);
                }
                walk(f, depth + 1, group);
            } else if (f.getName().toLowerCase().endsWith(".gif")) {
                Gif gif = new Gif(gifs.size() + 1, f, tag);
                gifs.add(gif);
                if (tag != null) {
                    tag.gifs.add(gif);
                }
            }
        }
    }

    /** One page of items: the requested page echoed, the total, and the page's pics. */
    private String page(List<Gif> list, Map<String, String> q) {
        return "{\"pageNumber\":" + number(q.get("pageNumber"), 0) + ",\"totalCount\":" + list.size()
                + ",\"pics\":" + items(slice(list, q)) + "}";
    }

    private static <T> List<T> slice(List<T> list, Map<String, String> q) {
        int size = Math.max(1, number(q.get("pageSize"), list.size()));
        int from = Math.max(0, number(q.get("pageNumber"), 0)) * size;
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    private String items(List<Gif> list) {
        List<String> out = new ArrayList<>();
        for (Gif gif : list) {
            out.add(item(gif));
        }
        return "[" + String.join(",", out) + "]";
    }

    private String item(Gif gif) {
        int[] size = size(gif.file);
        return "{\"id\":" + gif.id + ",\"width\":" + size[0] + ",\"height\":" + size[1]
                + ",\"path\":" + JSONObject.quote(base + "/pics/" + gif.id + ".gif")
                + ",\"stillPath\":" + JSONObject.quote(base + "/pics/" + gif.id + ".png")
                + ",\"tags\":[" + (gif.tag == null ? "" : tagJson(gif.tag)) + "]}";
    }

    private static String tagJson(Group group) {
        return "{\"id\":" + group.id + ",\"name\":" + JSONObject.quote(group.name) + "}";
    }

    /** The logical screen size from the GIF header (little-endian at bytes 6..9), never 0. */
    private static int[] size(File file) {
        byte[] h = new byte[10];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(h);
        } catch (IOException e) {
            return new int[] {1, 1};
        }
        return new int[] {Math.max(1, (h[6] & 0xff) | (h[7] & 0xff) << 8),
                Math.max(1, (h[8] & 0xff) | (h[9] & 0xff) << 8)};
    }

    /** The first frame drawn at its offset on the GIF's screen size, as PNG. */
    private static byte[] still(Gif gif) throws IOException {
        int[] size = size(gif.file);
        BufferedImage canvas = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_ARGB);
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif.file)) {
            reader.setInput(in);
            BufferedImage frame = reader.read(0);
            NamedNodeMap desc = descriptor(reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0"));
            int x = desc == null ? 0 : Integer.parseInt(desc.getNamedItem("imageLeftPosition").getNodeValue());
            int y = desc == null ? 0 : Integer.parseInt(desc.getNamedItem("imageTopPosition").getNodeValue());
            canvas.createGraphics().drawImage(frame, x, y, null);
        } finally {
            reader.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(canvas, "png", out);
        return out.toByteArray();
    }

    private static NamedNodeMap descriptor(Node tree) {
        for (Node n = tree.getFirstChild(); n != null; n = n.getNextSibling()) {
            if ("ImageDescriptor".equals(n.getNodeName())) {
                return n.getAttributes();
            }
        }
        return null;
    }

    private Gif gif(String id) {
        int i = number(id, 0);
        return i >= 1 && i <= gifs.size() ? gifs.get(i - 1) : null;
    }

    private static Group find(List<Group> list, String id) {
        int i = number(id, 0);
        return i >= 1 && i <= list.size() ? list.get(i - 1) : null;
    }

    private static int number(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new TreeMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
