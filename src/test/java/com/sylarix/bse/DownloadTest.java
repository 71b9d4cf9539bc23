/*
 * Tests the engine's XML downloads end to end against a local HTTP server whose answers are set
 * per path in pages, so the real connection code in DownloadTextFileTask runs.
 */
package com.sylarix.bse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * The JVM's HTTP proxy points at a server on this machine that answers the XML addresses.
 */
public class DownloadTest extends EngineTestCase {
    private final Map<String, String> pages = new HashMap<String, String>();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String page = pages.get(exchange.getRequestURI().getPath());
                byte[] body = page == null ? new byte[0] : page.getBytes("UTF-8");
                // Missing paths get a 404 with length -1, meaning no body, and the download then
                // yields null.
                exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Cleared so that later tests do not route through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void downloadedTextsReachTheEngine() {
        pages.put("/android/xml/mpgurl.xml", "<mpg>\n<url>x</url></mpg>");
        pages.put("/android/xml/marketing.xml", "<marketing/>");
        pages.put("/android/xml/brickshooter-egypt-en.xml", "<games/>");
        EngineProxy.dlMarketingXML();
        new GameActivity.LoadMpgXmlTask().execute();
        // The newline in the served page is gone because readText joins lines without separators.
        awaitEngine("nativeOnMpgUrlDownloadComplete <mpg><url>x</url></mpg>");
        awaitEngine("nativeOnMarketingXMLDownloadComplete <marketing/>");
        awaitEngine("nativeMpgXmlLoaded <games/>");
    }

    @Test
    public void failedDownloadsHandNull() {
        // No pages are set, so both requests get a 404 and the engine receives null.
        EngineProxy.dlMarketingXML();
        awaitEngine("nativeOnMpgUrlDownloadComplete null");
        awaitEngine("nativeOnMarketingXMLDownloadComplete null");
    }
}
