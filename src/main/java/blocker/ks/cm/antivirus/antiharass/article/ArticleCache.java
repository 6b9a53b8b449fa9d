/*
 * Reads a line-based article cache stored under the app's files directory and passes article
 * requests to the host for display. loadArticles parses up to three "###"-separated records into
 * ArticleInfo objects; when a record is invalid or reading fails, it deletes the cache file and
 * returns null. loadMoreUrl scans the same file for a "moreurl:" line. loadImage and openArticle
 * hand image and article requests to the host through AntiharassCommander and AntiharassHostApi.
 */
package blocker.ks.cm.antivirus.antiharass.article;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;

import com.alterel.security_cn.cluster.antiharass.AntiharassCommander;
import com.cms.plugin.antiharass.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public final class ArticleCache {

    /**
     * Returns null when the file is absent or was discarded; otherwise it returns a list of at
     * most three articles, which is empty if no line had at least four fields.
     */
    public static ArrayList<ArticleInfo> loadArticles(Context context) {

        File file = new File(context.getFilesDir() + File.separator + "safeclass/article_cache_v2");
        if (file.exists()) {
            ArrayList articles = new ArrayList();
            // 读取失败或遇到无效数据时为true，缓存文件会被删除
            boolean discard = false;
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    line.replace("\n", "");
                    // Lines with fewer than four fields, such as a "moreurl:" line without "###",
                    // are skipped rather than treated as invalid. The field order is title, time,
                    // imageUrl and webUrl, then optionally subTitle, passage type, passage number
                    // and main title; for example "a###b###c###d###e###1###2###f" splits into
                    // eight fields and fills all of them.
                    String[] fields = line.split("###");
                    int size = fields.length;
                    if (size < 4) {
                        continue;
                    }
                    ArticleInfo article = new ArticleInfo();
                    article.setTitle(fields[0]);
                    article.setTime(fields[1]);
                    article.setImageUrl(fields[2]);
                    article.setWebUrl(fields[3]);
                    // Only exactly eight fields fill the optional part; five to seven fields, or
                    // more than eight, keep just the first four, leaving subTitle and mainTitle
                    // empty and both numbers zero.
                    if (size == 8) {
                        article.setSubTitle(fields[4]);
                        // A non-numeric value throws NumberFormatException, which is caught below
                        // and discards the whole cache.
                        article.setPassageType(Integer.valueOf(fields[5]));
                        article.setPassageNum(Integer.valueOf(fields[6]));
                        article.setMainTitle(fields[7]);
                    }
                    // A single invalid record, for example "a######c###d" with an empty time,
                    // discards the entire file, not just that line.
                    if (!article.isValid()) {
                        discard = true;
                        break;
                    }
                    articles.add(article);
                    if (articles.size() == 3) {
                        break;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                discard = true;
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                discard = true;
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // After deletion the next loadArticles call finds no file and returns null at once.
            if (discard) {
                file.delete();
            }
            return (discard ? null : articles);
        }
        return null;
    }

    /**
     * Returns null when context is null or the file is missing, and "" when no line contains
     * "moreurl:" or reading fails. Otherwise it returns the first matching line with every
     * "moreurl:" removed, so "moreurl:abc" gives "abc".
     */
    public static String loadMoreUrl(Context context) {
        if (context == null) {
            return null;
        } else {
            File file = new File(context.getFilesDir() + File.separator + "safeclass/article_cache_v2");
            if (!file.exists()) {
                return null;
            }
            String moreUrl = "";
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(context.getFilesDir() + File.separator + "safeclass/article_cache_v2");
                BufferedReader reader = new BufferedReader(fileReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    line.replace("\n", "");
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    if (line.contains("moreurl:")) {
                        moreUrl = line.replace("moreurl:", "");
                        break;
                    }
                }
                reader.close();
                return moreUrl;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return moreUrl;
        }
    }

    /**
     * Passes the URL and the target view to the host; any exception from the host call is printed
     * and swallowed.
     */
    public static void loadImage(String imageUrl, ImageView imageView) {
        try {
            AntiharassCommander
                    .invokeHost(7213197, new Object[]{imageUrl, imageView});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty subTitle is converted from HTML markup to plain text before it is passed on. The
     * activity must be non-null because it is used to read a string resource.
     */
    public static void openArticle(int passageType, String webUrl, String title, Activity activity, String subTitle, int passageNum) {
        if (!TextUtils.isEmpty(subTitle)) {
            subTitle = Html.fromHtml(subTitle).toString();
        }
        AntiharassHostApi.pullArticle(passageType, webUrl, title, 8, activity, activity.getString(R.string.ax), subTitle, passageNum);
    }

}
