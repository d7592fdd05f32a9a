/*
 * Stand-in for the content server that HttpUpdate downloads from (root.ini, the category and book
 * .ini indexes and the images, audio and video files they list). It serves one folder over HTTP GET
 * on 127.0.0.1: the file at the request path, or 404 with the body "404 Not Found" for what the
 * folder lacks (LocalDatabase reads that body as an empty list).
 */
package com.elnelor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ContentStub implements HttpHandler
{
    final Path root;
    final HttpServer server;

    ContentStub(File root, HttpServer server)
    {
        this.root = root.toPath().toAbsolutePath().normalize();
        this.server = server;
    }

    public static ContentStub start(File root, int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ContentStub stub = new ContentStub(root, server);
        server.createContext("/", stub);
        server.start();
        return stub;
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException
    {
        Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
        boolean found = file.startsWith(root) && Files.isRegularFile(file);
        byte[] missing = "404 Not Found".getBytes(StandardCharsets.UTF_8);
        boolean head = ex.getRequestMethod().equals("HEAD");
        long length = found ? Files.size(file) : missing.length;
        ex.sendResponseHeaders(found ? 200 : 404, head ? -1 : length);
        try (OutputStream os = ex.getResponseBody())
        {
            if (head)
                return;
            if (found)
                Files.copy(file, os);
            else
                os.write(missing);
        }
    }
}
