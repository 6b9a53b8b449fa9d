package blocker.com.alterel.security.callblock.phonestate;

import blocker.com.alterel.security.callblock.cloud.Tag;

import java.util.Comparator;

/**
 * Orders tags by descending weight. For (8, 3) it returns 3 - 8 = -5, so the weight-8 tag sorts
 * first.
 */
final class CommonState$1 implements Comparator {
    CommonState$1() {
    }

    public int compareTags(Tag tag, Tag tag2) {
        return tag2.vote - tag.vote;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareTags((Tag) obj, (Tag) obj2);
    }
}
