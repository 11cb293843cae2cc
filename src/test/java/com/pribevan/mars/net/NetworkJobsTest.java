package com.pribevan.mars.net;

import static org.junit.Assert.assertEquals;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.StartedPluginTest;
import com.pribevan.mars.core.LoginMgr;

import org.junit.Test;

/** A command through NetworkAgentManager, the agents and the request classes, to the server and back. */
public class NetworkJobsTest extends StartedPluginTest {

    @Test
    public void replyReachesTheRequestsHandler() throws Exception {
        // The server's reply carries these values; the assertion below checks that countdown 9
        // ended up in MarsDefine.
        server.config().agreementCountDown = 9;
        server.config().settingsVersion++;

        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 0,
                new String[]{LoginMgr.Instance().GetDeviceID()});

        waitForMessage("1", "22");
        assertEquals(9, MarsDefine.AGREEMENT_COUNTDOWN);
    }

    @Test
    public void unreachableServerEndsInNetErrorAndRelogin() throws Exception {
        // Stopped before sending, so the command cannot connect and ends in message 1, 3 with "1"
        // as its first argument, and then in relogin 1, 23.
        server.stop();

        NetworkAgentManager.getInstance().sendCommand(NetworkDefine.AgentID.MarsAgent, 0,
                new String[]{LoginMgr.Instance().GetDeviceID()});

        assertEquals("1", waitForMessage("1", "3")[0]);
        waitForMessage("1", "23");
    }

    @Test
    public void refusedSessionEndsInRelogin() throws Exception {
        // A logged-in player is needed first, so the refusal below comes from the session and not
        // from a missing account.
        LoginMgr.Instance().LoginByOneClick();
        waitForMessage("1", "1");
        // The server never issued this session, so the next authenticated command is refused, and
        // relogin carries code 17.
        LoginMgr.Instance().SetLoginSession("expired-session");

        LoginMgr.Instance().SetNickname("", "Neo");

        assertEquals("17", waitForMessage("1", "23")[0]);
    }
}
