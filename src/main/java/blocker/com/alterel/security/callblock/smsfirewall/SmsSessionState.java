/*
 * Holds hit, sent and add counters, a list of distinct ids, and three caller-set references to a
 * RuleStore, a RunnablePoster and a RuleCounter. The constructor is private, so instances come
 * only through obtain. obtain returns whatever the LazyValue yields, and that LazyValue builds its
 * object through create.
 */
package blocker.com.alterel.security.callblock.smsfirewall;

import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleCounter;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RuleStore;
import blocker.com.alterel.security.callblock.smsfirewall.rules.model.RunnablePoster;
import com.common.LazyValue;

import java.util.ArrayList;

public class SmsSessionState {
    private static final String TAG = SmsSessionState.class.getName();
    private static LazyValue pool = new LazyValue() {
        @Override
        protected final Object create() {
            return new SmsSessionState();
        }
    };
    private int addCount = 0;
    private RuleCounter filter;
    private ArrayList<Integer> ids;
    private int hitCount = 0;
    private RuleStore result;
    private int sentCount = 0;
    private RunnablePoster message;

    private SmsSessionState() {
    }

    public static SmsSessionState obtain() {
        return (SmsSessionState) pool.getValue();
    }

    public final int getHitCount() {
        return this.hitCount;
    }

    public final int getSentCount() {
        return this.sentCount;
    }

    public final int getAddCount() {
        return this.addCount;
    }

    public final void incrementHitCount() {
        this.hitCount++;
    }

    public final void incrementSentCount() {
        this.sentCount++;
    }

    /**
     * addCount rises on every call, duplicates included, while ids keeps each id once. Example:
     * calling addId(7) twice gives addCount 2 and ids [7]. The list is created on first use.
     */
    public final void addId(int id) {
        this.addCount++;
        if (this.ids == null) {
            this.ids = new ArrayList();
        }
        if (!this.ids.contains(Integer.valueOf(id))) {
            this.ids.add(Integer.valueOf(id));
        }
    }

    public final boolean hasIds() {
        return this.ids != null && this.ids.size() > 0;
    }

    /**
     * Clears hits, sent and ids, which makes hasIds false. It leaves addCount, which only
     * resetAddCount clears, and it also leaves the result, message and filter references.
     */
    public final void reset() {
        this.hitCount = 0;
        this.sentCount = 0;
        this.ids = null;
    }

    public final void resetAddCount() {
        this.addCount = 0;
    }

    public final void setResult(RuleStore r) {
        this.result = r;
    }

    public final RuleStore getResult() {
        return this.result;
    }

    public final void setMessage(RunnablePoster m) {
        this.message = m;
    }

    public final RunnablePoster getMessage() {
        return this.message;
    }

    public final void setFilter(RuleCounter f) {
        this.filter = f;
    }

    public final RuleCounter getFilter() {
        return this.filter;
    }
}
