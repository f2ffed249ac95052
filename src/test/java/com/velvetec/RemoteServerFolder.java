package com.velvetec;

import com.sun.net.httpserver.HttpServer;

import oobeeserver.RemoteOobeeServer;

import org.json.JSONObject;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.nio.file.Path;

/** The remote Oobee server stand-in, started on a free port for each test with a folder of its own. */
public class RemoteServerFolder extends TemporaryFolder {
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = RemoteOobeeServer.start(0, getRoot().toPath());
    }

    @Override
    protected void after() {
        server.stop(0);
        super.after();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public Path file(String name) {
        return getRoot().toPath().resolve(name);
    }

    /** Runs the app until the stand-in has stored the file, and returns it. */
    public JSONObject awaitJson(AndroidSystem android, String name) throws Exception {
        Path file = file(name);
        android.runUntil(() -> Files.exists(file), 15000);
        android.runFor(200);
        return new JSONObject(Files.readString(file));
    }
}
