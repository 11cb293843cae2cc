/*
 * Wraps two Graph API calls for game requests, each sent asynchronously with the current access
 * token. DeleteRequest issues a DELETE on a request id, and GetRequestList fetches the user's
 * apprequests. Both callbacks report to MarsMain on channel "4" with the API name first and add
 * the error code and message on failure. On success the list call also stores the raw response
 * text in FacebookPlatform before forwarding that same text.
 */
package com.pribevan.mars.facebook.GraphApi;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.platform.FacebookPlatform;

public class FacebookRequestList {

    // 刪除通過官方Game Request發出的邀請
    public static void DeleteRequest(String requestId)
    {
        // The path is the bare request id, so requestId must be the Graph id of the request
        // object; no parameters are sent.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/"+requestId, null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() == null) {
                    // The success message carries only the API name and no response data.
                    MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG,
                            new String[]{FacebookPlatform.DELETE_REQUEST_API});
                } else {
                    MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG,
                            new String[]{FacebookPlatform.DELETE_REQUEST_API, Integer.toString(response.getError().getErrorCode()), response.getError().getErrorMessage()});
                }
            }
        });

        request.executeAsync();
    }

    // 透過 Graph Api 拉取所有來自官方Game Request的邀請
    public static void GetRequestList()
    {
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/apprequests", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() == null) {
                    // The whole raw response body is stored and forwarded unparsed, so the
                    // receiver must parse the JSON itself.
                    String requestData = response.getRawResponse();
                    FacebookPlatform.Instance().SetFacebookRequestDate(requestData);
                    MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG,
                        new String[]{FacebookPlatform.SEND_REQUEST_DATA_API, requestData}
                    );
                } else {
                    MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG,
                        new String[]{FacebookPlatform.SEND_REQUEST_DATA_API, Integer.toString(response.getError().getErrorCode()), response.getError().getErrorMessage()}
                    );
                }
            }
        });

        request.executeAsync();

    }
}
