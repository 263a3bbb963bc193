package com.drarotro.backgroundremoverpro.backgroundcraser.pbc;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric: launches the manifest's launcher screen and writes a PNG of
 * it to target/start-screen.png. Not part of the test suite; run it with -Dtest=Launch.
 */
public class Launch extends AppFlow {

    @Test
    public void start() throws IOException {
        Activity start = launch();
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            render(start.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
