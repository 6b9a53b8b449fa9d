/*
 * Base for pager pages: each is a RelativeLayout that listens for item clicks and long clicks, and
 * holds the activity, its inflater, the pager callback and list data for call items and SMS
 * records. The constructor stores these and then calls initViews, so a subclass builds its views
 * before its own constructor body has run.
 */
package blocker.ks.cm.antivirus.antiharass.components;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;

import java.util.List;
import java.util.Vector;

public abstract class PagerItemBase extends RelativeLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    protected int pageId = 1;
    protected PagerCallback pagerCallback;
    protected Context context;
    protected Vector<CallItemInfo> callItems = new Vector();
    protected List<SmsRecord> smsList;
    protected Activity activity;
    protected ListView listView;
    protected LayoutInflater layoutInflater;
    
    public PagerItemBase(Activity activity, PagerCallback pagerCallback)
    {
      super(activity);
      this.context = activity;
      this.activity = activity;
      this.layoutInflater = LayoutInflater.from(activity);
      this.pagerCallback = pagerCallback;
      // Subclass fields read inside initViews still hold their defaults here, and a subclass field
      // with an initializer would overwrite whatever initViews assigned to it.
      initViews();
    }
    
    abstract void initViews();
}
