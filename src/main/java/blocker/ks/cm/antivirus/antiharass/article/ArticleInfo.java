/*
 * Holds the fields of one cached article, filled by ArticleCache.loadArticles from a parsed line.
 * String fields start empty rather than null, and isValid requires the four base fields (title,
 * time, imageUrl, webUrl) to be non-empty. The subtitle, passage type, passage number and main
 * title are optional extras.
 */
package blocker.ks.cm.antivirus.antiharass.article;

import android.text.TextUtils;

public final class ArticleInfo {
    /**
     * Because of the empty defaults, an article built without setters is invalid, and getters
     * return null only if a setter was given null.
     */
    private String title = "";
    private String time = "";
    private String imageUrl = "";
    private String webUrl = "";
    private String subTitle = "";//副标题可能为空
    /**
     * Stays zero unless it is set from an eight-field cache line.
     */
    private int passageType;//文章类型
    private int passageNum;//文章编号
    private String mainTitle = "";

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getTime() {
        return this.time;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getWebUrl() {
        return this.webUrl;
    }


    public final String getSubTitle() {
        return this.subTitle;
    }

    public final void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public final void setPassageType(int passageType) {
        this.passageType = passageType;
    }

    public final int getPassageNum() {
        return this.passageNum;
    }

    public final void setPassageNum(int passageNum) {
        this.passageNum = passageNum;
    }

    public final String getMainTitle() {
        return this.mainTitle;
    }

    public final void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    /**
     * TextUtils.isEmpty rejects both null and "", so either value fails; subTitle and mainTitle
     * are not checked.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.time) &&
                !TextUtils.isEmpty(this.imageUrl) && !TextUtils.isEmpty(this.webUrl);
    }

    @Override
    public final String toString() {
        return "SafeClassInfo{title=\'" + this.title + '\'' + ", time=\'" + this.time +
                '\'' + ", imageUrl=\'" + this.imageUrl + '\'' + ", webUrl=\'" + this.webUrl +
                '\'' + ", subTitle=\'" + this.subTitle + '\'' + ", passageType=" + this.passageType +
                ", passageNum=" + this.passageNum + ", mainTitle=\'" + this.mainTitle + '\'' + '}';
    }
}
