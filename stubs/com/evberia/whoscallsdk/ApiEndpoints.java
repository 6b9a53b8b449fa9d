// Stands in for the caller-ID partner SDK's com.evberia.whoscallsdk.ApiEndpoints (proprietary, never published): the API base
// that WCApiManager.init takes from WCLib.
package com.evberia.whoscallsdk;

final class ApiEndpoints {
    static String apiPath;
}
