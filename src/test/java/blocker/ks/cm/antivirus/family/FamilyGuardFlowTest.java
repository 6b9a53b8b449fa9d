package blocker.ks.cm.antivirus.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.family.callback.FamilyManager;
import blocker.ks.cm.antivirus.family.listener.ActionCallback;
import blocker.ks.cm.antivirus.family.listener.ActionListener;
import blocker.ks.cm.antivirus.family.listener.ErrorCallback;
import blocker.ks.cm.antivirus.family.listener.FamilyListener;
import blocker.ks.cm.antivirus.family.listener.ProgressCallback;
import blocker.ks.cm.antivirus.family.listener.StatusCallback;
import blocker.ks.cm.antivirus.family.listener.StatusListener;
import blocker.ks.cm.antivirus.family.model.FamilyGuardInfo;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.GuardianGuardInfo;
import blocker.ks.cm.antivirus.family.model.GuardianInfo;
import blocker.ks.cm.antivirus.family.model.InterceptHistoryList;
import blocker.ks.cm.antivirus.family.model.InterceptMessage;
import blocker.ks.cm.antivirus.family.store.FamilyDataManager;
import blocker.ks.cm.antivirus.provider.FamilyContract;

import com.alterel.security_cn.cluster.loader.PluginHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.FamilyServer;
import stubserver.StubServer;
import testsupport.SharedSetup;

