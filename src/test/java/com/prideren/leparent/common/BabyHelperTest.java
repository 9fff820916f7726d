/*
 * Tests the list cached by the BabyHelper singleton. One test edits that list directly. The other
 * serves an empty child list from a local HttpServer and waits on the main looper for the empty
 * callback.
 */
package com.prideren.leparent.common;

import android.os.Looper;

import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.network.exception.ApiException;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BabyHelper's cached list beyond a plain refresh. */
@RunWith(RobolectricTestRunner.class)
public class BabyHelperTest {

    @Test
    public void unknownChildLeavesTheListAndClearingEmptiesIt() {
        // The same list object is seen after clearBaby, so it is the live cache; it is emptied
        // first because the singleton outlives each test.
        List<BBaby> list = BabyHelper.getInstance().getBabyList();
        list.clear();
        list.add(baby("1", "A"));
        // Id 9 matches no cached child, so the single entry stays as it was.
        BabyHelper.getInstance().updateBaby(baby("9", "X"));
        assertEquals("A", list.get(0).childName);
        assertEquals(1, list.size());

        BabyHelper.getInstance().clearBaby();
        assertTrue(list.isEmpty());
    }

    @Test
    public void noChildrenFromTheServerEmptiesTheList() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A success envelope with code 200 and an empty data array.
            byte[] body = "{\"code\":200,\"msg\":\"\",\"data\":[]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String children = Urls.GET_CHILDREN;
        // Only this URL is redirected; the finally block restores it so later tests reach the
        // usual address.
        Urls.GET_CHILDREN = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/get_children";
        try {
            // One child is seeded so the test can show that the refresh removes it.
            BabyHelper.getInstance().getBabyList().add(baby("1", "A"));
            // A one-element array so the anonymous callback can set the flag.
            final boolean[] empty = new boolean[1];
            BabyHelper.getInstance().refreshBabyList(null, false, false, new BabyHelper.GetBabyCallBack() {
                @Override
                public void returnBaby(List<BBaby> babies) {
                }

                @Override
                public void onError(ApiException e) {
                }

                @Override
                public void empty() {
                    empty[0] = true;
                }
            });
            // Up to 500 rounds of idling the main looper with 10 ms sleeps, about 5 s, so a result
            // posted to the main thread gets run.
            for (int i = 0; i < 500 && !empty[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(empty[0]);
            // The refresh empties the cached list as well as calling empty.
            assertTrue(BabyHelper.getInstance().getBabyList().isEmpty());
        } finally {
            Urls.GET_CHILDREN = children;
            server.stop(0);
        }
    }

    private static BBaby baby(String id, String name) {
        BBaby baby = new BBaby();
        baby.id = id;
        baby.childName = name;
        return baby;
    }
}
