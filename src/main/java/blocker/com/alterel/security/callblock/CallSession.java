/*
 * Per-call record of a call's state, its start, answer and end times, whether the user blocked it,
 * and the CallerInfo found for it. A session is made with create or createSession and moved along
 * with setState, markAnswered and markEnded. toCloudRecord then turns it into a CallRecord,
 * deriving answer delay, duration and user action from the three timestamps. It travels as a
 * Parcelable, but only seven values are written to the parcel.
 */
package blocker.com.alterel.security.callblock;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.cloud.CallRecord;
import blocker.com.alterel.security.callblock.config.NumberNormalizer;
import blocker.com.alterel.security.log.DeviceInfo;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;

public class CallSession implements Parcelable {

    public String phoneNo;
    private String rawPhoneNo;
    /**
     * Numeric state from the package-level CallType constants. createSession uses typeOne for
     * incoming and typeTwo for outgoing calls, and toCloudRecord reports typeOne as callType 1 and
     * anything else as 2.
     */
    private int state = blocker.com.alterel.security.callblock.CallType.typeThree;
    /**
     * Stays true until markAnswered; getCallType and isAnswered use it to tell answered calls from
     * unanswered ones.
     */
    private boolean isIncomingRinging = true;
    /**
     * Epoch milliseconds, with 0 meaning not yet set; together with answerTime and endTime it
     * gives the delay, duration and ring time.
     */
    private long startTime=0;
    private long answerTime=0;
    private long endTime=0;
    private CallerInfo callerInfo;
    public boolean isBlocked;
    public int blockReason;
    public int score=100;
    public boolean isRinging;
    public long lastRingTime=0;
    public long lastAnswerTime=0;
    public int ringThresholdMs=10000;
    public boolean isNotified=false;
    public int repeatCount = 0;
    public int smsCount = 0;
    public String matchedLabel;
    public boolean isSpam;
    public String callId;
    public int missedCount = 0;
    public int retryCount = 0;
    public boolean isReported = false;
    /** Result code and end time of the cloud query, and the scene it is reported under. */
    public int queryResultCode;
    public long queryEndTime;
    public int reportSource;
    /** State of the second engine's (CallBlocker) cloud query and its report. */
    public int queryStatus;
    public long queryStartTime;
    public int responseCode;
    public byte networkType;
    public boolean networkAvailable = true;
    public int reportExtra;
    public int markType;
    public int markSource;
    public int resultType;
    public int resultCategory;
    public String tagName;
    public int tagType;
    public boolean hasReportTag;
    public boolean hasUserTag;
    public String userTagName;
    public boolean isContact;
    public boolean inContacts;
    public boolean fromCloudCache;
    public boolean inCloudCache;
    public boolean cloudSearch;
    public long searchStartTime;
    public long searchEndTime;
    public String deviceInfo;
    public String extraInfo;

    /**
     * Direction of the call as the second engine (CallBlocker) records it.
     */
    public enum CallType {
        INCOMING,
        OUTGOING
    }

    /**
     * Set only by createSession or setCallType; it stays null for sessions made by create or read
     * from a parcel.
     */
    private CallType direction;

    /**
     * startTime is stamped at creation; setState may stamp it again.
     */
    private CallSession(int state, String number) {
        this.state = state;
        this.startTime= System.currentTimeMillis();
        this.rawPhoneNo = number;
    }



    /**
     * Fields are read in exactly the order writeToParcel writes them. phoneNo, rawPhoneNo,
     * direction and every public field except isBlockedByUser are not carried.
     */
    public CallSession (Parcel p) {
        isIncomingRinging = (p.readByte()!=0);
        // The parcel holds state minus one, which is used here as an index into
        // CallType.copyTypes().
        state = blocker.com.alterel.security.callblock.CallType.copyTypes()[p.readInt()];
        startTime = p.readLong();
        answerTime = p.readLong();
        endTime = p.readLong();
        isBlockedByUser = (p.readByte() != 0);
        callerInfo = p.readParcelable(CallerInfo.class.getClassLoader());
    }



    /**
     * When true, getCallType reports 4, and the value is sent as localBlacklisted.
     */
    public boolean isBlockedByUser = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeByte((byte) (isIncomingRinging?1:0));
        dest.writeInt((state-1));
        dest.writeLong(startTime);
        dest.writeLong(answerTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (isBlockedByUser?1:0));
        dest.writeParcelable(callerInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

    }

