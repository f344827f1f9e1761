package com.telvovia.stbemu.gui.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;
import com.google.gson.Gson;
import com.lannoren.R;
import com.telvovia.stbemu.*;
import com.telvovia.stbemu.gui.masters.SelectIptvProviderActivity;
import com.telvovia.stbemu.util.ProfileManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;
import okhttp3.Headers;
import okhttp3.mockwebserver.*;

import static com.telvovia.stbemu.TestSupport.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest {

  final MockWebServer server = new MockWebServer();

  String start(String answer) throws Exception {
    server.enqueue(new MockResponse().setBody("{\"js\": " + answer + "}"));
    server.start(InetAddress.getByName("127.0.0.1"), 0);
    return server.url("/c/").toString();
  }

  static StalkerLoginActivity login(String url, String password) {
    var a = Robolectric.buildActivity(StalkerLoginActivity.class, new Intent().putExtra("url", url)
        .putExtra("headers", new Gson().toJson(Headers.of("X-User-Agent", "MAG250")))).setup().get();
    ((TextView) a.findViewById(R.id.edit_name)).setText("me");
    ((TextView) a.findViewById(R.id.edit_password)).setText(password);
    a.findViewById(R.id.btn_ok).performClick();
    return a;
  }

  static void await(BooleanSupplier outcome) throws Exception {
    waitFor(outcome);
    assertTrue(outcome.getAsBoolean());
  }

  static String error(StalkerLoginActivity a) {
    return ((TextView) a.findViewById(R.id.error_text)).getText().toString();
  }

  static String loaded(MainActivity main) {
    return shadowOf((WebView) main.findViewById(R.id.portal_view)).getLastLoadedUrl();
  }

  @Test
  public void rightLoginClosesAndReloadsPortal() throws Exception {
    String url = start("true");
    var main = startMain();
    ProfileManager.getInstance().getCurrentProfile().setPortalUrl(url);
    var a = login(url, "pw");
    var request = server.takeRequest(10, SECONDS);
    assertTrue(request.getPath().contains("action=do_auth&login=me&password=pw"));
    assertEquals("MAG250", request.getHeader("X-User-Agent"));
    await(() -> a.isFinishing() && url.equals(loaded(main)));
    server.shutdown();
  }

  @Test
  public void failedLoginsShowTheirMessages() throws Exception {
    var a = login(start("false"), "bad");
    server.takeRequest(10, SECONDS);
    await(() -> error(a).equals("Login error"));
    assertFalse(a.isFinishing());
    server.shutdown();
    a.findViewById(R.id.btn_ok).performClick();
    await(() -> error(a).equals("Cannot get response from the server"));
    assertEquals("Cannot parse server's URL", error(login("not a url", "pw")));
  }

  @Test
  public void pickedProviderBecomesCurrent() {
    var main = startMain();
    var second = ProfileManager.getInstance().createProfile("Second");
    second.setPortalUrl("http://b/");
    App.getDatabase().insert(second);
    var a = Robolectric.buildActivity(SelectIptvProviderActivity.class).setup().get();
    ListView list = a.findViewById(android.R.id.list);
    assertEquals("Second", list.getAdapter().getItem(1));
    shadowOf(list).performItemClick(1);
    idle();
    assertEquals("http://b/", loaded(main));
    assertTrue(a.isFinishing());
  }
}
