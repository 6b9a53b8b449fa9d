package blocker.com.cleanmaster.security.callblock.telfirewall.report;

import blocker.com.cleanmaster.security.callblock.report.DubaReportItem;

/**
 * Report item whose toString() returns the prebuilt attribute text. Both fields start as empty
 * strings until the constructor replaces them.
 */
class CmsFirewallInfocHelper$CmsReport
  extends DubaReportItem
{
  private String content = "";
  private String reportName = "";
  
  public CmsFirewallInfocHelper$CmsReport(String content, String reportName)
  {
    this.content = content;
    this.reportName = reportName;
  }
  
  @Override
  public String getReportName()
  {
    return this.reportName;
  }
  
  @Override
  public String toString()
  {
    return this.content;
  }
}
