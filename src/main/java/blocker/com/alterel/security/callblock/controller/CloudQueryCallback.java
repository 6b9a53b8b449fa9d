package blocker.com.alterel.security.callblock.controller;

import blocker.com.alterel.security.callblock.base.CallReporter;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.SearchCallback;
import blocker.com.alterel.security.log.AntiharassLogger;

// Receives the result of the cloud lookup and records it on the controller's call session
final class CloudQueryCallback
  implements SearchCallback
{
    private CallLogicController controller;
    /**
     * Used only on the success path; failure handling takes just the number and response code.
     */
    private boolean cloudOnly;
    private String phoneNumber;

    CloudQueryCallback(CallLogicController paramController, boolean hno, String paramString)
    {
        this.controller = paramController;
        this.cloudOnly = hno;
        this.phoneNumber = paramString;
    }
    
    @Override
    public final void onSuccess(QuerySearchTask.SearchResponse paramSearchResponse, int paramInt)
    {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("CallLogicController", "onQuerySuccess: 查云成功");
        }
        // Success code 4 is set first, so the result handler and the report both see it.
        this.controller.callSession.smsCount = 4;
        CallLogicController.onCloudQueryResult(this.controller, this.cloudOnly, this.phoneNumber, paramSearchResponse, paramInt);
        CallReporter.report(this.controller.callSession);
    }
    
    @Override
    public final void onFailure(Exception paramException, int paramInt)
    {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("CallLogicController", "onQueryError: 查云失败 responseCode=" + paramInt);
        }
        // Failure code 6 is set before the error handler runs, and the report carries it.
        this.controller.callSession.smsCount = 6;
        CallLogicController.onCloudQueryFailed(this.controller, this.phoneNumber, paramInt);
        CallReporter.report(this.controller.callSession);
    }
}
