package com.pribevan.mars.facebook.GraphApi;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.t;
import com.facebook.u;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.platform.FacebookPlatform;

/**
 * Wraps the Graph API calls for game requests and reports each result to MarsMain on channel "4".
 */
public class FacebookRequestList {

    // 刪除通過官方Game Request發出的邀請
    public static void DeleteRequest(String requestId)
    {
        // The path is "/" followed by the id; a null or empty id turns this into a request against
        // "/null" or "/".
        GraphRequest request = new GraphRequest(AccessToken.c(), "/"+requestId, null, u.DELETE, new GraphRequest.b_2() {
            @Override
            public void onCompleted(t response) {
                if (response.b() == null) {
                    // A successful delete sends only the API name, while an error also sends the
                    // error code and its message.
                    MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG,
                            new String[]{FacebookPlatform.DELETE_REQUEST_API});
                } else {
                    MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG,
                            new String[]{FacebookPlatform.DELETE_REQUEST_API, Integer.toString(response.b().b()), response.b().c()});
                }
            }
        });

        request.j();
    }

    // 透過 Graph Api 拉取所有來自官方Game Request的邀請
    public static void GetRequestList()
    {
        // This path has no leading slash, unlike the delete path above.
        GraphRequest request = new GraphRequest(AccessToken.c(), "me/apprequests", null, u.GET, new GraphRequest.b_2() {
            @Override
            public void onCompleted(t response) {
                if (response.b() == null) {
                    // The raw response text is stored on FacebookPlatform and also sent unchanged
                    // as the success payload.
                    String requestData = response.e();
                    FacebookPlatform.Instance().SetFacebookRequestDate(requestData);
                    MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG,
                        new String[]{FacebookPlatform.SEND_REQUEST_DATA_API, requestData}
                    );
                } else {
                    MarsMain.Instance().SendMessage("4", FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG,
                        new String[]{FacebookPlatform.SEND_REQUEST_DATA_API, Integer.toString(response.b().b()), response.b().c()}
                    );
                }
            }
        });

        request.j();

    }
}
