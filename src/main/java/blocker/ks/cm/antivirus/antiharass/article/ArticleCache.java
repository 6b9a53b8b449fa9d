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
     * Reads at most three articles from the cache file and returns null if the file is missing. If
     * reading fails or any parsed entry is invalid, it deletes the file and also returns null.
     */
    public static ArrayList<ArticleInfo> loadArticles(Context context) {

        File file = new File(context.getFilesDir() + File.separator + "safeclass/article_cache_v2");
        if (file.exists()) {
            ArrayList arrayList = new ArrayList();
            // 读取失败或遇到无效数据时为true，缓存文件会被删除
            boolean flag = false;
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);

                String string;
                while ((string = bufferedReader.readLine()) != null) {
                    string.replace("\n", "");
                    // Fields are separated by "###": title, time, image URL, web URL, then
                    // optionally subtitle, type, number and main title. A line without "###"
                    // yields one field and is skipped.
                    String[] stringArray = string.split("###");
                    int size = stringArray.length;
                    if (size < 4) {
                        continue;
                    }
                    ArticleInfo safeClassInfo = new ArticleInfo();
                    safeClassInfo.setTitle(stringArray[0]);
                    safeClassInfo.setTime(stringArray[1]);
                    safeClassInfo.setImageUrl(stringArray[2]);
                    safeClassInfo.setWebUrl(stringArray[3]);
                    // The extra fields are read only when there are exactly eight. split drops
                    // trailing empty fields, so an empty main title gives seven fields and all
                    // four extras keep their defaults.
                    if (size == 8) {
                        safeClassInfo.setSubTitle(stringArray[4]);
                        safeClassInfo.setPassageType(Integer.valueOf(stringArray[5]));
                        safeClassInfo.setPassageNum(Integer.valueOf(stringArray[6]));
                        safeClassInfo.setMainTitle(stringArray[7]);
                    }
                    // A single invalid entry discards the whole cache, not just that line.
                    if (!safeClassInfo.isValid()) {
                        flag = true;
                        break;
                    }
                    arrayList.add(safeClassInfo);
                    // Reading stops after three valid articles, and any later lines are not read.
                    if (arrayList.size() == 3) {
                        break;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                flag = true;
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                flag = true;
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (flag) {
                file.delete();
            }
            return (flag ? null : arrayList);
        }
        return null;
    }

    /**
     * Returns the text after "moreurl:" on the first line that contains it. Returns "" if there is
     * no such line or reading fails, and null if context is null or the file is missing.
     */
    public static String loadMoreUrl(Context context) {
        if (context == null) {
            return null;
        } else {
            File file = new File(context.getFilesDir() + File.separator + "safeclass/article_cache_v2");
            if (!file.exists()) {
                return null;
            }
            String s = "";
            FileReader localFileReader = null;
            try {
                localFileReader = new FileReader(context.getFilesDir() + File.separator + "safeclass/article_cache_v2");
                BufferedReader reader = new BufferedReader(localFileReader);
                String str;
                while ((str = reader.readLine()) != null) {
                    str.replace("\n", "");
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }
                    if (str.contains("moreurl:")) {
                        s = str.replace("moreurl:", "");
                        break;
                    }
                }
                reader.close();
                return s;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return s;
        }
    }

    /**
     * Image loading is handed to the host. Any exception is printed and swallowed.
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
     * A non-empty subtitle may carry HTML and is reduced to plain text before it is passed on. A
     * null or empty subtitle is passed through unchanged.
     */
    public static void openArticle(int passageType, String webUrl, String title, Activity activity, String subTitle, int passageNum) {
        if (!TextUtils.isEmpty(subTitle)) {
            subTitle = Html.fromHtml(subTitle).toString();
        }
        AntiharassHostApi.pullArticle(passageType, webUrl, title, 8, activity, activity.getString(R.string.ax), subTitle, passageNum);
    }

}
