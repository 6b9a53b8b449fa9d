/*
 * Holds what the call mark window shows for one call: the number, names from local, cloud and
 * search sources, a user mark, a cloud search response and an integer state. setAll replaces the
 * public fields in one call, and the getters turn null fields into empty strings. getMarkText
 * builds an HTML-styled suffix from either the user mark or the vote count that getMarkCount reads
 * from the first default tag.
 */
package blocker.com.alterel.security.callblock.ui.telfirewall;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.cloud.QuerySearchTask;
import blocker.com.alterel.security.callblock.cloud.Tag;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;

public class CallMarkWindowViewBean {
	
    private String cloudLabel = "";
    private String cloudNote = "";
    private String localLabel = "";
    private String localNote = "";
    private String contactLabel = "";

    public String number = "";
    public String alias = "";
    public String localName = "";
    public String cloudName = "";
    public String userMark = "";
    public String searchName = "";
    public QuerySearchTask.SearchResponse searchResponse = null;
    /**
     * Starts at 1 and is changed only through setState.
     */
    private int state = 1;

    /**
     * Assigns the arguments as given, nulls included; the getters make nulls safe to read back.
     */
    public void setAll(String number, String alias, String localName,
            String cloudName, String userMark, String searchName, QuerySearchTask.SearchResponse searchResponse) {
        this.number = number;
        this.alias = alias;
        this.localName = localName;
        this.cloudName = cloudName;
        this.userMark = userMark;
        this.searchName = searchName;
        this.searchResponse = searchResponse;
    }
    
    public String getSearchName() {
        return searchName == null? "" : searchName;
    }
    
    public String getUserMark() {
        return userMark == null? "" : userMark;
    }
    
    public String getNumber() {
        return number == null? "" : number;
    }
    
    public String getLocalName() {
        return localName == null? "" : localName;
    }
    
    public String getCloudName() {
        return cloudName == null? "" : cloudName;
    }
    
    /**
     * Returns null when there is no user mark and no positive vote count; otherwise the text opens
     * with a doubly enlarged separator bar. A non-empty user mark takes priority, and the vote
     * count is then ignored. Example: an empty user mark and a first tag with vote 12 give the
     * bar, then 12, then the has-mark string. The application context must be available when this
     * runs.
     */
    public Spanned getMarkText() {        
        Spanned ret = null;
        Context context = AntiharassApplication.getContext();
        
        if (!TextUtils.isEmpty(userMark)) {
        	ret = Html.fromHtml("<big> <big> | </big> </big>" + context.getString(R.string.cn_block_tel_firewall_call_pageritem_user_mark));   
        }
        else {
            int markCount = getMarkCount(); 
            if (markCount > 0) {
            	ret = Html.fromHtml("<big> <big> | </big> </big>" + markCount + context.getString(R.string.cn_block_tel_firewall_call_pageritem_user_has_mark));
            }
        }
        
        return ret;
    }
    
    /**
     * Only the first default tag is read. A null response, an empty tag list, a null tag or a vote
     * of zero or less all give 0.
     */
    public int getMarkCount() {
        if (searchResponse != null 
                && searchResponse.defaultTags != null
                && searchResponse.defaultTags.size() > 0) {
            Tag tag = searchResponse.defaultTags.get(0);
            if (tag != null) {
                int tagCount = tag.vote;
                if (tagCount > 0) {
                    return tagCount;
                }
            }
        }
        return 0;
    }

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
