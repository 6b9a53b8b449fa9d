package blocker.com.alterel.security.callblock.phonestate;

import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.base.CallReporter;

/**
 * Each path sets the query status first and reports the session last, so the report includes
 * whatever onCloudResult or finishQuery wrote.
 */
class Ringing$2
  implements QuerySearchTask.ICloudSearchResponse
{
  final Ringing ringing;
  final boolean showResult;
  final String number;
  
  Ringing$2(Ringing ringing, boolean showResult, String number)
  {
    this.ringing = ringing;
    this.showResult = showResult;
    this.number = number;
  }
  
  @Override
  public void onSearchReceived(QuerySearchTask.SearchResponse response, int responseCode)
  {
    // Status 4 marks a received response.
    this.ringing.session.queryStatus = 4;
    this.ringing.onCloudResult(this.showResult, this.number, response, responseCode);
    CallReporter.report(this.ringing.session);
  }
  
  @Override
  public void onSearchError(Exception exception, int responseCode)
  {
    // Status 6 is kept on error, the same value used while the query was pending.
    this.ringing.session.queryStatus = 6;
    this.ringing.finishQuery(this.number, responseCode);
    CallReporter.report(this.ringing.session);
  }
}