    public static final Parcelable.Creator<CallSession> CREATOR
            = new Parcelable.Creator<CallSession>() {
        public CallSession createFromParcel(Parcel in) {
            return new CallSession(in);
        }

        public CallSession[] newArray(int size) {
            return new CallSession[size];
        }
    };

    public final int getState() {
        return state;
    }

    public final void setCallerInfo(CallerInfo callerInfo) {
        this.callerInfo = callerInfo;
    }


    /**
     * A session of the second engine: incoming calls start in typeOne and outgoing ones in
     * typeTwo, with the direction kept.
     */
    public static CallSession createSession(CallType type, String number) {
        CallSession session = new CallSession(type == CallType.INCOMING
                ? blocker.com.alterel.security.callblock.CallType.typeOne
                : blocker.com.alterel.security.callblock.CallType.typeTwo, number);
        session.direction = type;
        return session;
    }

    public final void setCallType(CallType type) {
        this.direction = type;
    }

    public final CallType getDirection() {
        return direction;
    }

    public static CallSession create(int state, String number) {
        return new CallSession(state,number);
    }

    /**
     * Returns null when no caller info is attached, and handleSession then queues nothing.
     */
    public final CallRecord toCloudRecord() {
        CallRecord callRecord = new CallRecord();
        if (callerInfo == null) {
            return null;
        }
        PhoneNumber parsedInfo = callerInfo.parseNumber();
        StringBuilder sb = new StringBuilder();
        // Prefers the parsed national number and falls back to the raw caller number when parsing
        // fails.
        if (parsedInfo != null) {
            sb.append(parsedInfo.getNationalNumber());
        } else {
            sb.append(callerInfo.number);
        }
        //will normalize phoneNumber
        callRecord.phoneNumber = NumberNormalizer.normalize(sb.toString());
        callRecord.callTime = String.valueOf(startTime);
        // -1 marks a call that was never answered; otherwise, for example, a start of 1,000 and an
        // answer of 4,000 give a delay of 3,000 ms.
        callRecord.delayTime = (answerTime==0)? -1 : (answerTime - startTime);
        callRecord.duration = endTime - startTime;
        callRecord.userAction = getCallType();
        callRecord.callType = (state==blocker.com.alterel.security.callblock.CallType.typeOne)? 1 : 2;
        try {
        	// An MCC that does not parse as an integer leaves mcc unset.
        	callRecord.mcc = Integer.valueOf(DeviceUtils.getMobileCountryCode());
        } catch (Exception e) {
        }
        callRecord.localBlacklisted  = isBlockedByUser;
        callRecord.androidId = DeviceInfo.getAndroidId(AntiharassApplication.getContext());
        
        //will normalize phoneNumber
        callRecord.phoneCountryCode = (parsedInfo != null ? NumberNormalizer.normalize(String.valueOf(parsedInfo.getCountryCode())) : NumberNormalizer.normalize(rawPhoneNo));
        callRecord.serialNo = NumberNormalizer.normalize(DeviceUtils.serialNumber);
        callRecord.modelName = DeviceUtils.MODEL;
        return callRecord;
    }

    /**
     * Entering typeTwo stamps answer and start with the same instant, so the reported delay is 0.
     * Entering typeOne restarts the start time, and other states keep all times.
     */
    public final void setState(int state) {
        this.state = state;
        if (this.state == blocker.com.alterel.security.callblock.CallType.typeTwo) {
            this.answerTime = System.currentTimeMillis();
            this.startTime = this.answerTime;
        } else if (this.state == blocker.com.alterel.security.callblock.CallType.typeOne) {
            // sync start time for first incoming
            this.startTime = System.currentTimeMillis();
        }
    }

    public final void markAnswered() {
        isIncomingRinging = false;
        answerTime = System.currentTimeMillis();
    }

    public final void markEnded() {
        this.endTime = System.currentTimeMillis();
    }

    /**
     * A user block wins with 4, then an answered call gives 2. An unanswered call that rang more
     * than 10,000 ms gives 3, otherwise 1; for example, start 0 and end 12,000 give 3, while
     * exactly 10,000 gives 1. markEnded should run first, since the ring time is endTime minus
     * startTime.
     */
    public final int getCallType() {
        int type;
        if (isBlockedByUser) {
            type = 4;
        } else if (!isIncomingRinging) {
            type = 2;
        } else {
            long ringTime = endTime - startTime;
            type = (ringTime > 10000) ? 3 : 1;
        }
        return type;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final boolean isAnswered() {
        return !isIncomingRinging;
    }


    public final CallerInfo getCallerInfo() {
        return callerInfo;
    }

}
