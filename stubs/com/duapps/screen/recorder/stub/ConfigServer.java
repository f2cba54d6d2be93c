/*
 * Stand-in for the remote-config ("data pipe") server and the host of the files its pipes point
 * at, which are not reachable. A small local HTTP server on 127.0.0.1 that serves the files of a
 * folder it is given: GET /<path> answers the file <folder>/<path>, and 404 when there is none. The
 * pipes are the files pipe_<id> (their JSON); any other file, such as a font that a pipe's font
 * list points at, is served the same way. Point the app at it with the "data_pipe_base" value in
 * the app's settings file (see DataPipeManager.serverBase()).
 */
package com.duapps.screen.recorder.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ConfigServer {
    /** Serves the folder and returns the base URL to point the app at. */
    public String start(File folder) throws IOException {
        File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            byte[] body = file.isFile() && file.toPath().startsWith(root.toPath()) ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
