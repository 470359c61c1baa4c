/*
 * Test helper: an HTTPS server on this machine's loopback with a certificate for localhost that
 * keytool makes for the test, trusted by HttpsURLConnection for the rest of the run. It serves the
 * bytes put under a path; a path with no bytes trickles a byte every 100 ms until the client goes
 * away.
 */
package com.obdanex.app;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class TestServer implements AutoCloseable {
    /**
     * Response bodies by request path, read on the server's pool threads while tests add to it,
     * hence a concurrent map.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpsServer server;

    public TestServer() throws Exception {
        File store = new File(Files.createTempDirectory("tls").toFile(), "localhost.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2", "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // waitFor blocks until keytool exits; its output is discarded, so a nonzero exit shows
        // only as this exception.
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream input = new FileInputStream(store)) {
            keys.load(input, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same self-signed store serves as the trust store, so clients using this context
        // accept the server's own certificate.
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        // This sets the process-wide default, so every HttpsURLConnection opened afterwards,
        // including those made by the code under test, trusts this certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Port 0 lets the system choose a free loopback port, which url reads back.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // With no body the response announces 1 MiB, so the client keeps waiting for bytes
            // that never all arrive.
            exchange.sendResponseHeaders(200, body == null ? 1 << 20 : body.length);
            try (OutputStream output = exchange.getResponseBody()) {
                while (body == null) {
                    output.write(new byte[1]);
                    output.flush();
                    Thread.sleep(100);
                }
                output.write(body);
            } catch (Exception stalledClientLeft) {
                exchange.close();
            }
        });
        server.start();
    }

    public String url(String path) {
        return "https://localhost:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }
}
