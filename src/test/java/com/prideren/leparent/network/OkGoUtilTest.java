/*
 * Tests the network helper against a throwaway local HTTP server that each test starts fresh on a
 * free port. The server's handler records the sessionKey header and the query string of the latest
 * request. It picks its JSON answer and its status from the end of the request path. Requests
 * deliver to a Recorder observer, and the test thread pumps the Robolectric main looper until a
 * terminal event arrives, then checks the value or error. The last test reaches the same server
 * through BabyHelper by pointing the static Urls.GET_CHILDREN at it for the test's duration.
 */
package com.prideren.leparent.network;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.BabyHelper;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.network.exception.ApiException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OkGoUtilTest {

    private HttpServer server;
    private String base;
    /**
     * Volatile because the server's handler thread writes these, and the test thread reads them
     * after await returns.
     */
    private volatile String sessionKey;
    private volatile String query;

    @Before
    public void setUp() throws Exception {
        // Both stores are reset before every test, and the first test expects the token stored
        // here back as the sessionKey header.
        AccountHelper.clearUserInfo();
        HawkUtils.setString("token_key", "token-1");
        // Port 0 lets the system pick a free port, so the real one is read back when base is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" catches every path, so the suffix checks below decide the
        // answer.
        server.createContext("/", exchange -> {
            sessionKey = exchange.getRequestHeaders().getFirst("sessionKey");
            query = exchange.getRequestURI().getQuery();
            String path = exchange.getRequestURI().getPath();
            String answer = "{\"code\":200,\"msg\":\"\",\"data\":[\"a\",\"b\"]}";
            // "refused" still gets HTTP 200; only the code inside the envelope (4002) marks the
            // refusal.
            if (path.endsWith("refused")) {
                answer = "{\"code\":4002,\"msg\":\"验证码错误\"}";
            } else if (path.endsWith("children")) {
                answer = "{\"code\":200,\"msg\":\"\",\"data\":[{\"id\":\"1\",\"childName\":\"A\"},{\"id\":\"2\",\"childName\":\"B\"}]}";
            }
            byte[] body = answer.getBytes("UTF-8");
            // A path ending in "missing" gets status 404 but still carries the default body, so
            // the test sees what the helper does with an HTTP error.
            exchange.sendResponseHeaders(path.endsWith("missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void dataArrivesOnTheMainThreadWithTheSessionKey() {
        Recorder<List<String>> recorder = new Recorder<>();
        OkGoUtil.postRequest(base + "get_list", new HttpParams("phone", "1"),
                new TypeToken<HttpResult<List<String>>>() {
                }, recorder);
        recorder.await();
        assertEquals(Arrays.asList("a", "b"), recorder.value);
        assertTrue(recorder.onMainThread);
        // The header value must equal what setUp stored under "token_key".
        assertEquals("token-1", sessionKey);
    }

    @Test
    public void failuresArriveAsApiException() {
        Recorder<Boolean> refused = new Recorder<>();
        // Passing null params must still send a request; the envelope code 4002 and its msg are
        // expected to come through as the ApiException's code and display message.
        OkGoUtil.postRequest(base + "refused", null, new TypeToken<HttpResult<Boolean>>() {
        }, refused);
        refused.await();
        assertNull(refused.value);
        assertEquals(4002, ((ApiException) refused.error).getCode());
        assertEquals("验证码错误", ((ApiException) refused.error).getDisplayMessage());

        Recorder<Boolean> missing = new Recorder<>();
        OkGoUtil.getRequest(base + "missing", new HttpParams("studentId", "7"), new TypeToken<HttpResult<Boolean>>() {
        }, missing);
        missing.await();
        // query holds the latest request only, so it is read after the GET finished; the expected
        // value shows that getRequest puts params in the URL.
        assertEquals("studentId=7", query);
        // Here the HTTP status itself (404) becomes the exception code, since the path gets no
        // refusal envelope.
        assertEquals(404, ((ApiException) missing.error).getCode());
    }

    @Test
    public void babyListFollowsTheServer() {
        // Urls.GET_CHILDREN is a mutable static shared by all tests, so it is saved here and put
        // back in finally even if an assertion fails.
        String children = Urls.GET_CHILDREN;
        Urls.GET_CHILDREN = base + "get_children";
        try {
            // A one-element array, because the anonymous callback can only capture effectively
            // final locals.
            final boolean[] returned = new boolean[1];
            BabyHelper.getInstance().refreshBabyList(null, false, false, new BabyHelper.GetBabyCallBack() {
                @Override
                public void returnBaby(List<BBaby> babies) {
                    returned[0] = true;
                }

                @Override
                public void onError(ApiException e) {
                }

                @Override
                public void empty() {
                }
            });
            // At most 500 rounds of idle, each sleeping 10 ms, so at least about 5 s before giving
            // up.
            for (int i = 0; i < 500 && !returned[0]; i++) {
                idle();
            }
            List<BBaby> list = BabyHelper.getInstance().getBabyList();
            // The path ends in "children", so the server answers with the two children, ids "1"
            // and "2".
            assertEquals(2, list.size());

            BBaby renamed = new BBaby();
            renamed.id = "2";
            renamed.childName = "C";
            // The list read before this call must show the change, so updateBaby is expected to
            // act on the same list or objects that getBabyList returned.
            BabyHelper.getInstance().updateBaby(renamed);
            assertEquals("A", list.get(0).childName);
            assertEquals("C", list.get(1).childName);
        } finally {
            Urls.GET_CHILDREN = children;
        }
    }

    /**
     * Runs the tasks queued on the main looper, then sleeps so the server and network threads get
     * time to answer.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Rethrows unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Keeps what a request delivered, and whether it came on the main thread. */
    private static class Recorder<T> implements Observer<T> {
        T value;
        Throwable error;
        boolean done;
        /**
         * Set from the thread that runs onNext; the first test uses it to require delivery on the
         * main looper.
         */
        boolean onMainThread;

        /**
         * Pumps the main looper up to 500 times and stops early once a terminal event came; fails
         * if none came.
         */
        void await() {
            for (int i = 0; i < 500 && !done; i++) {
                idle();
            }
            assertTrue(done);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T t) {
            // On a failing request this is never called, so value stays null, which the refused
            // case asserts.
            value = t;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            // Marking done on error as well lets await end for failing requests too.
            done = true;
        }

        @Override
        public void onComplete() {
            done = true;
        }
    }
}