/**
 * Family guard against the stand-in family server on a loopback port: a guardian's invite code
 * binds a member and both lists show it; a fraud SMS that the SMS check intercepts on the member's
 * device shows in the guardian's history; the guardian renames the member; unbinding removes the
 * member from both sides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntiharassApplication.class)
public class FamilyGuardFlowTest {
    private static final String GUARDIAN = "cms90001";
    private static final String MEMBER = "cms90002";
    private static final String SENDER = "13800000000";
    private static final String FRAUD_SMS = "您的银行卡涉嫌洗钱，请立即转入安全账户";     // black rule group 2

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        FamilyServer.reset();
        SharedSetup.firewallProvider(FamilyContract.contentUri);
    }

    @Test
    public void guardianBindsMemberSeesForwardedSmsAndUnbinds() throws Exception {
        FamilyManager manager = FamilyManager.getInstance(RuntimeEnvironment.getApplication());

        // The guardian asks for an invite code.
        final AtomicReference<String> code = new AtomicReference<String>();
        final CountDownLatch codeLatch = new CountDownLatch(1);
        manager.requestLogin(GUARDIAN, "爸爸", new ErrorCallback() {
            @Override
            public void onMessage(String message) {
                code.set(message);
                codeLatch.countDown();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                codeLatch.countDown();
            }
        });
        await(codeLatch);
        assertNotNull("invite code", code.get());
        assertEquals(8, code.get().length());
        assertEquals(1, manager.getRole(GUARDIAN));

        // The member binds with it.
        final AtomicInteger status = new AtomicInteger(Integer.MIN_VALUE);
        final CountDownLatch bindLatch = new CountDownLatch(1);
        manager.requestRegister(MEMBER, "妈妈", code.get(), new StatusCallback() {
            @Override
            public void onStatus(int value) {
                status.set(value);
                bindLatch.countDown();
            }

            @Override
            public void onStatus(int errorCode, String errorMessage) {
                status.set(errorCode);
                bindLatch.countDown();
            }
        });
        await(bindLatch);
        assertEquals(1, status.get());
        assertEquals(2, manager.getRole(MEMBER));

        // Both lists show the binding, from the server and in the local store.
        GuardianGuardInfo families = guardianList(manager);
        assertTrue(containsFamily(families.getFamilyInfos(), MEMBER));
        assertTrue(containsFamily(FamilyDataManager.getInstance().getMembers(GUARDIAN), MEMBER));
        FamilyGuardInfo guardians = memberList(manager, new AtomicInteger());
        assertNotNull(guardians);
        assertTrue(containsGuardian(guardians.getGuardians(), GUARDIAN));
        assertTrue(containsGuardian(FamilyDataManager.getInstance().getGuardians(MEMBER), GUARDIAN));

        // On the member's device the host's SMS check intercepts a fraud SMS, which is forwarded
        // (AntiharassApplication.onCreate has registered MsgTransferManager's receivers).
        HostPrefs.setGlobalString("key_family_user_id", MEMBER);
        assertEquals(2, PluginHost.send(7217273, null, SENDER, FRAUD_SMS));

        // It shows in the guardian's history (and is kept in fraud_msg_of_guardian).
        InterceptHistoryList history = null;
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            history = guardianHistory(manager);
            if (history != null && containsSms(history.getMessages())) {
                break;
            }
            Thread.sleep(200);
        }
        assertNotNull(history);
        assertTrue("forwarded SMS in the guardian's history", containsSms(history.getMessages()));
        assertEquals("forwarded once", 1, countSms(history.getMessages()));
        // The history callback hears the server list first; the new messages are stored right after.
        deadline = System.currentTimeMillis() + 5000;
        while (!containsSms(FamilyDataManager.getInstance().getMessages(GUARDIAN, MEMBER))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(containsSms(FamilyDataManager.getInstance().getMessages(GUARDIAN, MEMBER)));

        // The guardian renames the member; the server list and the local store follow.
        final AtomicInteger renamed = new AtomicInteger(Integer.MIN_VALUE);
        final CountDownLatch renameLatch = new CountDownLatch(1);
        manager.requestSubmit(GUARDIAN, MEMBER, "老妈", 1, new ProgressCallback() {
            @Override
            public void onStart() {
                renamed.set(0);
                renameLatch.countDown();
            }

            @Override
            public void onProgress(int errorCode, String message) {
                renamed.set(errorCode);
                renameLatch.countDown();
            }
        });
        await(renameLatch);
        assertEquals(0, renamed.get());
        assertEquals("老妈", nicknameOf(guardianList(manager).getFamilyInfos(), MEMBER));
        assertEquals("老妈", nicknameOf(FamilyDataManager.getInstance().getMembers(GUARDIAN), MEMBER));

        // The guardian unbinds the member.
        final AtomicInteger unbind = new AtomicInteger(Integer.MIN_VALUE);
        final CountDownLatch unbindLatch = new CountDownLatch(1);
        manager.requestBind(1, GUARDIAN, MEMBER, new StatusListener() {
            @Override
            public void onStatus(int value) {
                unbind.set(value);
                unbindLatch.countDown();
            }

            @Override
            public void onStatus(int errorCode, String errorMessage) {
                unbind.set(errorCode);
                unbindLatch.countDown();
            }
        });
        await(unbindLatch);
        assertEquals(1, unbind.get());
        // The listener hears the status first; the local rows are removed after it.
        deadline = System.currentTimeMillis() + 5000;
        while ((containsFamily(FamilyDataManager.getInstance().getMembers(GUARDIAN), MEMBER)
                || !FamilyDataManager.getInstance().getMessages(GUARDIAN, MEMBER).isEmpty())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertFalse(containsFamily(FamilyDataManager.getInstance().getMembers(GUARDIAN), MEMBER));
        assertTrue(FamilyDataManager.getInstance().getMessages(GUARDIAN, MEMBER).isEmpty());
        assertFalse(containsFamily(guardianList(manager).getFamilyInfos(), MEMBER));
        AtomicInteger code101 = new AtomicInteger();
        memberList(manager, code101);
        assertEquals(-101, code101.get());
    }

    private static GuardianGuardInfo guardianList(FamilyManager manager) throws InterruptedException {
        final AtomicReference<GuardianGuardInfo> result = new AtomicReference<GuardianGuardInfo>();
        final CountDownLatch latch = new CountDownLatch(1);
        manager.requestVerify(GUARDIAN, new ActionListener() {
            @Override
            public void onResult(int errorCode, String message) {
                latch.countDown();
            }

            @Override
            public void onSuccess(GuardianGuardInfo local) {
            }

            @Override
            public void onFailure(GuardianGuardInfo fromServer) {
                result.set(fromServer);
                latch.countDown();
            }
        });
        await(latch);
        assertNotNull("guardian list from the server", result.get());
        return result.get();
    }

    private static FamilyGuardInfo memberList(FamilyManager manager, final AtomicInteger error) throws InterruptedException {
        final AtomicReference<FamilyGuardInfo> result = new AtomicReference<FamilyGuardInfo>();
        final CountDownLatch latch = new CountDownLatch(1);
        manager.requestCode(MEMBER, new FamilyListener() {
            @Override
            public void onResult(int errorCode, String message) {
                error.set(errorCode);
                latch.countDown();
            }

            @Override
            public void onSuccess(FamilyGuardInfo local) {
            }

            @Override
            public void onFailure(FamilyGuardInfo fromServer) {
                result.set(fromServer);
                latch.countDown();
            }
        });
        await(latch);
        return result.get();
    }

    private static InterceptHistoryList guardianHistory(FamilyManager manager) throws InterruptedException {
        final AtomicReference<InterceptHistoryList> local = new AtomicReference<InterceptHistoryList>();
        final AtomicReference<InterceptHistoryList> remote = new AtomicReference<InterceptHistoryList>();
        final CountDownLatch latch = new CountDownLatch(1);
        manager.requestQuickBind(GUARDIAN, MEMBER, new ActionCallback() {
            @Override
            public void onResult(int errorCode, String message) {
                latch.countDown();
            }

            @Override
            public void onSuccess(InterceptHistoryList fromStore) {
                local.set(fromStore);
            }

            @Override
            public void onFailure(InterceptHistoryList fromServer) {
                remote.set(fromServer);
                latch.countDown();
            }
        });
        await(latch);
        // As DetailInfoActivity does: the stored messages plus the newer ones from the server.
        InterceptHistoryList all = new InterceptHistoryList();
        List<InterceptMessage> messages = new java.util.ArrayList<InterceptMessage>();
        if (local.get() != null && local.get().getMessages() != null) {
            messages.addAll(local.get().getMessages());
        }
        if (remote.get() != null && remote.get().getMessages() != null) {
            messages.addAll(remote.get().getMessages());
        }
        all.setMessages(messages);
        all.setTotalNum(messages.size());
        return all;
    }

    private static boolean containsFamily(List<FamilyInfo> list, String id) {
        if (list != null) {
            for (FamilyInfo info : list) {
                if (id.equals(info.getFamilyId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String nicknameOf(List<FamilyInfo> list, String id) {
        if (list != null) {
            for (FamilyInfo info : list) {
                if (id.equals(info.getFamilyId())) {
                    return info.getFamilyNickname();
                }
            }
        }
        return null;
    }

    private static boolean containsGuardian(List<GuardianInfo> list, String id) {
        if (list != null) {
            for (GuardianInfo info : list) {
                if (id.equals(info.getGuardianId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean containsSms(List<InterceptMessage> list) {
        return countSms(list) > 0;
    }

    private static int countSms(List<InterceptMessage> list) {
        int count = 0;
        if (list != null) {
            for (InterceptMessage message : list) {
                if (message.getMsgType() == 1 && FRAUD_SMS.equals(message.getSmsBody())
                        && SENDER.equals(message.getSmsAddress())) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        assertTrue("no answer in time", latch.await(15, TimeUnit.SECONDS));
    }
}
