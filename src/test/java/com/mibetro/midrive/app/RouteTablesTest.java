/*
 * Checks paths in the app's route tables under Robolectric. It navigates to paths with and without
 * a signed-in user, and it reads the config and local-gallery providers that the router hands out.
 * Each test first waits for the app's config to load, because both the login gate and the config
 * provider read it. A started screen is taken from the application shadow's queue of started
 * intents. It is then built from that intent, so its views show the extras the route passed.
 */
package com.mibetro.midrive.app;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mibetro.midrive.app.map.CarRouteActivity;
import com.mibetro.midrive.app.mine.travel.TravelActivity;
import com.mibetro.midrive.app.service.AppContext;
import com.mibetro.midrive.app.start.login.ui.LoginActivity;
import com.mibetro.midrive.base.model.LocalMediaItem;
import com.mibetro.midrive.base.ui.route.IConfigProvide;
import com.mibetro.midrive.base.ui.route.ILocalGalleryProvide;
import com.mibetro.midrive.base.utils.RouterNavigator;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The app's route tables: screens and services by path, and the login gate on them. */
@RunWith(RobolectricTestRunner.class)
public class RouteTablesTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /**
     * The Robolectric application of this run, cast to the app's own class; every navigation
     * starts from it and every started intent is queued on its shadow.
     */
    private final MiDrive app = (MiDrive) RuntimeEnvironment.getApplication();

    /**
     * getAppConfigs is polled until it gives a non-null value, so each test begins with a loaded
     * config; the hosts expected below come from that config.
     */
    @Before
    public void configLoaded() throws Exception {
        await(() -> AppContext.getInstance().getAppConfigs());
    }

    /**
     * Screens opened by path can start only after the router's interceptors ran, so the queue is
     * polled instead of read once; each read removes the intent it returns.
     */
    private Intent nextStarted() throws InterruptedException {
        return await(() -> shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theTravelRouteAsksALoggedOutUserToLogInFirst() throws Exception {
        // The gate is checked with the off_login switch on: with nobody signed in, the travel path
        // must end on the login screen.
        ConfigSyncTest.switchesOn("off_login");
        RouterNavigator.navigate("/app/travel", app);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The queue must now be empty, which shows the travel screen was not also started behind
        // the login screen.
        assertNull("the trips stay closed", shadowOf(app).getNextStartedActivity());

        // Once user 42 is signed in, the same path opens the travel screen directly.
        AppStatics.signIn(42L);
        RouterNavigator.navigate("/app/travel", app);
        assertEquals(TravelActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theConfigProviderAnswersFromTheLoadedConfig() throws Exception {
        // The provider is looked up by its interface, so this checks the table's binding as well
        // as the values it answers with.
        IConfigProvide config = RouterNavigator.getProvider(IConfigProvide.class);
        assertEquals("http://127.0.0.1:18765", config.getHost());
        assertEquals("http://127.0.0.1:18765/h5/deviceHelper.html", config.getH5DeviceHelper());
        assertEquals("http://127.0.0.1:18765/h5/subscriptions.html", config.getMySubscriptionsUrl());
        // The same provider object answers differently once device_4g is switched on, so the
        // switch is read when the method is called.
        assertFalse(config.isDevice4gEnabled());
        ConfigSyncTest.switchesOn("device_4g");
        assertTrue(config.isDevice4gEnabled());

        // With nothing saved the beta JSON is null; after a list is saved under
        // saved.app.beta.list it comes back wrapped as betaDeviceModuleList, and spaces are
        // stripped so the serializer's spacing does not matter.
        assertNull(config.getBetaDeviceModuleJson());
        SpUtils.put(app, "saved.app.beta.list", "[{\"deviceType\":1,\"deviceModule\":1400}]");
        assertEquals("{\"betaDeviceModuleList\":[{\"deviceType\":1,\"deviceModule\":1400}]}",
                config.getBetaDeviceModuleJson().replace(" ", ""));
    }

    @Test
    public void theGalleryProviderFindsTheMediaItSaved() throws Exception {
        // A 1024-byte file is written so the size put on the item matches the file and the 1024L
        // passed to each lookup.
        File photo = new File(app.getCacheDir(), "IMG_0042.jpg");
        Files.write(photo.toPath(), new byte[1024]);
        LocalMediaItem item = new LocalMediaItem();
        item.setName(photo.getName());
        item.setPath(photo.getPath());
        item.setType((short) 0);
        item.setSize(photo.length());
        item.setDeviceId("cam-1");
        item.setLogoData("logo");
        ILocalGalleryProvide gallery = RouterNavigator.getProvider(ILocalGalleryProvide.class);
        assertNull(gallery.findLocalMedia("IMG_0042.jpg", "cam-1", 1024L));

        // The saved item cannot be found right after addLocalMedia returns, so the lookup is
        // polled; a lookup with the same name and size but device cam-2 must find nothing.
        gallery.addLocalMedia(item, false);
        LocalMediaItem found = await(() -> gallery.findLocalMedia("IMG_0042.jpg", "cam-1", 1024L));
        assertEquals("logo", found.getLogoData());
        assertTrue(new File(found.getPath()).exists());
        assertNull("another device's file is not this one", gallery.findLocalMedia("IMG_0042.jpg", "cam-2", 1024L));
    }

    @Test
    public void theCarRouteShowsTheAddressItIsGiven() throws Exception {
        // The extras travel with the path into the started intent; the screen is built from that
        // intent, so its address view must show the carAddress value.
        Bundle extras = new Bundle();
        extras.putString("carAddress", "Parking P2");
        extras.putDouble("latitude", 31.2);
        extras.putDouble("longitude", 121.5);
        RouterNavigator.navigate("/app/carroute", app, extras);
        Intent intent = nextStarted();
        assertEquals(CarRouteActivity.class.getName(), intent.getComponent().getClassName());
        CarRouteActivity screen = Robolectric.buildActivity(CarRouteActivity.class, intent).setup().get();
        TextView address = screen.findViewById(R.id.tvCarAddress);
        assertNotNull(address);
        assertEquals("Parking P2", address.getText().toString());
    }
}
