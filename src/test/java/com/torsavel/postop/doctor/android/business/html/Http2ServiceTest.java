/*
 * Runs Http2Service.doNewHttp against an HttpServer on a free loopback port, started before and
 * stopped after each test. The server's one handler records the decoded query, body and
 * Content-Type of the latest request and answers 200 with the text the test put in reply. call()
 * clears results, starts the request with what = 7, and waits through AppRun.waitUntil until the
 * callback has stored a [code, what, data] entry, then returns the first one. Each test sets reply
 * before calling and asserts on both the recorded request and the returned entry.
 */
package com.torsavel.postop.doctor.android.business.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torsavel.postop.doctor.android.app.AppRun;
import com.torsavel.postop.doctor.android.domain.logo.AccountDomain;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The request helper every screen calls: parameters, bodies, the envelope and its error codes. */
@RunWith(RobolectricTestRunner.class)
public class Http2ServiceTest {

    private HttpServer http;
    /**
     * Must be set before each request reaches the server, because the handler encodes it with
     * getBytes and a null reply would throw there.
     */
    private String reply;
    private String query;
    private String body;
    private String contentType;
    /**
     * Synchronized so the callback's add and the test thread's isEmpty and get polling go through
     * one lock.
     */
    private final List<Object[]> results = Collections.synchronizedList(new ArrayList<Object[]>());
    private final IDataCallBack callBack = new IDataCallBack() {
        @Override
        public void handleHttpResult(int code, int what, Object data) {
            results.add(new Object[]{code, what, data});
        }
    };

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; href reads the chosen port back. A backlog of 0
        // takes the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // String.valueOf turns a missing query into the text "null" instead of passing
                // null to decode. Decoding lets the asserts match plain pairs such as a=caller.
                query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) bytes.write(b);
                body = URLDecoder.decode(bytes.toString("UTF-8"), "UTF-8");
                byte[] out = reply.getBytes("UTF-8");
                // The declared length is the UTF-8 byte count, which is what the stream then
                // writes, not the character count.
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        http.start();
    }

    @After
    public void stopServer() {
        http.stop(0);
    }

    private String href(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /**
     * Clearing first keeps an entry from an earlier call from ending the wait at once. Only the
     * first callback entry is returned.
     */
    private Object[] call(Class<?> type, ActionDomain action, Map<String, String> params) {
        results.clear();
        Http2Service.doNewHttp(type, action, params, callBack, 7);
        AppRun.waitUntil("the callback", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        return results.get(0);
    }

    @Test
    public void getMergesCallerHrefAndActionParamsInThatOrderAndParsesData() {
        reply = "{\"sysStatus\":0,\"apiStatus\":0,\"info\":\"\",\"timestamp\":1,\"data\":{\"token\":\"T1\",\"userId\":5}}";
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "caller");
        Object[] result = call(AccountDomain.class,
                new ActionDomain("x", href("/x?a=href&b=href"), null, "GET", "a=params&b=params&c=params"), params);

        assertEquals(0, result[0]);
        assertEquals(7, result[1]);
        assertEquals("T1", ((BaseDomain<AccountDomain>) result[2]).data.token);
        assertTrue(query, query.contains("a=caller"));
        assertTrue(query, query.contains("b=href"));
        assertTrue(query, query.contains("c=params"));
    }

    @Test
    public void postWithBodyEntitSendsExactlyThatJson() {
        reply = "{\"sysStatus\":0,\"apiStatus\":0,\"data\":null}";
        Map<String, String> params = new HashMap<String, String>();
        params.put("BodyEntit", "{\"uuid\":\"u1\"}");
        params.put("other", "1");
        call(AccountDomain.class, new ActionDomain("x", href("/x"), null, "post", null), params);

        assertEquals("{\"uuid\":\"u1\"}", body);
        assertTrue(contentType, contentType.startsWith("application/json"));
    }

    @Test
    public void envelopeStatusesBecomeCodes() {
        ActionDomain action = new ActionDomain("x", href("/x"), null, "GET", null);
        reply = "{\"sysStatus\":5,\"apiStatus\":0,\"info\":\"elsewhere\"}";
        Object[] result = call(AccountDomain.class, action, null);
        assertEquals(5, result[0]);
        assertEquals("elsewhere", result[2]);

        reply = "{\"sysStatus\":0,\"apiStatus\":-2,\"info\":\"too old\"}";
        assertEquals(-2, call(AccountDomain.class, action, null)[0]);

        reply = "{\"sysStatus\":0,\"apiStatus\":3,\"info\":\"refused\"}";
        Object[] refused = call(AccountDomain.class, action, null);
        assertEquals(0, refused[0]);
        assertEquals("refused", ((BaseDomain<?>) refused[2]).info);
    }

    @Test
    public void aBodyThatIsNoJsonIs48AndAnUploadWithoutUrlIs49() {
        reply = "<html>oops</html>";
        assertEquals(48, call(AccountDomain.class, new ActionDomain("x", href("/x"), null, "GET", null), null)[0]);

        results.clear();
        // results is read right after uploadImage returns without waiting, so the empty-url
        // failure 49 is delivered before that call returns.
        Http2Service.uploadImage(AccountDomain.class, "", Collections.singletonList("/tmp/none.png"), callBack, 8);
        assertEquals(49, results.get(0)[0]);
    }
}
