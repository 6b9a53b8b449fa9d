/*
 * Maps fixed UUID strings to tag types and records for each whether calls with that tag may be
 * blocked. The static block fills the lookup map and sets the blockable flag, and fromUuid and
 * isBlockable read them, as TagCache does when filtering default tags.
 */
package blocker.com.alterel.security.callblock.lookup;

import java.util.HashMap;
import java.util.Map;

public enum TagType {

    HARASSMENT("1913d60a-8b28-40b2-a4cd-e0a0ae4b336c"),
    SPAM("29bb1bff-5f0f-4233-b874-3719f8def364"),
    EXPRESS("afe2645c-09e7-4cf8-adb7-9766972b8491"),
    MARKETING("d2c4d8a0-186b-4b06-ab4c-e563fa1e1d75"),
    FRAUD("e0a218b4-dabc-4ba3-998d-321dacdd72f7"),
    CALL_CENTER("4508ac98-2bdb-41c3-8ca9-10a862f28778"),
    SALESPERSON("a0cda0ac-efed-4b17-9001-2c32a2dbf840");

    private final String uuid;
    private boolean blockable;

    /**
     * Declared after the constants so it is initialised before the static block fills it, since
     * static initialisers run in textual order.
     */
    private static Map<String, TagType> byUuid = new HashMap<String, TagType>();

    static {
        for (TagType r : TagType.values()) {
            byUuid.put(r.uuid, r);
            // HARASSMENT, EXPRESS, MARKETING and FRAUD are blockable; SPAM, CALL_CENTER and
            // SALESPERSON are not.
            switch (r) {
                case HARASSMENT:
                    r.blockable = true;
                    break;

                case SPAM:
                    r.blockable = false;
                    break;

                case EXPRESS:
                    r.blockable = true;
                    break;

                case MARKETING:
                    r.blockable = true;
                    break;

                case FRAUD:
                    r.blockable = true;
                    break;

                case CALL_CENTER:
                    r.blockable = false;
                    break;

                case SALESPERSON:
                    r.blockable = false;
                    break;
            }
        }
    }

    TagType(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns null for any UUID not among the constants, including null.
     */
    public static TagType fromUuid(String uuid) {
        return byUuid.containsKey(uuid) ? byUuid.get(uuid) : null;
    }

    public final String getUuid() {
        return uuid;
    }

    public final boolean isBlockable() {
        return blockable;
    }
}
