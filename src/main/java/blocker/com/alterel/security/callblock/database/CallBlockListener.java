/*
 * Callback interface whose implementers reload, accept a list of CallerInfo2 records, or clear.
 */
package blocker.com.alterel.security.callblock.database;

import blocker.com.alterel.security.callblock.lookup.CallerInfo2;

import java.util.List;

public interface CallBlockListener
{
    void reload();
    
    void updateRecords(List<CallerInfo2> infoList);

	void clear();
}
