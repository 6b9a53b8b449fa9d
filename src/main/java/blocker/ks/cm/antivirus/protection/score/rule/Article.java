/*
 * Value holder for one article_info row: its row id, its article id and whether it was read.
 * PushArticleInfoDB builds lists of these, and ArticleScoreRule scans them to award or deduct
 * points.
 */
package blocker.ks.cm.antivirus.protection.score.rule;

/**
 * SQLite数据库中获得的防骗文章实体
 */
public final class Article {
    // 文章在数据库中的Index
    public int articleIndex = -1;
    // 文章ID
    private int articleId = -1;
    // 文章是否已读
    public boolean isRead = false;

    public Article(int id, int articleId, boolean isRead) {
        this.articleIndex = id;
        this.articleId = articleId;
        this.isRead = isRead;
    }

    @Override
    public final String toString() {
        return "Article[articleIndex：" + articleIndex + " articleId：" + articleId + " isRead："
                + isRead + "]";
    }

}
