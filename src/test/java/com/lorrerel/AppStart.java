/*
 * Runs the app's start end to end in a JVM test. It boots a trading server on the configured port
 * before any activity exists. It then drives the login activity through sign-in, builds the main
 * activity from the intent that sign-in produced, and writes that screen's pixels to a PNG file.
 */
package com.lorrerel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.view.login.LoginActivity;
import com.lorrerel.view.login.LoginScreens;
import com.lorrerel.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import tradingserver.TradingServer;

/**
 * The start, as the README runs it, under Robolectric (the host here): the stand-in trading server on the
 * port of R.string.server_settings, the launcher activity, sign-in with -Dlogin and -Dpassword (demo and
 * demo123 by default), and the screen shown after sign-in saved as a PNG at the path in -Dpng
 * (target/screen.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        TradingServer server = new TradingServer(TradingServer.load());
        // The port is read from the app's own current server settings, so the client reaches this
        // server with no extra configuration.
        server.start(AppServices.ServerApi.getSettingManager().getCurrentServerInfo().getPort(), false);
        // The finally block runs whether or not sign-in succeeds, so neither the client connection
        // nor the server stays running after the test.
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            LoginScreens.type(login, R.id.edLogin, System.getProperty("login", "demo"));
            LoginScreens.type(login, R.id.edPassword, System.getProperty("password", "demo123"));
            LoginScreens.click(login, R.id.btnLogin);
            Intent main = LoginScreens.awaitMainScreen(login);
            // Building MainActivity from the captured intent hands it whatever sign-in put in that
            // intent; setup() takes it through create, start and resume before the decor view is
            // drawn.
            save(Robolectric.buildActivity(MainActivity.class, main).setup().get().getWindow().getDecorView());
        } finally {
            AppServices.ServerApi.connection().stop();
            server.stop();
        }
    }

    private static void save(View screen) throws Exception {
        // createBitmap throws if the decor view has zero width or height, so the view must be laid
        // out by this point.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and its parent folder must exist
        // for FileOutputStream to open it.
        String path = System.getProperty("png", "target/screen.png");
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen after sign-in to " + path);
    }
}
