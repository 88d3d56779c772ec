/*
 * Exercises AuthApiService.Impl against a VideoApiServer with a real Retrofit and OkHttp client.
 * The server is started on the port of the app's endpoint string. setUp starts the server before
 * building the client, so each test talks to a fresh server with default data. tearDown stops it
 * to free the port for the next test. All pipelines run on trampoline schedulers, so blockingFirst
 * gets its result on the calling thread.
 */
package co.cytero.core.data.network.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import co.cytero.common.schedulers.impl.DefaultSchedulersSet;
import co.cytero.core.api.model.User;
import co.cytero.core.data.network.CommonPipelines;
import co.cytero.core.data.network.NetworkException;
import co.cytero.core.data.network.NetworkResult;
import co.cytero.core.data.network.api.AuthApi;
import co.cytero.videoapp.R;

import io.reactivex.schedulers.Schedulers;

import java.net.CookieManager;
import java.net.URI;

import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import stubs.videoapi.VideoApiServer;

/**
 * The start's session, e-mail sign-in and the TV's sign-in with a code through
 * AuthApiService on the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthApiServiceTest {

    private VideoApiServer server;
    private AuthApiService service;

    @Before
    public void setUp() throws Exception {
        String endpoint = RuntimeEnvironment.getApplication().getString(R.string.endpoint);
        // The server must listen on the port of R.string.endpoint, because that same string is the
        // Retrofit base URL.
        server = new VideoApiServer(VideoApiServer.defaultData(), URI.create(endpoint).getPort()).start();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endpoint)
                .client(new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(new CookieManager())).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        CommonPipelines pipelines = new CommonPipelines.Impl(
                new DefaultSchedulersSet(Schedulers.trampoline(), Schedulers.trampoline(), Schedulers.trampoline()));
        service = new AuthApiService.Impl(retrofit.create(AuthApi.class), pipelines);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anonymousLoginStartsAnAnonymousSession() {
        NetworkResult<User> result = service.anonymousLogin("anon-42").blockingFirst();

        // The cast throws ClassCastException, failing the test, if the result is not a Success.
        User user = ((NetworkResult.Success<User>) result).getData();
        assertEquals("anon-42", user.getId());
        assertTrue(user.isAnonymous());
    }

    @Test
    public void expiredPasswordIsABusinessErrorWithItsCode() {
        NetworkResult<User> result = service.login("bob@example.com", "secret2").blockingFirst();

        Throwable error = ((NetworkResult.Error) result).getException();
        // The error must be the Business.Other subtype carrying the server's code string, not some
        // other network failure.
        assertEquals("pwdExpired", ((NetworkException.Business.Other) error).getCode());
    }

    @Test
    public void tvCodeSignsInOnceAUserEntersItOnTheActivationPage() throws Exception {
        String code = ((NetworkResult.Success<String>) service.getLoginCode("demo", "tv-1").blockingFirst()).getData();
        // Before anyone enters the code, the check must not yield a Success.
        assertFalse(service.checkLoginCodeEntered("demo", "tv-1", "0").blockingFirst() instanceof NetworkResult.Success);

        // Ann enters the code on the activation page from another device, signed in there.
        OkHttpClient browser = new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(new CookieManager())).build();
        String origin = "http://127.0.0.1:" + server.port();
        MediaType json = MediaType.parse("application/json");
        browser.newCall(new Request.Builder().url(origin + "/login")
                .post(RequestBody.create(json, "{\"email\":\"ann@example.com\",\"password\":\"secret1\"}")).build()).execute().close();
        browser.newCall(new Request.Builder().url(origin + "/activate")
                .post(RequestBody.create(json, "{\"code\":\"" + code.toLowerCase() + "\"}")).build()).execute().close();

        NetworkResult<User> result = service.checkLoginCodeEntered("demo", "tv-1", "1").blockingFirst();
        // The TV is now signed in as the user who activated the code from the browser, id u-100 in
        // the default data.
        assertEquals("u-100", ((NetworkResult.Success<User>) result).getData().getId());
    }
}
