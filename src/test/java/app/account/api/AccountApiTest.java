package app.account.api;

import static com.mibetro.midrive.app.AppStartTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.midrive.app.AppStatics;
import com.mibetro.midrive.app.Reply;
import com.mibetro.midrive.app.model.Advertisement;
import com.mibetro.midrive.app.model.DBAccountHomeStreamTip;
import com.mibetro.midrive.app.model.DBValidAdvertHomeHero;
import com.mibetro.midrive.app.model.UploadAvatarS3Token;
import com.mibetro.midrive.base.bus.LiveDataBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.stream.Collectors;

import advertisement.AdvertisementService;
import app.advert.AdvertHeroItem;
import app.advert.AdvertHomeHeroService;
import backend.BackendStandIn;

/** The signed-in user's requests and the home screen's, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    @Rule
    public final AppStatics statics = new AppStatics();

    private final BackendStandIn backend = BackendStandIn.start();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        // The app's start is over first: its signed-in sync would report its config's agreement version.
        for (String event : new String[]{"app_config_complete", "app_initialized"}) {
            // The lambda returns true only once the event has been posted as TRUE. Until then it
            // returns null, even when the event was posted as false.
            await(() -> Boolean.TRUE.equals(LiveDataBus.getInstance().with(event, Boolean.class).getValue()) ? true : null);
        }
        // The notices and the recovery account below are keyed to this user, 7.
        AppStatics.signIn(7L);
    }

    /** A record of the app's own kind (channel A1001001: type 1, module 1001) unless module says otherwise. */
    private static JSONObject item(int module, Object... pairs) {
        // The ordered flag makes fastjson keep keys in insertion order. For example, item(1001,
        // "tipId", 3L, "title", "tip 3") gives {type:1, module:1001, tipId:3, title:"tip 3"}.
        JSONObject item = new JSONObject(true);
        item.put("type", 1);
        item.put("module", module);
        // The pairs alternate key and value. An odd count throws at pairs[i + 1], and a non-String
        // key throws at the cast.
        for (int i = 0; i < pairs.length; i += 2) {
            item.put((String) pairs[i], pairs[i + 1]);
        }
        return item;
    }

    @Test
    public void theAvatarUploadGetsAnUploadUrlAndReportsTheObject() throws Exception {
        Reply<UploadAvatarS3Token> target = new Reply<>();
        new UploadPresignedUrlRequest(app, target).requestUploadPresignedUrl(1);
        UploadAvatarS3Token token = target.get();

        // Arbitrary bytes, and the URL reported after the upload must later serve back an exact
        // copy of them.
        byte[] avatar = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff};
        // The upload goes straight to the presigned URL with PUT, without the app's request
        // classes, and it must succeed before the object is reported.
        HttpURLConnection put = (HttpURLConnection) new URL(token.getPresignedUrl()).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(avatar);
        }
        assertEquals(200, put.getResponseCode());

        Reply<String> wrong = new Reply<>();
        // "00" is not the data's checksum, so the report is refused with an error starting 400.
        new ObjectUploadedRequest(app, wrong).requestObjectUploaded(token.getObjectKey(), token.getPresignedUrl(), "00", 1);
        assertTrue(wrong.error(), wrong.error().startsWith("400"));
        // BigInteger(1, …) reads the digest as positive, and %032x pads with leading zeros. So a
        // digest starting with 0x0a still gives 32 hex digits, not 31.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(avatar)));
        Reply<String> uploaded = new Reply<>();
        new ObjectUploadedRequest(app, uploaded).requestObjectUploaded(token.getObjectKey(), token.getPresignedUrl(), md5, 1);
        // A successful report answers with a URL that must serve the same bytes that were
        // uploaded.
        try (InputStream in = new URL(uploaded.get()).openStream()) {
            assertArrayEquals(avatar, in.readAllBytes());
        }
    }

    @Test
    public void theAgreementVersionIsReadAndUpdated() throws Exception {
        Reply<Integer> before = new Reply<>();
        new UserAgreementVersionRequest(app, before).requestUserAgreementVersion();
        assertEquals(1, (int) before.get());
        Reply<Boolean> updated = new Reply<>();
        new UserAgreementVersionUpdateRequest(app, updated).requestUserAgreementVersionUpdate(3);
        assertTrue(updated.get());
        Reply<Integer> after = new Reply<>();
        new UserAgreementVersionRequest(app, after).requestUserAgreementVersion();
        assertEquals(3, (int) after.get());
    }

    @Test
    public void noticesAreMarkedRead() throws Exception {
        // Both notices start at status 1, and marking id 1 must set only that one to 2. The test
        // holds the same array it hands to the backend, so the change can be seen without reading
        // anything back.
        JSONArray notices = JSONArray.parseArray("[{\"id\":1,\"status\":\"1\"},{\"id\":2,\"status\":\"1\"}]");
        backend.state.put("notices", new java.util.concurrent.ConcurrentHashMap<>(java.util.Map.of(7L, notices)));
        Reply<Boolean> marked = new Reply<>();
        new NotifyStatusUpdateRequest(app, marked).requestNotifyStatusUpdate(List.of(1L));
        assertTrue(marked.get());
        assertEquals("2", notices.getJSONObject(0).getString("status"));
        assertEquals("1", notices.getJSONObject(1).getString("status"));
    }

    @Test
    public void homeStreamsComePageByPage() throws Exception {
        JSONArray tips = new JSONArray();
        // Ids 1 to 12 are the app's tips, and 13, though the highest, belongs to module 2002. The
        // first page, fetched with 0, is the ten newest, 12 down to 3. Asking after 3 gives 2 and
        // 1, and 13 never appears.
        for (long id = 1; id <= 12; id++) {
            tips.add(item(1001, "tipId", id, "title", "tip " + id));
        }
        tips.add(item(2002, "tipId", 13, "title", "another app's tip"));
        backend.state.put("homeStreams", tips);

        Reply<List<DBAccountHomeStreamTip>> first = new Reply<>();
        new HomepageStreamsRequest(app, first).requestHomepageStreams(0);
        List<Long> page = first.get().stream().map(DBAccountHomeStreamTip::getTipId).collect(Collectors.toList());
        assertEquals(List.of(12L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L), page);
        Reply<List<DBAccountHomeStreamTip>> next = new Reply<>();
        new HomepageStreamsRequest(app, next).requestHomepageStreams(page.get(page.size() - 1));
        assertEquals(List.of("tip 2", "tip 1"), next.get().stream().map(DBAccountHomeStreamTip::getTitle).collect(Collectors.toList()));
    }

    @Test
    public void heroAdvertsAndAnAdvertPageLoad() throws Exception {
        JSONArray adverts = new JSONArray();
        adverts.add(item(1001, "advertisementId", "a1", "title", "Winter tyres", "picUrl", "http://127.0.0.1:18765/a1.png",
                "redirUrl", "http://127.0.0.1:18765/pages/a1"));
        adverts.add(item(2002, "advertisementId", "b2", "title", "Another app's advert"));
        backend.state.put("adverts", adverts);

        Reply<List<DBValidAdvertHomeHero>> heroes = new Reply<>();
        new AdvertHomeHeroRequest(app, heroes).requestAdvertHomeHero();
        // Only the module 1001 advert is kept, and its link is that record's redirUrl.
        assertEquals(1, heroes.get().size());
        assertEquals("http://127.0.0.1:18765/pages/a1", heroes.get().get(0).getLinkUrl());
        Reply<List<AdvertHeroItem>> items = new Reply<>();
        new AdvertHomeHeroService(app, items).loadAdverts();
        assertEquals(List.of("http://127.0.0.1:18765/pages/a1"), items.get().stream().map(AdvertHeroItem::getRedirUrl).collect(Collectors.toList()));
        Reply<String> page = new Reply<>();
        // The page path "adverts/a1" resolves to the same redirUrl.
        new AdvertisementPageRequest(app, page).requestAdvertisementPage("adverts/a1");
        assertEquals("http://127.0.0.1:18765/pages/a1", page.get());
        Reply<Advertisement> advert = new Reply<>();
        new AdvertisementService(app, advert).requestAdvertisement("a1");
        assertEquals("Winter tyres", advert.get().getTitle());
    }

    @Test
    public void heroAdvertsWithNoBodyLoadAsAnEmptyList() throws Exception {
        // With the reply's body dropped, the service is expected to succeed with an empty list
        // rather than fail.
        backend.on("/advertApi/getValidAdvertHomeHero", call -> BackendStandIn.ok(null)); // fastjson drops the null key
        Reply<List<AdvertHeroItem>> items = new Reply<>();
        new AdvertHomeHeroService(app, items).loadAdverts();
        assertEquals(0, items.get().size());
    }

    @Test
    public void theRecoveryMailIsSignedAndGoesToAKnownAccount() throws Exception {
        Reply<Boolean> unknown = new Reply<>();
        new SendRecoverMailRequest(app, unknown).requestRecoverMail("nobody@example.com", 1, 0);
        // An address with no account fails with code 5002003. Only one mail is recorded at the
        // end, so this failed request sent none.
        assertTrue(unknown.error(), unknown.error().startsWith("5002003"));
        JSONObject account = new JSONObject();
        account.put("userId", 7L);
        backend.state.put("accounts", new java.util.concurrent.ConcurrentHashMap<>(java.util.Map.of("ann@example.com", account)));
        Reply<Boolean> sent = new Reply<>();
        new SendRecoverMailRequest(app, sent).requestRecoverMail("ann@example.com", 1, 0);
        assertTrue(sent.get());
        assertEquals(1, ((List<?>) backend.state.get("recoverMails")).size());
    }
}
