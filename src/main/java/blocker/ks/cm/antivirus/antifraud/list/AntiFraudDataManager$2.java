package blocker.ks.cm.antivirus.antifraud.list;

import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;

import java.util.Comparator;

/**
 * Sorts by time, descending. Example: times 200 and 100 give -1, so the record with time 200 comes
 * first.
 */
final class AntiFraudDataManager$2 implements Comparator
{

	AntiFraudDataManager$2()
	{
	}

	@Override
	public final int compare(Object lhs, Object rhs)
	{
		AntiFraudInfo lhsInfo = (AntiFraudInfo)lhs;
		AntiFraudInfo rhsInfo = (AntiFraudInfo)rhs;
		long diffVal = lhsInfo.getTime() - rhsInfo.getTime();
		if (diffVal < 0L)
		{
			return 1;
		} else
		if (diffVal > 0L)
		{
			return -1;
		}
		return 0;
	}
}
