/*
 * Robolectric tests of push-message conversion and of Hisi settings requests against the camera,
 * plus camera(), the helper the other dashcam tests use to get the camera. camera() resets it and
 * stores its address as the app's device address, so requests the app builds reach it. The push
 * test checks that Mai4800HisiDashCam keeps a type-6 message's trigger code. It also checks that
 * NotifyMsgParser picks a message class by trigger or returns null. The settings test writes a
 * menu value, reads the menu back and checks the error code for an unknown key.
 */
package com.mibetro.dashcam;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mibetro.dashcam.constants.ApiUrls;
import com.mibetro.dashcam.interactor.hisicardvapi.MenuInteractor;
import com.mibetro.dashcam.interactor.hisicardvapi.SetCgiParamRequest;
import com.mibetro.dashcam.manager.NotifyMsgParser;
import com.mibetro.dashcam.model.hisi.HisiMenu;
import com.mibetro.dashcam.model.notify.NotifyDetectPeopleUploadMsg;
import com.mibetro.dashcam.model.notify.NotifyFenceMsg;
import com.mibetro.dashcam.model.notify.NotifyMsgBody;
import com.mibetro.dashcam.model.notify.NotifyParkVideoStartMsg;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.base.model.NotifyMsg;
import com.mibetro.midrive.base.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import callback.ApiCallback;
import dashcamdevice.DashcamDeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class DashcamDeviceTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    /** The camera stand-in, fresh, at the address the app's setting names. */
    static DashcamDeviceStandIn camera() {
        // reset() clears what earlier tests stored or recorded on the camera before it is handed
        // out.
        DashcamDeviceStandIn camera = DashcamDeviceStandIn.start();
        camera.reset();
        SpUtils.put(RuntimeEnvironment.getApplication(), ApiUrls.KEY_DEVICE_ADDRESS, camera.address());
        return camera;
    }

    /**
     * Device type 86 and module 86001 are fixed; only the message type and body vary between
     * cases.
     */
    private static NotifyMsg message(int type, String body) {
        NotifyMsg msg = new NotifyMsg();
        msg.setType(type);
        msg.setDeviceType(86);
        msg.setDeviceModule(86001);
        msg.setBody(body);
        return msg;
    }

    @Test
    public void pushMessagesBecomeTheirTriggersMessageClass() {
        int[] triggers = {2001, 2002, 2003, 2004, 2005, 2006, 2901, 2902, 2903, 2904};
        // Each of the ten trigger codes must pass through the conversion unchanged.
        for (int trigger : triggers) {
            NotifyMsg msg = message(6, "{\"triggerType\":" + trigger + "}");
            NotifyMsgBody body = (NotifyMsgBody) Mai4800HisiDashCam.getInstance(RuntimeEnvironment.getApplication())
                    .convertNotifyMessage(RuntimeEnvironment.getApplication(), msg);
            // Each result keeps the trigger, names the plugin class and carries a message equal to
            // the original.
            assertEquals(trigger, body.getTriggerType());
            assertEquals("Mai4800HisiDashCam", body.getPlugin());
            assertEquals(msg, body.getNotifyMsg());
        }
        // Three triggers are checked for their classes; message type 5, an empty body, text that
        // is not JSON and the unknown trigger 3000 each give null.
        assertTrue(NotifyMsgParser.parse(message(6, "{\"triggerType\":2001}"), "p") instanceof NotifyParkVideoStartMsg);
        assertTrue(NotifyMsgParser.parse(message(6, "{\"triggerType\":2002}"), "p") instanceof NotifyFenceMsg);
        assertTrue(NotifyMsgParser.parse(message(6, "{\"triggerType\":2904}"), "p") instanceof NotifyDetectPeopleUploadMsg);
        assertNull(NotifyMsgParser.parse(message(5, "{\"triggerType\":2001}"), "p"));
        assertNull(NotifyMsgParser.parse(message(6, ""), "p"));
        assertNull(NotifyMsgParser.parse(message(6, "not json"), "p"));
        assertNull(NotifyMsgParser.parse(message(6, "{\"triggerType\":3000}"), "p"));
    }

    @Test
    public void theCameraAnswersASettingsReadAndChange() throws Exception {
        DashcamDeviceStandIn camera = camera();
        // Holds the Boolean on success or the error text on failure, so a failure shows as a
        // mismatch rather than a wait that never ends.
        AtomicReference<Object> changed = new AtomicReference<>();
        new SetCgiParamRequest(RuntimeEnvironment.getApplication(), new ApiCallback<Boolean>() {
            @Override
            public void onResponse(Boolean ok) {
                changed.set(ok);
            }

            @Override
            public void onError(int code, String error) {
                changed.set(error);
            }
        }).request("setmenu.cgi", "parking_on", "1");
        assertEquals(true, await(changed::get));
        // The change reached the camera's menu map under the same key.
        assertEquals("1", camera.menu.get("parking_on"));

        AtomicReference<HisiMenu> menu = new AtomicReference<>();
        new MenuInteractor(RuntimeEnvironment.getApplication(), new ApiCallback<HisiMenu>() {
            @Override
            public void onResponse(HisiMenu m) {
                menu.set(m);
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(error);
            }
        }).execute();
        // The menu read back reflects the earlier change, next to the camera's resolution and
        // language list.
        assertEquals("1", await(menu::get).getParking_on());
        assertEquals("1920x1080P30", menu.get().getResolution());
        assertEquals("zh", menu.get().getLanguage_support()[1]);

        AtomicReference<Object> refused = new AtomicReference<>();
        new SetCgiParamRequest(RuntimeEnvironment.getApplication(), new ApiCallback<Boolean>() {
            @Override
            public void onResponse(Boolean ok) {
                refused.set(ok);
            }

            @Override
            public void onError(int code, String error) {
                // Storing the code rather than a Boolean lets -1 show that onError ran.
                refused.set(code);
            }
        }).request("setmenu.cgi", "no_such_setting", "1");
        assertEquals(-1, await(refused::get));
    }
}
