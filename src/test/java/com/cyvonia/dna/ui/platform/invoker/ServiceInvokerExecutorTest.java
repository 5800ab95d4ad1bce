package com.cyvonia.dna.ui.platform.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.platform.http.HttpDNAPlatform;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The executor and the HTTP channel against a local server: callbacks on the UI thread after
 * processResponse, also after a failure; a nested call inside processResponse; timers.
 */
public class ServiceInvokerExecutorTest {

    private HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private Display display;
    private HttpDNAPlatform platform;
    private ServiceInvokerExecutor executor;

    @Before
    public void setUp() throws Exception {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/dnaui/desktop", exchange -> {
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            this.received.add(exchange.getRequestMethod() + " " + query + " " + body);
            byte[] reply = ("reply to " + query).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(query.contains("serviceId=fail") ? 500 : 200, reply.length);
            OutputStream os = exchange.getResponseBody();
            os.write(reply);
            os.close();
        });
        this.server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        this.server.start();
        System.setProperty("dna.server.host", "127.0.0.1");
        System.setProperty("dna.server.port", String.valueOf(this.server.getAddress().getPort()));
        this.display = Display.getDefault();
        this.platform = new HttpDNAPlatform();
        this.executor = new ServiceInvokerExecutor(this.platform);
    }

    @After
    public void tearDown() {
        this.executor.disposed();
        this.server.stop(0);
        System.clearProperty("dna.server.port");
    }

    @Test
    public void asyncCallPostsTextAndCallsBackOnTheUIThreadAfterProcessResponse() throws Exception {
        final List<String> order = new CopyOnWriteArrayList<String>();
        final Thread ui = Thread.currentThread();
        Invoker invoker = new Invoker("sync") {
            public void prepareRequest(Request request) {
                request.setParameter("entryName", "入口");
                request.setRequestDataType(1);
                request.setRequestData("{\"a\":\"中\"}");
            }

            public void processResponse(Response response) throws Exception {
                order.add("process " + (Thread.currentThread() == ui) + " " + response.getResponseAsString());
            }
        };
        this.executor.asyncExec(invoker, () -> order.add("first " + (Thread.currentThread() == ui)), null,
                () -> order.add("second " + (Thread.currentThread() == ui)));
        spinUntil(() -> order.size() == 3);

        assertEquals("POST serviceId=sync&entryName=入口 {\"a\":\"中\"}", this.received.get(0));
        assertEquals("process false reply to serviceId=sync&entryName=入口", order.get(0));
        assertEquals("first true", order.get(1));
        assertEquals("second true", order.get(2));
        assertTrue(this.platform.isConnected());
    }

    @Test
    public void failedCallsStillCallBackOnTheUIThread() throws Exception {
        final List<String> order = new CopyOnWriteArrayList<String>();
        final Thread ui = Thread.currentThread();
        Invoker failing = new Invoker("fail");
        this.executor.asyncExec(failing, () -> order.add("after http error " + (Thread.currentThread() == ui)));
        spinUntil(() -> order.size() == 1);
        assertNull(failing.response);
        assertFalse(this.platform.isConnected());

        Invoker throwing = new Invoker("sync") {
            public void prepareRequest(Request request) {
                throw new IllegalStateException("no data");
            }
        };
        this.executor.asyncExec(throwing, () -> order.add("after prepare failure " + (Thread.currentThread() == ui)));
        spinUntil(() -> order.size() == 2);
        assertEquals("after prepare failure true", order.get(1));
        assertEquals(1, this.received.size());

        this.server.stop(0);
        this.executor.blockExec(new Invoker("sync"), () -> order.add("after refused " + (Thread.currentThread() == ui)));
        assertEquals("after http error true", order.get(0));
        assertEquals("after refused true", order.get(2));
    }

    @Test(timeout = 20000)
    public void exclusiveCallRunsInsideAnotherExclusiveCallsProcessResponse() throws Exception {
        final CountDownLatch exported = new CountDownLatch(1);
        final Invoker export = new Invoker("file_export");
        Invoker sync = new Invoker("sync") {
            public void processResponse(Response response) throws Exception {
                super.processResponse(response);
                // like a download dialog: the export runs on another thread while this one waits
                Thread fork = new Thread(() -> {
                    executor.blockExec(export);
                    exported.countDown();
                });
                fork.start();
                assertTrue(exported.await(10, TimeUnit.SECONDS));
                executor.blockExec(new Invoker("client_script"), new Runnable[] {});
            }
        };
        this.executor.blockExec(sync);
        assertNotNull(export.response);
        assertEquals(3, this.received.size());
        assertTrue(this.received.get(2).startsWith("GET serviceId=client_script"));
    }

    @Test
    public void disposedCancelsTimersAndStopsMainServicesAndCallbacks() throws Exception {
        final List<String> ticks = new CopyOnWriteArrayList<String>();
        Invoker beat = new Invoker("heart-beat");
        Timer timer = this.executor.timeExec(beat, 50L, () -> ticks.add("tick"));
        assertNotNull(timer);
        spinUntil(() -> ticks.size() >= 2);

        Invoker main = new Invoker("sync");
        this.executor.blockExec(main);
        this.executor.disposed();
        assertTrue(main.stopped);
        spinFor(200); // a tick already under way ends
        int requests = this.received.size();
        int callbacks = ticks.size();
        this.executor.asyncExec(new Invoker("late"), () -> ticks.add("late"));
        spinFor(400);
        assertEquals(requests + 1, this.received.size());
        assertEquals(callbacks, ticks.size());
    }

    @Test
    public void filesArePostedAsMultipart() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "内容".getBytes(StandardCharsets.UTF_8));
        Invoker upload = new Invoker("file_upload") {
            public void prepareRequest(Request request) {
                request.setRequestDataType(2);
                try {
                    request.setRequestData(new File[] { file });
                } catch (java.io.FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        };
        this.executor.blockExec(upload);
        String got = this.received.get(0);
        assertTrue(got, got.startsWith("POST serviceId=file_upload "));
        assertTrue(got, got.contains("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(got, got.contains("\r\n\r\n内容\r\n--"));
    }

    private void spinFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!this.display.readAndDispatch()) {
                Thread.sleep(5);
            }
        }
    }

    private void spinUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (!this.display.readAndDispatch()) {
                Thread.sleep(5);
            }
        }
    }

    private static class Invoker extends AbstractServiceInvoker {
        private final String serviceId;
        volatile String response;
        volatile boolean stopped;

        Invoker(String serviceId) {
            this.serviceId = serviceId;
        }

        public void prepareRequest(Request request) {
        }

        public void processResponse(Response response) throws Exception {
            this.response = response.getResponseAsString();
        }

        public String getServiceId() {
            return this.serviceId;
        }

        public boolean isExclusive() {
            return !"heart-beat".equals(this.serviceId);
        }

        public boolean isMainService() {
            return "sync".equals(this.serviceId) || "fail".equals(this.serviceId);
        }

        public void stop() {
            this.stopped = true;
        }
    }
}
