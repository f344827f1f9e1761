/*
 * Robolectric tests of the portal login flow and of picking a provider. portalAnswers feeds the
 * portal WebView's client an HTTP error, and a 401 for the main page starts StalkerLoginActivity.
 * login builds that screen from the started intent, fills it in and submits it to a MockWebServer,
 * which answers the do_auth call with a js value. The tests then check the request that was sent
 * and the error text shown. They also check that a successful login closes the screen and reloads
 * the portal URL. Each test that uses the server queues exactly one answer.
 */
package com.telvovia.stbemu.gui.activities;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoren.R;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.gui.masters.SelectIptvProviderActivity;
import com.telvovia.stbemu.util.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.telvovia.stbemu.TestSupport.idle;
import static com.telvovia.stbemu.TestSupport.startMain;
import static com.telvovia.stbemu.TestSupport.waitFor;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest {

  /**
   * A fresh server for each test instance. start both queues its answer and binds the server, so
   * each test calls it once at most.
   */
  private final MockWebServer server = new MockWebServer();

  /**
   * Queues one answer whose js field is the given raw JSON text, so "true" gives {"js": true}. It
   * then binds to loopback on a free port (0) and returns the /c/ URL used as the portal address.
   */
  private String start(String answer) throws Exception {
    server.enqueue(new MockResponse().setBody("{\"js\": " + answer + "}"));
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    return server.url("/c/").toString();
  }

  /** The portal view's client is told that the page was answered with this status. */
  private static void portalAnswers(MainActivity main, String url, int status, boolean mainFrame) {
    WebView portal = main.findViewById(R.id.portal_view);
    // The page's URL and one header; of the rest the client asks only whether it is the page
    WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(
        WebResourceRequest.class.getClassLoader(), new Class<?>[]{WebResourceRequest.class},
        (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url)
            : method.getName().equals("getRequestHeaders") ? Collections.singletonMap("X-Test", "portal")
            : (Object) mainFrame);
    // Calls the client's error callback directly, as the WebView would for a failed load. Only the
    // status varies; the reason phrase is fixed and there are no headers or body.
    shadowOf(portal).getWebViewClient().onReceivedHttpError(portal, request,
        new WebResourceResponse("text/html", "utf-8", status, "Status", null, null));
  }

  /** Logs in on the screen that a 401 of the portal page opens. */
  private static StalkerLoginActivity login(MainActivity main, String url, String password) {
    // A 401 with mainFrame true is the case that starts the login screen. That screen is built
    // from the intent MainActivity started, so it sees what MainActivity put there.
    portalAnswers(main, url, 401, true);
    StalkerLoginActivity login = Robolectric.buildActivity(StalkerLoginActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    ((TextView) login.findViewById(R.id.edit_name)).setText("me");
    ((TextView) login.findViewById(R.id.edit_password)).setText(password);
    // The click only sends the request. Callers read the server's recorded request or wait with
    // await for the outcome.
    login.findViewById(R.id.btn_ok).performClick();
    return login;
  }

  /**
   * Fails the test if the outcome still does not hold once waitFor returns.
   */
  private static void await(BooleanSupplier outcome) throws Exception {
    waitFor(outcome);
    assertTrue(outcome.getAsBoolean());
  }

  private static String error(StalkerLoginActivity login) {
    return ((TextView) login.findViewById(R.id.error_text)).getText().toString();
  }

  /**
   * The URL last passed to loadUrl on the portal view, or null if none. Tests use it to see
   * whether a login reloads the portal.
   */
  private static String loaded(MainActivity main) {
    return shadowOf((WebView) main.findViewById(R.id.portal_view)).getLastLoadedUrl();
  }

  @Test
  public void rightLoginClosesAndReloadsPortal() throws Exception {
    String url = start("true");
    MainActivity main = startMain();
    Profile profile = ProfileManager.getInstance().getCurrentProfile();
    // The current profile points at the server, so after login the reload goes to the same URL
    // that answered.
    profile.setPortalUrl(url);
    App.getDatabase().update(profile);
    StalkerLoginActivity login = login(main, url, "pw");
    // Waits up to ten seconds for the auth call; if none arrives, request is null and getPath
    // fails the test.
    RecordedRequest request = server.takeRequest(10, SECONDS);
    assertTrue(request.getPath().contains("action=do_auth&login=me&password=pw"));
    // The header from the proxied page request must be forwarded on the auth call.
    assertEquals("portal", request.getHeader("X-Test"));
    await(() -> login.isFinishing() && url.equals(loaded(main)));
    server.shutdown();
  }

  @Test
  public void failedLoginsShowTheirMessagesAndOnlyA401OfThePageAsksForOne() throws Exception {
    MainActivity main = startMain();
    // A 404 of the page, and a 401 of a resource that is not the page (mainFrame false), must
    // start nothing.
    portalAnswers(main, "http://portal.test/c/", 404, true);
    portalAnswers(main, "http://portal.test/c/logo.png", 401, false);
    assertNull(shadowOf(main).getNextStartedActivity());
    // The server answers js false. The screen shows Login error for that and stays open.
    StalkerLoginActivity login = login(main, start("false"), "bad");
    // Waits for the request to reach the server before the message is checked.
    server.takeRequest(10, SECONDS);
    await(() -> error(login).equals("Login error"));
    assertFalse(login.isFinishing());
    server.shutdown();
    // With the server shut down, the second click gets no answer, which gives the connection
    // message.
    login.findViewById(R.id.btn_ok).performClick();
    await(() -> error(login).equals("Cannot get response from the server"));
    // A URL that cannot be parsed is reported at once, so the text is read without await.
    assertEquals("Cannot parse server's URL", error(login(main, "not a url", "pw")));
  }

  @Test
  public void pickedProviderBecomesCurrent() {
    MainActivity main = startMain();
    Profile second = ProfileManager.getInstance().createProfile("Second");
    second.setPortalUrl("http://b/");
    // The second profile is added after the main screen starts. Drawer position 1 opens the
    // provider picker.
    App.getDatabase().insert(second);
    ListView drawer = main.findViewById(R.id.drawer_list);
    drawer.getAdapter().getView(1, null, drawer).performClick();
    SelectIptvProviderActivity providers = Robolectric.buildActivity(SelectIptvProviderActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    ListView list = providers.findViewById(android.R.id.list);
    // Item 0 is the current profile, and the new one follows at 1.
    assertEquals("Second", list.getAdapter().getItem(1));
    shadowOf(list).performItemClick(1);
    // Lets the pick reach the main screen, which then loads the picked profile's portal URL.
    idle();
    assertEquals("http://b/", loaded(main));
    assertTrue(providers.isFinishing());
  }
}
