package blocker.ks.cm.antivirus.family.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 常用请求参数
 */
public final class ParamsBuilder {

    /** {"guardianid": id} */
    public static Map<String, Object> guardianParams(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("guardianid", id);
        return params;
    }

    /** {"familyid": id} */
    public static Map<String, Object> familyParams(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("familyid", id);
        return params;
    }
}
