package blocker.com.alterel.security.log;

import blocker.com.RB.RA.RA.RB_2;
import blocker.com.RB.RA.RA.RD;
import blocker.com.RB.RA.RA.RO;
import blocker.com.alterel.security.callblock.config.CallerLocationUtil;

/**
 * 电话号码解析类
 */
public final class PhoneNumberResolver {

    public static RO parsePhoneNumber(String phoneNumber) {
        RO callerInfo = null;

        try {
            // A leading "+" passes "ZZ" instead of the current country code. Any exception here,
            // including a null country code, retries with the SIM country code.
            String countryCode = phoneNumber.startsWith("+") ?
                    "ZZ" : CallerLocationUtil.getCurrentCountryCode().toUpperCase();
            callerInfo = RD.RA().RA(phoneNumber, countryCode);
        } catch (Exception e) {
            try {
                String defaultCountryCode = CallerLocationUtil.getSimCountryCode();
                callerInfo = RD.RA().RA(phoneNumber, defaultCountryCode.toUpperCase());
            } catch (RB_2 ex){
                ex.printStackTrace();
            } catch (NullPointerException nullPointerException){
                nullPointerException.printStackTrace();
            } catch (Exception pe){
                pe.printStackTrace();
            }
        }

        // Null when both attempts throw.
        return callerInfo;
    }

}
