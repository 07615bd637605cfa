/*
 * Checks that Glide.with on the application yields the app's ImageRequestManager, and that the
 * placeholder, error resource and transformation set through the ImageRequests builder chain read
 * back from the builder. The request is only configured and never started, so nothing is fetched
 * from the URL.
 */
package com.drabedex.module.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.drabedex.module.common.widget.image.transform.RoundTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ImageLoader2's requests: Glide hands out the app's request manager, and what a loader sets on a
 * request builder (placeholder, error image, transformation) is in that request's options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageRequestsTest {

    @Test
    public void builderSettersLandInTheRequestsOptions() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Glide.with(app) instanceof ImageRequestManager);

        ImageRequestBuilder<Drawable> request = ImageRequests.with(app)
                .loadDrawable("http://127.0.0.1:1/a.png")
                .setPlaceholderId(11)
                .setErrorId(12)
                .setTransformation(new RoundTransformation(app, 7));
        // The ids 11 and 12 are read back as given; no resource lookup happens here.
        assertEquals(11, request.getPlaceholderId());
        assertEquals(12, request.getErrorId());
        assertTrue(request.isTransformationSet());
    }
}
