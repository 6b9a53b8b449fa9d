/*
 * Holds one white_rules_table row as a group_id and item_id pair.
 */
package blocker.ks.cm.antivirus.antifraud.db;

public final class WhiteRuleInfo {
   public int groupId;
   public int itemId;

   public final String toString() {
      return "WhiteRuleInfo{groupId=" + this.groupId + ", itemId=" + this.itemId + "}";
   }
}
