package blocker.com.alterel.security.callblock.telfirewall.report;

import blocker.com.alterel.security.callblock.base.BaseReport;

/**
 * Report item whose toString() returns the prebuilt attribute text. Both fields start as empty
 * strings until the constructor replaces them.
 */
class CmsFirewallInfocHelper$CmsReport
  extends BaseReport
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
