package backend;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.prideren.leparent.AppDriver;
import com.prideren.leparent.common.AccountHelper;
import com.prideren.leparent.common.Constants;
import com.prideren.leparent.common.HawkUtils;
import com.prideren.leparent.common.Utils;
import com.prideren.leparent.config.Urls;
import com.prideren.leparent.entity.BBaby;
import com.prideren.leparent.entity.BLogin;
import com.prideren.leparent.network.HttpResult;
import com.prideren.leparent.network.OkGoUtil;
import com.prideren.leparent.network.exception.ApiException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The backend's rules that the login and home screens rest on, asked through the app's OkGoUtil. */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    private static final String PARENT = "13800138000";
    private static final TypeToken<HttpResult<BLogin>> LOGIN = new TypeToken<HttpResult<BLogin>>() {
    };

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        AccountHelper.clearUserInfo();
        app = new AppDriver().withServer();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void onlyTheSentSmsCodeLogsIn() {
        post(Urls.GET_VERIFICATION_CODE, params("mobile", PARENT, "type", "5"), new TypeToken<HttpResult<Boolean>>() {
        });
        String code = app.server.lastSmsCode(PARENT);
        ApiException refused = (ApiException) post(Urls.LOGIN, login(code.equals("000000") ? "111111" : "000000", "0"), LOGIN);
        assertNotEquals(200, refused.getCode());

        BLogin login = (BLogin) post(Urls.LOGIN, login(code, "0"), LOGIN);
        assertEquals(PARENT, login.user.mobile);
    }

    @Test
    public void onlyASessionFromALoginOpensTheData() {
        TypeToken<HttpResult<List<BBaby>>> children = new TypeToken<HttpResult<List<BBaby>>>() {
        };
        assertEquals(403, ((ApiException) post(Urls.GET_CHILDREN, null, children)).getCode());
        String wrong = Utils.encryptString(Constants.APP_KEY, Utils.md5(Utils.md5("abc12346")));
        assertNotEquals(200, ((ApiException) post(Urls.LOGIN, login(wrong, "1"), LOGIN)).getCode());

        String password = Utils.encryptString(Constants.APP_KEY, Utils.md5(Utils.md5("abc12345")));
        HawkUtils.setString("token_key", ((BLogin) post(Urls.LOGIN, login(password, "1"), LOGIN)).token);
        assertEquals("林小雨", ((List<BBaby>) post(Urls.GET_CHILDREN, null, children)).get(0).childName);
    }

    private static HttpParams login(String password, String loginType) {
        return params("account", PARENT, "password", password, "loginType", loginType, "role", "0");
    }

    private static HttpParams params(String... kv) {
        HttpParams p = new HttpParams();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    /** The data, or the ApiException, that the request delivers on the main thread. */
    private <T> Object post(String url, HttpParams params, TypeToken<HttpResult<T>> type) {
        Object[] out = new Object[1];
        OkGoUtil.postRequest(url, params, type).subscribe(v -> out[0] = v, e -> out[0] = e);
        app.runUntil(() -> out[0] != null, 5000);
        return out[0];
    }
}
