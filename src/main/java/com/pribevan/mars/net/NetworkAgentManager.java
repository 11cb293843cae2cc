package com.pribevan.mars.net;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetworkRequestManager;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.MarsPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns one NetworkRequestManager per AgentID and remembers which agent sent each request.
 */
public class NetworkAgentManager
{

    // singleton pattern
    private static NetworkAgentManager instance = null;

    /**
     * The instance is created lazily on the first call.
     */
    public static NetworkAgentManager getInstance()
    {
        if ( instance == null )
        {
            instance = new NetworkAgentManager();
        }
        return instance;
    }

    /**
     * Field initializers run before this body does. That is why agents and cleanupListener already
     * exist when createAgent is called and when the callback is set. MarsAgent and ApiAgent are
     * different agent types that share the same service URL.
     */
    public NetworkAgentManager()
    {
        // agent create from here.
        createAgent( NetworkDefine.AgentID.MarsAgent, NetworkDefine.URL_MARS_SERVICE );
        createAgent( NetworkDefine.AgentID.GameAgent, NetworkDefine.URL_MARS_WEBAPI );
        createAgent( NetworkDefine.AgentID.ApiAgent, NetworkDefine.URL_MARS_SERVICE );
        createAgent( NetworkDefine.AgentID.VoiceUploadAgent, NetworkDefine.URL_VOICE_UPLOAD_API );
        createAgent( NetworkDefine.AgentID.VoiceDownloadAgent, NetworkDefine.URL_DSS_DOWNLOAD );
        createAgent( NetworkDefine.AgentID.ImagePersonalUploadAgent, NetworkDefine.URL_IMAGE_PERSONAL_UPLOAD_API );
        createAgent( NetworkDefine.AgentID.ImageMessageUploadAgent, NetworkDefine.URL_IMAGE_MESSAGE_UPLOAD_API );
        
        // establish a callback for safe delete.
        NetworkRequestManager.doAfterSafeDeleteProcesser = cleanupListener;
    }

    NetworkRequestManager.SafeDeleteProcessor cleanupListener = new CleanupListener( this );
    private Map<NetworkDefine.AgentID, NetworkRequestManager> agents = new HashMap<>();
    /**
     * Maps a requestID to the agent that sent it. Entries are added by sendCommand and removed by
     * CleanupListener.
     */
    Map<Integer, NetworkDefine.AgentID> cmdAgentIds = new HashMap<>();

    /**
     * This is used to send request to specified agent.
     * 
     * @param agentID
     *        specify a agent to process server request.
     * @param commandID
     *        call service id. eg.
     *        {@link NetworkDefine#REQUESTSETTINGS}.
     * @param path
     * @param data
     *        content data pairs. [key1, data1, key2, data2....]
     * @return requestID, or -1 if the request was not sent.
     * @see NetworkRequestManager
     */
    public int sendCommand( NetworkDefine.AgentID agentID, int commandID, int path, String[] data )
    {
        // Every AgentID is created in the constructor, so the lookup finds an agent for each enum
        // value.
        NetworkRequestManager agent = getAgent( agentID );
        if ( agent.isRequestAllowed( commandID ) == false )
            return -1;

        int requestID = agent.sendRequest( commandID, path, data );
        // Only accepted requests are recorded. A -1 never enters the map.
        if ( requestID != -1 )
            cmdAgentIds.put( requestID, agentID );

        return requestID;
    }

    /**
     * @see NetworkAgentManager#sendCommand(NetworkDefine.AgentID,
     *      int, int, String[])
     * @param agentID
     *        specify a agent to process server request.
     * @param commandID
     *        call service id.
     * @param data
     *        content data pairs. [key1, data1, key2, data2....]
     * @return requestID, or -1 if the request was not sent.
     */
    public int sendCommand( NetworkDefine.AgentID agentID, int commandID, String[] data )
    {

        NetworkRequestManager agent = getAgent( agentID );
        if ( agent.isRequestAllowed( commandID ) == false )
            return -1;
        int requestID = agent.sendRequest( commandID, data );
        if ( requestID != -1 )
            cmdAgentIds.put( requestID, agentID );

        return requestID;
    }

    /**
     * @param agentId
     *        the agent id need to be return.
     * @return return a NetworkRequestManager
     */

    public NetworkRequestManager getAgent( NetworkDefine.AgentID agentId )
    {
        // Returns null for an ID that was never created.
        return agents.get( agentId );
    }

    /**
     * Calling this again for the same ID replaces the earlier agent in the map.
     */
    public void createAgent( NetworkDefine.AgentID agentId, String url )
    {
        NetworkRequestManager agent = null;

        switch ( agentId )
        {
            case MarsAgent:
                agent = new MarsNetworkAgent( url );
                break;
            case GameAgent:
                agent = new com.pribevan.mars.net.webapi.WebApiRequestManager( url );
                break;
            case ApiAgent:
                agent = new com.pribevan.mars.net.batch.BatchRequestManager( url );
                break;
            case VoiceUploadAgent:
                agent = new com.pribevan.mars.net.voice.VoiceRequestManager( url );
                break;
            case VoiceDownloadAgent:
                agent = new com.pribevan.mars.net.voice.VoiceNetworkRequestManager( url );
                break;
            case ImagePersonalUploadAgent:
                agent = new com.pribevan.mars.net.image.ImageRequestManager( url );
                break;
            case ImageMessageUploadAgent:
                agent = new com.pribevan.mars.net.imagemessage.ImageMessageRequestManager( url );
                break;
        }
        // The agent's agentID is set to the enum name, for example "MarsAgent". An AgentID without
        // a case here leaves agent null and fails on this line.
        agents.put( agentId, agent );

        agent.agentID = agentId.toString();
    }

    /**
     * Check wheather the network is available.
     * 
     * @return If network is available, return true, otherwise false.
     */
    public boolean isNetworkAvailable()
    {
        // When the network is down, the user sees a toast, and the platform also gets a net-error
        // message. That message uses fixed fields that tag it as coming from "NetworkDetect"
        // rather than from any agent.
        if ( NetworkRequestManager.isNetworkAvailable() == false )
        {
            UjTools.SafeToast( UjTools.GetStringResource( "NetworkConError" ) );
            MarsMain
                    .Instance()
                    .SendMessage(
                            "1",
                            MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR,
                            new String[] { "2", "-1", "agentID=NetworkDetect", "cmdID=NetworkDetect" } );

            return false;
        }

        return true;
    }
}
