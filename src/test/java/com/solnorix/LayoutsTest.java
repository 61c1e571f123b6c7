/*
 * Lists every XML file in the source layout folder, turns each file name into a layout id at
 * runtime and inflates it under the started main activity's context and theme, failing on the
 * first layout that cannot be inflated.
 */
package com.solnorix;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertNotNull;

/** Every layout the app ships inflates under its theme, with the view classes it names. */
public class LayoutsTest extends AppTestBase {
    @Test
    public void everyLayoutInflates() {
        Context context = start(MainActivity.class);
        FrameLayout parent = new FrameLayout(context);
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            try {
                // With attachToRoot false the parent only supplies layout params and nothing is
                // added to it, so one parent serves every file.
                assertNotNull(LayoutInflater.from(context).inflate(id, parent, false));
            } catch (RuntimeException e) {
                // The layout name in the error shows which file broke, and any RuntimeException
                // from inflation becomes an assertion failure.
                throw new AssertionError(name, e);
            }
        }
    }
}
